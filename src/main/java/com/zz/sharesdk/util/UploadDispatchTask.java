/*
 * Uploads a list of local images in parallel on a caller-supplied executor and hands the resulting
 * online URLs to an optional listener. doInBackground submits one UploadImageTask per path, and
 * every task shares one CountDownLatch and the mImgUrl list. The background thread then blocks
 * until every task has counted down. The list returned to onPostExecute is the mImgUrl instance
 * given to the constructor, not a copy, holding only the URLs of uploads that succeeded.
 */
package com.zz.sharesdk.util;

import android.os.AsyncTask;

import com.zz.sharesdk.ShareLog;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

public class UploadDispatchTask extends AsyncTask<Void, Void, List<String>> {
    private final ExecutorService service;
    private final List<String> mImgUrl;
    private final List<String> mImgPath;
    private final String uuid;
    private final String token;
    private final String gameId;
    private final String roleId;
    private final String roleName;
    private final String serviceId;
    private final String deviceId;

    /**
     * Optional; each phase callback is skipped while it is null, so it must be set before
     * execute() for onPreExecute to be reported.
     */
    private EventListener eventListener;


    public UploadDispatchTask(ExecutorService service, List<String> imgPath, List<String> imgUrl, String uuid, String token, String gameId, String roleId, String roleName, String serviceId, String deviceId) {
        this.service = service;
        this.mImgPath = imgPath;
        this.mImgUrl = imgUrl;
        this.uuid = uuid;
        this.token = token;
        this.gameId = gameId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serviceId = serviceId;
        this.deviceId = deviceId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (eventListener != null) {
            eventListener.onPreExecute();
        }
    }

    @Override
    protected List<String> doInBackground(Void... voids) {
        if (eventListener != null) {
            eventListener.doInBackground();
        }
        // One count per path, and each UploadImageTask counts down on success and on failure
        // alike. With an empty path list the count is zero, await returns at once and mImgUrl
        // comes back unchanged.
        final CountDownLatch latch = new CountDownLatch(mImgPath.size());
        try {
            ShareLog.SDK.d("待上传图片张数：" + mImgPath.size());
            //分发出来的都是最终要从cos拉取的图片链接。
            for (String item : mImgPath) {
                service.submit(new UploadImageTask(uuid, token, gameId, roleId, roleName, serviceId, deviceId, latch, item, mImgUrl));
            }
            ShareLog.SDK.d("等待所有图片上传结束");
            // Blocks only this AsyncTask's background thread; the uploads run on the executor, so
            // that executor must not be the one running this task.
            latch.await();
            ShareLog.SDK.d("所有图片上传完成");

        } catch (InterruptedException e) {
            // On interrupt the list is returned as it stands, possibly shorter than mImgPath,
            // while uploads still in flight can go on adding to it.
            ShareLog.SDK.d("latch await InterruptedException:" + e);
            e.printStackTrace();
        }
        // URLs appear in completion order, not in mImgPath order; for 3 paths with one failure the
        // list gains 2 entries.
        return mImgUrl;

    }

    @Override
    protected void onPostExecute(List<String> strings) {
        super.onPostExecute(strings);
        if (eventListener != null) {
            eventListener.onPostExecute(strings);
        }

    }

    public EventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public interface EventListener {
        void doInBackground();

        void onPreExecute();

        void onPostExecute(List<String> result);
    }

}
