// Stand-in for the Weibo SDK in the 9.12 form this project calls (the served 11.11.1 loads native
// libraries and takes other arguments): only the members this project calls.
package com.sina.weibo.sdk.api;

import android.net.Uri;

public class VideoSourceObject {
    public Uri videoPath;
}
