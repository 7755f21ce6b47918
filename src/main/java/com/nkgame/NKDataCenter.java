package com.nkgame;

import com.zz.sharesdk.util.ShareDataCenter;

/**
 * The core SDK's data store: the same preferences store as ShareDataCenter, initialised by
 * NKBaseSDK.
 */
public class NKDataCenter extends ShareDataCenter {

    public static ShareDataCenter getInstance() {
        return ShareDataCenter.getInstance();
    }
}
