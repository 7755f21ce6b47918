package com.nkgame;

import com.zz.sharesdk.ShareLog;

/**
 * The core SDK's logger: the same level-filtered logger as ShareLog, under the "NKGame" tag.
 */
public class NKLog extends ShareLog {
    public static final NKLog NKGame = new NKLog("NKGame");

    private NKLog(String tag) {
        super(tag);
    }
}
