package com.zz.sharesdk;

/**
 * What the game fills in before a share; each channel reads the fields its share type needs.
 * shareType takes the ShareConstants.SHARE_TYPE_* values. imageUrl and videoUrl are local paths
 * (imageUrl may also be an http(s) address where the channel loads it), targetUrl is the page,
 * music or video address, and code is the share code sent with the older video upload.
 */
public class ShareMessage {
    private int shareType;
    private String title;
    private String text;
    private String targetUrl;
    private String imageUrl;
    private String videoUrl;
    private String appName;
    private String code;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
