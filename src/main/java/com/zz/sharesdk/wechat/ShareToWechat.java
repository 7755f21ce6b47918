/*
 * Shares the current mShareMessage to WeChat chat, timeline or favorites through the WeChat Open
 * SDK. sdkInit must run first: it creates the IWXAPI, registers the configured app id and reports
 * the outcome through listener.onInit. showShare checks that WeChat is installed, then picks a
 * builder by share type. Each builder fills a WXMediaMessage, wraps it in a SendMessageToWX.Req
 * with a timestamped transaction and a scene from switchChannel, and sends it. The share result
 * arrives later in WXCallBackActivity, which reaches the same api through getmWXapi.
 */
package com.zz.sharesdk.wechat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zz.sharesdk.ShareConfig;
import com.zz.sharesdk.ShareConstants;
import com.zz.sharesdk.ShareLog;
import com.zz.sharesdk.ShareSDK;
import com.zz.sharesdk.util.ShareUtil;

/**
 * 微信分享：文字、图片、音乐、视频以及网页，其中适用于图片的分享共用showShareImage()方法实现。
 */
public class ShareToWechat extends ShareSDK {
    private IWXAPI mWXapi;
    /**
     * Set only from the result of registerApp in sdkInit and returned by isInit.
     */
    private boolean isInited = false;

    @Override
    public void sdkInit() {
        super.sdkInit();
        ShareLog.SDK.d("Wechat init");
        String appId = ShareConfig.getInstance().getAppIdWechat();
        mWXapi = WXAPIFactory.createWXAPI(mActivity, appId, true);
        if (mWXapi.registerApp(appId)) {
            if (listener != null)
                listener.onInit(ShareConstants.RESULT_OK, "INIT SUCCESS");
            isInited = true;
        } else {
            if (listener != null)
                listener.onInit(ShareConstants.RESULT_UNKNOWN_ERROR, "INIT FAILED");
            isInited = false;
        }
    }

    @Override
    public void showShare(final String channel) {
        // mWXapi is assigned only in sdkInit, so showShare must follow sdkInit.
        if (!mWXapi.isWXAppInstalled()) {
            if (listener != null) {
                listener.onResult(ShareConstants.RESULT_APP_NOT_INSTALLED, "SHARED CHANNEL APP NOT INSTALLED");
            }
            return;
        }
        // Any other channel name falls through and nothing is sent or reported to the listener.
        if (channel.equals("Wechat") || channel.equals("WechatTimeline") || channel.equals("WechatFavorite")) {
            switch (mShareMessage.getShareType()) {
                // The default type is treated as an image share.
                case ShareConstants.SHARE_TYPE_DEFAULT:
                case ShareConstants.SHARE_TYPE_IMAGE:
                    showShareImage(channel);
                    break;
                case ShareConstants.SHARE_TYPE_TEXT:
                    //文本类型
                    showShareText(channel);
                    break;
                case ShareConstants.SHARE_TYPE_MUSIC:
                    //音乐类型
                    showShareMusic(channel);
                    break;
                case ShareConstants.SHARE_TYPE_VIDEO:
                    //视频类型
                    showShareVideo(channel);
                    break;
                case ShareConstants.SHARE_TYPE_WEBPAGE:
                    //网页类型
                    showShareWebpage(channel);
                    break;
                // Share types without a builder send nothing and report nothing.
                default:
                    break;
            }
        }
    }

    /**
     * Package-private so WXCallBackActivity can pass WeChat's reply intent to this same api
     * instance.
     */
    IWXAPI getmWXapi() {
        return mWXapi;
    }

    /**
     * 分享文字类型
     *
     * @param channel 当前分享渠道
     */
    private void showShareText(final String channel) {

        //初始化一个WXTextObject对象，配置参数
        WXTextObject textObject = new WXTextObject();
        textObject.text = mShareMessage.getText();
        //用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        // 发送文本类型的消息时，title字段不起作用
        msg.description = mShareMessage.getText();

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text"); //transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = switchChannel(channel);
        //调用api接口发送数据到微信
        mWXapi.sendReq(req);
    }


    /**
     * 分享图片类型，支持本地图片和在线图片
     * result:3 未找到文件
     *
     * @param channel 当前分享渠道
     */
    private void showShareImage(final String channel) {
        final String imgUrl = mShareMessage.getImageUrl();
        final Bitmap bmp;
        if (imgUrl.startsWith("http://") || imgUrl.startsWith("https://")) {
            bmp = ShareUtil.urlToBitmap(imgUrl);
        } else {
            bmp = BitmapFactory.decodeFile(imgUrl);
        }
        // A null bitmap, from a failed download or decode, ends the share with
        // RESULT_FILE_NOT_FOUND and no request is sent.
        if (bmp == null) {
            ShareLog.SDK.d("未找到当前文件" + imgUrl);
            if (listener != null) {
                listener.onResult(ShareConstants.RESULT_FILE_NOT_FOUND, "SHARED FILE NOT FOUND");
            }
            return;
        }
        // Building the message and sending it run on mSingleThreadPool, not on the calling thread.
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //创建图片对象
                WXImageObject imageObj = new WXImageObject(bmp);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imageObj;
                // Both the image object and the thumbnail read bmp, so it may be recycled only
                // after this line.
                msg.thumbData = ShareUtil.compressImagetoBytes(bmp);
                //回收内存
                bmp.recycle();

                //创建分享请求
                msg.title = mShareMessage.getTitle();
                msg.description = mShareMessage.getText();

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                req.scene = switchChannel(channel);

                mWXapi.sendReq(req);
            }
        });
    }

    /**
     * 分享音频类型
     *
     * @param channel 当前分享渠道
     */
    private void showShareMusic(String channel) {
        //初始化一个WXMusicObject，填写音频文件地址...
        WXMusicObject music = new WXMusicObject();
        // For music, targetUrl carries the music address, and the thumbnail below is read only as
        // a local file, never downloaded.
        music.musicUrl = mShareMessage.getTargetUrl();

        //用WXMusicObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = mShareMessage.getTitle();
        msg.description = mShareMessage.getText();
        Bitmap thumbBmp = BitmapFactory.decodeFile(mShareMessage.getImageUrl());
        msg.thumbData = ShareUtil.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("music");
        req.message = msg;
        req.scene = switchChannel(channel);
        mWXapi.sendReq(req);
    }

    /**
     * 分享视频类型，targetUrl为视频播放地址
     *
     * @param channel 当前分享渠道
     */
    private void showShareVideo(final String channel) {
        //初始化一个WXVideoObject，填写url
        final WXVideoObject video = new WXVideoObject();
        // For video, targetUrl carries the playback address.
        video.videoUrl = mShareMessage.getTargetUrl();
        //用WXVideoObject对象初始化一个WXMediaMessage对象
        final WXMediaMessage msg = new WXMediaMessage(video);
        //填写标题、描述
        msg.title = mShareMessage.getTitle();
        msg.description = mShareMessage.getText();
        //缩略图片，使用本地文件
        Bitmap thumbBmp = BitmapFactory.decodeFile(mShareMessage.getImageUrl());
        // The thumbnail comes only from a local file path, unlike the image and webpage shares,
        // which also accept http and https URLs.
        msg.thumbData = ShareUtil.compressImagetoBytes(thumbBmp);
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        //transaction字段用于唯一标识一个请求
        req.transaction = buildTransaction("video");
        req.message = msg;
        req.scene = switchChannel(channel);
        //调用api接口发送数据到微信
        mWXapi.sendReq(req);
    }

    /**
     * 分享网页，targetUrl为网页的连接地址
     *
     * @param channel 当前分享渠道
     */
    private void showShareWebpage(final String channel) {

        //获取缩略图
        final String imgUrl = mShareMessage.getImageUrl();
        Bitmap bmp;
        // Same rule as showShareImage: an http or https prefix is downloaded, anything else is
        // read as a file, on the calling thread.
        if (imgUrl.startsWith("http://") || imgUrl.startsWith("https://")) {
            bmp = ShareUtil.urlToBitmap(imgUrl);
        } else {
            bmp = BitmapFactory.decodeFile(imgUrl);
        }

        //初始化一个WXWebpageObject，填写url
        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mShareMessage.getTargetUrl();
        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = mShareMessage.getTitle();
        msg.description = mShareMessage.getText();
        //这里需要传入缩略图片，使用本地资源或网络资源
        msg.thumbData = ShareUtil.compressImagetoBytes(bmp);
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        //transaction字段用于唯一标识一个请求
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = switchChannel(channel);
        //调用api接口发送数据到微信
        mWXapi.sendReq(req);
    }


    /**
     * 分享小程序
     */
    private void showShareMiniProgram(final String channel) {

        WXMiniProgramObject miniProgramObjec = new WXMiniProgramObject();
        miniProgramObjec.webpageUrl = "";            // 兼容低版本的网页链接
        miniProgramObjec.userName = "";        // 小程序原始id
        miniProgramObjec.path = "";            // 小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObjec);
        msg.title = "";                    // 小程序消息title
        msg.description = "";               // 小程序消息desc
        Bitmap bitmap = BitmapFactory.decodeFile("");
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 160, 90, true);
        bitmap.recycle();
        msg.thumbData = ShareUtil.bmpToByteArray(thumbBmp, true);                      // 小程序消息封面图片
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        //transaction字段用于唯一标识一个请求
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = switchChannel(channel);
        //调用api接口发送数据到微信
        mWXapi.sendReq(req);

    }


    /**
     * Maps a channel name to a WeChat scene; for example "Wechat" gives WXSceneSession and
     * "WechatFavorite" gives WXSceneFavorite.
     */
    private int switchChannel(String channel) {
        //未知渠道默认分享至朋友圈
        int scene = SendMessageToWX.Req.WXSceneTimeline;
        switch (channel) {
            case "Wechat":
                //分享至微信聊天界面
                scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case "WechatTimeline":
                //分享至朋友圈
                scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case "WechatFavorite":
                //添加至微信收藏
                scene = SendMessageToWX.Req.WXSceneFavorite;
                break;
            default:
                break;
        }
        return scene;
    }


    private String buildTransaction(final String type) {
        // Builds the id as type plus current milliseconds, e.g. "img" at 12345 ms gives
        // "img12345", and a null type gives just the digits; two requests of one type in the same
        // millisecond get the same id.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    @Override
    public boolean isInit() {
        return isInited;
    }

    @Override
    public void onStart() {
        ShareLog.SDK.d("wechat onStart");
    }

    @Override
    public void onResume() {
        ShareLog.SDK.d("wechat onResume");
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        ShareLog.SDK.d("wechat onStop");
    }

    @Override
    public void onDestroy() {
        // Dropping the listener stops this class from sending any further onInit or onResult
        // calls.
        listener = null;
    }

    @Override
    public void onRestart() {
    }


}
