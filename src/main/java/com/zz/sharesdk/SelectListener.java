package com.zz.sharesdk;

/**
 * Answers selectVideoFromGallery with the picked video, or onCancel when nothing was picked.
 */
public interface SelectListener {
    /**
     *
     * @param path 视频路径
     * @param format 视频格式（扩展名）
     * @param length 时长（秒）
     * @param resolution 分辨率，如 1920x1080
     */
    void onResult(String path, String format, int length, String resolution);

    void onCancel();
}
