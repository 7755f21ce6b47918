/*
 * Uploads one local image through QCosManager and reports back through a list and a latch shared
 * with the other tasks of a batch. On success the returned URL is appended to the shared list
 * while holding the list's monitor, and either callback then counts the latch down, which is what
 * lets the dispatcher's await finish.
 */
package com.zz.sharesdk.util;

import com.zz.sharesdk.ShareLog;
import com.zz.sharesdk.qcos.QCosManager;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class UploadImageTask implements Runnable {
    private final CountDownLatch mLatch;
    private final String imgPath;
    private final List<String> imgUrls;
    private final String uuid;
    private final String token;
    private final String gameId;
    private final String roleId;
    private final String roleName;
    private final String serviceId;
    private final String deviceId;

    /**
     * @param latch    线程同步
     * @param imgPath  本地图片路径
     * @param imgUrls  回传线上图片链接
     */
    public UploadImageTask(String uuid, String token, String gameId, String roleId, String roleName, String serviceId, String deviceId, CountDownLatch latch, String imgPath, List<String> imgUrls) {
        this.mLatch = latch;
        this.imgPath = imgPath;
        this.uuid = uuid;
        this.token = token;
        this.gameId = gameId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serviceId = serviceId;
        this.deviceId = deviceId;
        this.imgUrls = imgUrls;
    }

    @Override
    public void run() {
        QCosManager.getInstance().uploadMengDaoImg(uuid, token, gameId, "", imgPath, roleId, roleName, serviceId, deviceId, "1", "8", new QCosManager.UploadListener() {
            @Override
            public void onSuccess(String url) {
                ShareLog.SDK.d("梦岛上传图片成功:" + url);
                //上传单张图片成功，获得url
                // Pictures finish on their own threads at once, so they add one at a time.
                synchronized (imgUrls) {
                    imgUrls.add(url);
                }
                // Counting down after the add means every successful URL is already in the list by
                // the time await returns.
                mLatch.countDown();
            }

            @Override
            public void onFail(String msg) {
                ShareLog.SDK.d("梦岛 上传图片失败:" + msg);
                // Failure must count down too, or the dispatcher would wait forever; the failed
                // image simply leaves no URL in the list.
                mLatch.countDown();
            }
        });
    }
}
