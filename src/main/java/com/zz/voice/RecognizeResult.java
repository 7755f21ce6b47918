package com.zz.voice;

/**
 * One dictation's answer: the recognized text and the path of the audio saved during it.
 */
public class RecognizeResult {
    private final String text;
    private final String audioPath;

    public RecognizeResult(String text, String audioPath) {
        this.text = text;
        this.audioPath = audioPath;
    }

    public String getText() {
        return text;
    }

    public String getAudioPath() {
        return audioPath;
    }
}
