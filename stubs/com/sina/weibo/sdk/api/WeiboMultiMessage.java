// Stand-in for the Weibo SDK in the 9.12 form this project calls (the served 11.11.1 loads native
// libraries and takes other arguments): only the members this project calls.
package com.sina.weibo.sdk.api;

/** A share: any of text, images, a web page and a video. */
public class WeiboMultiMessage {
    public TextObject textObject;
    public MultiImageObject multiImageObject;
    public WebpageObject mediaObject;
    public VideoSourceObject videoSourceObject;
}
