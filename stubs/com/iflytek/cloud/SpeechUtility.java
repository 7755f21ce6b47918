// Stand-in for the iFlytek speech SDK (not served here): only the members this project calls.
// Recognizers need the utility created first (the application does it with its settings).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    public static SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility();
        return utility;
    }

    static SpeechUtility getUtility() {
        return utility;
    }
}
