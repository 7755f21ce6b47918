// Stand-in for the iFlytek speech SDK (not served here): only the members this project calls.
// One dictation result in the SDK's JSON form: {"sn":1,"ls":false,"ws":[{"cw":[{"w":"..."}]}]}.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
