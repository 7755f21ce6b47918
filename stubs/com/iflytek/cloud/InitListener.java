// Stand-in for the iFlytek speech SDK (not served here): only the members this project calls.
package com.iflytek.cloud;

public interface InitListener {
    /** code: 0 when the recognizer is ready, else a SpeechError code. */
    void onInit(int code);
}
