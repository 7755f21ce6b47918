package com.zz.voice.player;

public interface IPlayCallBack {
    void onBegin();

    void onComplete();

    /** errorCode: MediaPlayer's error code, MEDIA_ERROR_IO when the file can't be opened. */
    void onError(int errorCode);
}
