// Stand-in for the iFlytek speech SDK (not served here): only the members this project calls.
// The codes are the stand-in's own.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /** No utility was created, or the recognizer was destroyed. */
    public static final int NOT_READY = 20001;
    /** A session is already running. */
    public static final int BUSY = 20002;
    /** The audio file to read or to save can't be had. */
    public static final int AUDIO_FILE = 20003;
    /** The session heard no speech. */
    public static final int NO_SPEECH = 20004;

    private final int code;

    public SpeechError(int code, String description) {
        super(description);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorDescription() {
        return getMessage();
    }
}
