/*
 * Holds one shared MediaPlayer behind getInstance. play builds a new player and starts it
 * synchronously, then reports through IPlayCallBack. Completion, errors and release all set the
 * player back to null, which isStop reads as stopped.
 */
package com.zz.voice.player;

import android.media.MediaPlayer;

/**
 * Plays audio files through one MediaPlayer at a time: a new play releases the one before.
 */
public class AudioPlayerHelper {
    private static final AudioPlayerHelper INSTANCE = new AudioPlayerHelper();
    private MediaPlayer player;

    public static AudioPlayerHelper getInstance() {
        return INSTANCE;
    }

    public void play(String path, IPlayCallBack callBack) {
        // Releasing first means a later play cuts off the earlier sound, and that sound's
        // listeners then never call back.
        release();
        player = new MediaPlayer();
        player.setOnCompletionListener(mp -> {
            release();
            callBack.onComplete();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            release();
            callBack.onError(what);
            // Returning true marks the error handled, so MediaPlayer does not also fire the
            // completion listener.
            return true;
        });
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            release();
            callBack.onError(MediaPlayer.MEDIA_ERROR_IO);
            return;
        }
        callBack.onBegin();
    }

    public boolean isStop() {
        return player == null || !player.isPlaying();
    }

    public void stopPlay() {
        if (player != null) {
            player.stop();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
