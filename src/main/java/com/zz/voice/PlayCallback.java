/*
 * Playback events from Speech: start with text, completion, error code.
 */
package com.zz.voice;

public interface PlayCallback {
    void onBegin(String content);

    void onComplete();

    void onError(int code);
}
