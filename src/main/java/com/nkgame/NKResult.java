package com.nkgame;

/**
 * What a login or server call hands to the game: the server's result (a JSON string) and the
 * channel it came through.
 */
public class NKResult {
    private String result;
    private String channel;

    public NKResult() {
    }

    public NKResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
