package com.zz.sharesdk;

/**
 * The type codes equal the ShareConstants.SHARE_TYPE_* values, 0 through 6.
 */
public interface SelectListener {
    /**
     *
     * @param name 拍摄的name
     * @param path
     * @param type 0=默认 1=文本 2=图片 3=音乐 4=视频 5=网页 6=应用
     * @param second
     */
    void onResult(String name, String path, int type, String second);

    void onCancel();
}
