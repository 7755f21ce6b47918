/*
 * Routes share requests through one static instance: initChannel maps the target string to a
 * channel class, builds it by reflection and copies the activity, listener and single-thread pool
 * onto it, so init must run first. For video shares it first uploads the file through QCosManager
 * and shares the returned URL, keeping the last local-path/remote-URL pair in ShareDataCenter so a
 * repeat share of the same file skips the upload. It also opens gallery pickers and collects their
 * results in mImgPath and mVideoPath, which uploadImg, uploadVideo and uploadMedia later read. The
 * two static volatile flags let whichever upload finishes last hide the shared progress dialog.
 * Activity lifecycle and result callbacks are forwarded to the channel instance once channelNum is
 * non-zero.
 */
package com.zz.sharesdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import androidx.collection.ArraySet;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.R;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zz.sharesdk.qcos.QCosManager;
import com.zz.sharesdk.util.CsImgFilter;
import com.zz.sharesdk.util.CsVideoFilter;
import com.zz.sharesdk.util.PathUtil;
import com.zz.sharesdk.util.ShareDataCenter;
import com.zz.sharesdk.util.ShareUtil;
import com.zz.sharesdk.util.UploadDispatchTask;
import com.zz.sharesdk.util.ZZShareUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class ShareSDK {

    /**
     * Request codes that onActivityResult uses to tell the system video picker and the two Matisse
     * pickers apart; any other code goes to the channel instance.
     */
    private static final int REQ_VIDEO_SELECT_CODE = 1;
    private static final int CODE_PICK_IMAGE = 2;
    private static final int CODE_PICK_VIDEO = 3;
    private static ShareSDK mInstance;

    /**
     * Paths of images picked through chooseImg; entries are added one per pick and are removed
     * only by clearImgAndVideo, so repeated uploads resend the same files.
     */
    private List<String> mImgPath = new ArrayList<>(6);
    private String mVideoPath;
    private List<String> mImgUrl;
    private SelectListener mSelectListener;
    private ExecutorService service;
    private ChooseListener mSelectImgListener;
    private ChooseListener mSelectVideoListener;
    private Dialog mProgressDlg;
    /**
     * Set while a video or image upload runs; each upload's completion checks the other flag so
     * the shared dialog is hidden only when both are done.
     */
    static volatile boolean videoUploading;
    static volatile boolean imageUploading;

    /**
     * Lazily creates the instance without locking; initChannel later replaces it with the channel
     * object, so callers should not cache the returned reference across shares.
     */
    public static ShareSDK getInstance() {
        if (mInstance == null) {
            mInstance = new ShareSDK();
        }
        return mInstance;
    }

    /**
     * The image pool has no core threads, at most six threads and a queue of six, so a task that
     * arrives when six tasks are running and six are queued is only logged and never runs. A pool
     * stopped by onDestroy is rebuilt here on the next image upload.
     */
    private void initExecutor() {
        if (service == null || service.isShutdown()) {
            service = new ThreadPoolExecutor(0, 6, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<>(6),
                    new RejectedExecutionHandler() {
                        @Override
                        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                            ShareLog.SDK.d("meng dao upload img rejected");
                        }
                    });
        }
    }

    public ShareMessage mShareMessage;

    /**
     * Stores the message on this object before the private share copies it onto the channel
     * instance.
     */
    public void share(String target, ShareMessage shareMessage) {
        mShareMessage = shareMessage;
        share(target);
    }

    /**
     * 分享视频的时候，需要使用视频上传功能
     */
    @Deprecated
    public void shareVideo(final String target, String gameId, String uuid, String token, ShareMessage shareMessage) {
        // Anything other than a video share skips the upload path and is shared directly.
        if (shareMessage.getShareType() != ShareConstants.SHARE_TYPE_VIDEO) {
            share(target, shareMessage);
            return;
        }
        // initChannel replaces mInstance, so the message is set on the new channel object
        // afterwards, not before.
        initChannel(target);
        mInstance.mShareMessage = shareMessage;
        if (TextUtils.equals("Dy", target) || TextUtils.equals("Weibo", target) || TextUtils.equals("Facebook", target)) {
            //该渠道不需要上传
            mInstance.showShare(target);
            return;
        }
        // Needs mActivity, so init must have run.
        QCosManager.getInstance().init(mActivity.getApplication());

        // Only one local path and remote URL pair is cached; for example, sharing the same file
        // twice reuses the stored URL with no dialog, while a different file is uploaded and
        // overwrites both keys.
        String localFilePath = mInstance.mShareMessage.getVideoUrl();
        String localVideo = ShareDataCenter.getInstance().getStringData("local_video");
        String cosVideo = null;
        if (!TextUtils.isEmpty(localVideo) && TextUtils.equals(localFilePath, localVideo)) {
            cosVideo = ShareDataCenter.getInstance().getStringData("cos_video");
        }

        if (!TextUtils.isEmpty(cosVideo)) {
            ShareLog.SDK.d("此视频已经上传过:" + cosVideo);
            mInstance.mShareMessage.setShareType(ShareConstants.SHARE_TYPE_VIDEO);
            mInstance.mShareMessage.setTargetUrl(cosVideo);
            mInstance.showShare(target);
            return;
        }
        // The dialog is shown before the file check so both the failure below and the upload
        // callbacks can hide it.
        showProgressDialog();
        QCosManager.getInstance().setUploadListener(new QCosManager.UploadListener() {
            @Override
            public void onSuccess(String url) {
                ShareLog.SDK.d("上传成功:" + url);
                ShareDataCenter.getInstance().putData("local_video", mInstance.mShareMessage.getVideoUrl());
                ShareDataCenter.getInstance().putData("cos_video", url);
                mInstance.mShareMessage.setShareType(ShareConstants.SHARE_TYPE_VIDEO);
                mInstance.mShareMessage.setTargetUrl(url);
                mInstance.showShare(target);
                hideProgressDialog();
            }

            @Override
            public void onFail(String message) {
                ShareLog.SDK.d("上传失败:" + message);
                if (listener != null)
                    listener.onResult(ShareConstants.RESULT_FILE_UPLOAD_FAIL, "SHARED FAILED");
                hideProgressDialog();

            }
        });
        // A missing local file reports RESULT_FILE_NOT_FOUND without starting the upload; the
        // listener set above is left in place.
        File videoFile = new File(mInstance.mShareMessage.getVideoUrl());
        if (!videoFile.exists()) {
            if (listener != null)
                listener.onResult(ShareConstants.RESULT_FILE_NOT_FOUND, "SHARED FILE NOT FOUND");
            hideProgressDialog();
            return;
        }
        // Passes the message's code as the fourth argument, where the newer overload passes an
        // empty string.
        QCosManager.getInstance().upload(uuid, token, gameId, mInstance.mShareMessage.getCode(), mInstance.mShareMessage.getVideoUrl());
    }

    /**
     * 视频分享，此时需要上传视频
     *
     * @param target     分享渠道
     * @param gameId     游戏id
     * @param uuid       用户uuid
     * @param token      用户token
     * @param roleId     角色id
     * @param roleName   角色名
     * @param serviceId  区服id
     * @param deviceId   设备id
     */
    public void shareVideo(final String target, String gameId, String uuid, String token, String roleId, String roleName,
                           String serviceId, String deviceId, ShareMessage shareMessage) {
        // Same flow as the deprecated overload, but sends role, server and device data and a
        // platform value derived from the target.
        if (shareMessage.getShareType() != ShareConstants.SHARE_TYPE_VIDEO) {
            share(target, shareMessage);
            return;
        }
        initChannel(target);
        mInstance.mShareMessage = shareMessage;
        if (TextUtils.equals("Dy", target) || TextUtils.equals("Weibo", target) || TextUtils.equals("Facebook", target)) {
            //该渠道不需要上传
            mInstance.showShare(target);
            return;
        }
        QCosManager.getInstance().init(mActivity.getApplication());

        String localFilePath = mInstance.mShareMessage.getVideoUrl();
        String localVideo = ShareDataCenter.getInstance().getStringData("local_video");
        String cosVideo = null;
        if (!TextUtils.isEmpty(localVideo) && TextUtils.equals(localFilePath, localVideo)) {
            cosVideo = ShareDataCenter.getInstance().getStringData("cos_video");
        }

        //以前已经上传过，不需要上传
        if (!TextUtils.isEmpty(cosVideo)) {
            ShareLog.SDK.d("此视频已经上传过:" + cosVideo);
            mInstance.mShareMessage.setShareType(ShareConstants.SHARE_TYPE_VIDEO);
            mInstance.mShareMessage.setTargetUrl(cosVideo);
            mInstance.showShare(target);
            return;
        }
        showProgressDialog();
        QCosManager.getInstance().setUploadListener(new QCosManager.UploadListener() {
            @Override
            public void onSuccess(String url) {
                ShareLog.SDK.d("上传成功:" + url);
                ShareDataCenter.getInstance().putData("local_video", mInstance.mShareMessage.getVideoUrl());
                ShareDataCenter.getInstance().putData("cos_video", url);
                mInstance.mShareMessage.setShareType(ShareConstants.SHARE_TYPE_VIDEO);
                mInstance.mShareMessage.setTargetUrl(url);
                mInstance.showShare(target);
                hideProgressDialog();
            }

            @Override
            public void onFail(String message) {
                ShareLog.SDK.d("上传失败:" + message);
                if (listener != null)
                    listener.onResult(ShareConstants.RESULT_FILE_UPLOAD_FAIL, "SHARED FAILED");
                hideProgressDialog();

            }
        });
        // The file check comes after the listener is set, so a missing file hides the dialog here
        // rather than in onFail.
        File videoFile = new File(mInstance.mShareMessage.getVideoUrl());
        if (!videoFile.exists()) {
            ShareLog.SDK.d("=======分享文件为空");
            if (listener != null)
                listener.onResult(ShareConstants.RESULT_FILE_NOT_FOUND, "SHARED FILE NOT FOUND");
            hideProgressDialog();
            return;
        }
        // Targets not listed keep "1", the same value as "Wechat"; the switch is case-sensitive,
        // so "qq" also maps to "1".
        String platform = "1";
        switch (target) {
            case "QQ":
                platform = "3";
                break;
            case "Wechat":
                platform = "1";
                break;
            case "WechatTimeline":
                platform = "2";
                break;
            case "QQZone":
                platform = "4";
                break;
            default:
                break;
        }
        // The upload passes "2", the platform value and false; uploadVideo passes "2", "8" and
        // true instead.
        QCosManager.getInstance().upload(uuid, token, gameId, "", mInstance.mShareMessage.getVideoUrl(),
                roleId, roleName, serviceId, deviceId, "2", platform, false);
    }

    /**
     * The message is copied after initChannel because initChannel swaps mInstance and the new
     * object starts with no message.
     */
    private void share(String target) {
        ShareLog.SDK.d("share channel:" + target + " type:" + mShareMessage.getShareType());
        initChannel(target);
        mInstance.mShareMessage = mShareMessage;
        mInstance.showShare(target);
    }

    /**
     * The base implementation only reports RESULT_UNKNOWN_ERROR; a channel class loaded by
     * initChannel that extends ShareSDK can override this to do the actual share.
     */
    protected void showShare(String target) {
        // No channel module for this target is in the build.
        if (listener != null)
            listener.onResult(ShareConstants.RESULT_UNKNOWN_ERROR, "SHARED CHANNEL NOT SUPPORTED");
    }

    protected Activity mActivity;
    protected ShareListener listener;
    protected ExecutorService mSingleThreadPool;
    /**
     * Must run before any share, upload or picker result, since those use mActivity and the thread
     * pool set here; it also loads share.properties and opens ShareDataCenter.
     */
    public void init(Activity activity, ShareListener listener) {
        ShareLog.SDK.d("init: " + mInstance.getClass().getSimpleName());
        mActivity = activity;
        this.listener = listener;
        ShareConfig.getInstance().init(activity, "share.properties");
        ShareDataCenter.getInstance().init(activity);
        initThreadPool();
    }

    /**
     * 1 to 5 for the known channel groups; it stays 0 until a known target is seen, is not reset
     * for unknown targets, and gates all lifecycle forwarding.
     */
    private int channelNum;
    /**
     * Target must be non-null, since equals is called on it. "QQ" and "QQZone" share one class, as
     * do the three Wechat targets, so switching between them reuses the instance when isInit
     * reports true. Unknown targets fall back to the base class name.
     */
    private void initChannel(String target) {
        String cls = "com.zz.sharesdk.ShareTo";
        if (target.equals("QQ") || target.equals("QQZone")) {
            cls = "com.zz.sharesdk.qq.ShareToQQ";
            channelNum = 1;
        } else if (target.equals("Wechat") || target.equals("WechatTimeline")
                || target.equals("WechatFavorite")) {
            cls = "com.zz.sharesdk.wechat.ShareToWechat";
            channelNum = 2;
        } else if (target.equals("Weibo")) {
            cls = "com.zz.sharesdk.weibo.ShareToWeibo";
            channelNum = 3;
        } else if (target.equalsIgnoreCase("Dy")) {
            cls = "com.zz.sharesdk.dy.ShareToDy";
            channelNum = 4;
        } else if (target.equalsIgnoreCase("Facebook")) {
            cls = "com.zz.sharesdk.facebook.ShareToFacebook";
            channelNum = 5;
        }
        // The base isInit returns false, so a fallback plain instance is rebuilt on every share.
        if (TextUtils.equals(cls, mInstance.getClass().getName()) && mInstance.isInit()) {
            ShareLog.SDK.d("already init:" + mInstance);
            return;
        }
        try {
            if (!(mInstance instanceof ShareSDK))
                mInstance.onDestroy();
            // If reflection throws, the stack trace is printed and mInstance is a plain ShareSDK,
            // whose showShare answers a failure. The lines below still copy the fields onto that
            // object and call sdkInit on it.
            mInstance = new ShareSDK();
            // The channel class needs a public no-argument constructor; an object that is not a
            // ShareSDK is discarded and the plain instance is kept.
            Object objInstance = Class.forName(cls).newInstance();
            if (objInstance instanceof ShareSDK) {
                mInstance = (ShareSDK) objInstance;
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Builds a fresh single-thread pool on this object and hands that pool to the new instance
        // together with the activity and listener, before sdkInit runs.
        initThreadPool();
        mInstance.mActivity = mActivity;
        mInstance.listener = listener;
        mInstance.mSingleThreadPool = mSingleThreadPool;
        mInstance.sdkInit();
    }

    /**
     * One thread and an unbounded queue, so submitted tasks run one at a time in the order given.
     */
    private void initThreadPool() {
        mSingleThreadPool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>());
    }

    /**
     * Hook run after initChannel has copied the activity, listener and pool onto the new instance.
     */
    public void sdkInit() {
        ShareLog.SDK.d("sdkInit: " + mInstance.getClass().getSimpleName());
    }

    /**
     * Returning false here forces initChannel to rebuild the instance; a channel class reporting
     * true is reused for the same target.
     */
    public boolean isInit() {
        return false;
    }

    /**
     * The result arrives only if the host Activity forwards onActivityResult to this object; the
     * listener is kept until then and cleared after either outcome.
     */
    public void selectVideoFromGallery(Activity activity, SelectListener listener) {
        mSelectListener = listener;
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQ_VIDEO_SELECT_CODE);
    }

    public void saveImgToGallery(Context context,String path){
        ShareUtil.saveImgToGallery(context,path);
    }

    public void saveVideoToGallery(Context context,String path){
        ShareUtil.saveVideoToGallery(context,path);
    }

    /**
     * Single selection through Matisse; the picked path is stored in mVideoPath only when a
     * listener is present at result time.
     */
    public void chooseVideo(Activity activity, ChooseListener listener) {
        mSelectVideoListener = listener;
        Matisse.from(activity)
                .choose(MimeType.ofVideo())
                .theme(R.style.Matisse_Dracula)
                .countable(true)
                .maxSelectable(1)
                .addFilter(new CsVideoFilter())
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(CODE_PICK_VIDEO);
    }

    /**
     * Limits picks to JPEG, PNG and BMP, one file per pick; each successful pick appends to
     * mImgPath.
     */
    public void chooseImg(Activity activity, ChooseListener listener) {
        mSelectImgListener = listener;
        Set<MimeType> mimeTypes = new ArraySet<>(3);
        mimeTypes.add(MimeType.JPEG);
        mimeTypes.add(MimeType.PNG);
        mimeTypes.add(MimeType.BMP);
        Matisse.from(activity)
                .choose(mimeTypes)
                .theme(R.style.Matisse_Dracula)
                .countable(true)
                .maxSelectable(1)
                .addFilter(new CsImgFilter())
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(CODE_PICK_IMAGE);
    }

    /**
     * Empties both selections, so a following uploadMedia starts nothing and calls neither
     * listener.
     */
    public void clearImgAndVideo() {
        mVideoPath = null;
        if (mImgPath != null) {
            mImgPath.clear();
        }
    }

    /**
     * Fails at once with RESULT_UNKNOWN_ERROR and an empty message when no video was picked.
     * Unlike uploadImg, nothing here blocks a second call while a video upload is running.
     */
    public void uploadVideo(String gameId, String uuid, String token, String roleId, String roleName
            , String serviceId, String deviceId, final UploadListener uploadListener) {
        if (TextUtils.isEmpty(mVideoPath)) {
            if (uploadListener != null)
                uploadListener.onResult(ShareConstants.RESULT_UNKNOWN_ERROR, "");
            return;
        }
        QCosManager.getInstance().init(mActivity.getApplication());
        QCosManager.getInstance().setUploadListener(new QCosManager.UploadListener() {
            @Override
            public void onSuccess(String url) {
                // The flag is cleared before the dialog check so that an image upload finishing
                // later sees the video as done.
                videoUploading = false;
                if (!imageUploading) {
                    hideProgressDialog();
                }
                ShareLog.SDK.d("上传成功:" + url);
                if (uploadListener != null) {
                    // The result is a JSON array string holding the single URL, matching the image
                    // upload's format.
                    JSONArray array = new JSONArray();
                    array.put(url);
                    uploadListener.onResult(ShareConstants.RESULT_OK, array.toString());
                }
            }

            @Override
            public void onFail(String message) {
                videoUploading = false;
                if (!imageUploading) {
                    hideProgressDialog();
                }
                ShareLog.SDK.d("上传失败:" + message);
                if (uploadListener != null)
                    uploadListener.onResult(ShareConstants.RESULT_UNKNOWN_ERROR, message);
            }
        });
        // Set before showing the dialog so an image upload that ends meanwhile will leave the
        // dialog up.
        videoUploading = true;
        showProgressDialog();
        QCosManager.getInstance().upload(uuid, token, gameId, "", mVideoPath,
                roleId, roleName, serviceId, deviceId, "2", "8", true);
    }

    public void uploadImg(String gameId, String uuid, String token, String roleId, String roleName
            , String serviceId, String deviceId, final UploadListener uploadListener) {
        // Rejects a new image upload while one is marked as running, reporting
        // RESULT_UNKNOWN_ERROR with an empty message.
        if (imageUploading) {
            if (uploadListener != null)
                uploadListener.onResult(ShareConstants.RESULT_UNKNOWN_ERROR, "");
            return;
        }
        if (mImgPath == null || mImgPath.size() <= 0) {
            if (uploadListener != null)
                uploadListener.onResult(ShareConstants.RESULT_UNKNOWN_ERROR, "");
            return;
        }
        // The URL list is cleared and handed to the dispatch task together with the path list and
        // the image pool.
        if (mImgUrl == null)
            mImgUrl = new ArrayList<>();
        mImgUrl.clear();
        QCosManager.getInstance().init(mActivity.getApplication());
        initExecutor();
        UploadDispatchTask dispatchTask = new UploadDispatchTask(service, mImgPath, mImgUrl, uuid, token,
                gameId, roleId, roleName, serviceId, deviceId);
        dispatchTask.setEventListener(new UploadDispatchTask.EventListener() {
            @Override
            public void onPreExecute() {
                showProgressDialog();
                imageUploading = true;
            }

            @Override
            public void doInBackground() {
                imageUploading = true;
            }

            @Override
            public void onPostExecute(List<String> urlList) {
                imageUploading = false;
                if (!videoUploading) {
                    hideProgressDialog();
                }
                // The list returned by the task replaces mImgUrl. Fewer URLs than paths counts as
                // failure; for example, three picked images with two URLs report
                // RESULT_UNKNOWN_ERROR, while three URLs give a three-element JSON array.
                mImgUrl = urlList;
                if (uploadListener == null)
                    return;

                if (mImgUrl.size() < mImgPath.size()) {
                    ShareLog.SDK.d("上传图片缺失，返回失败");
                    uploadListener.onResult(ShareConstants.RESULT_UNKNOWN_ERROR, "");
                    return;
                }
                JSONArray array = new JSONArray(mImgUrl);
                uploadListener.onResult(ShareConstants.RESULT_OK, array.toString());
            }
        });
        dispatchTask.execute();
    }

    /**
     * Starts the image and video uploads independently, each with its own listener; a side with
     * nothing picked is skipped without calling its listener.
     */
    public void uploadMedia(String gameId, String uuid, String token, String roleId, String roleName
            , String serviceId, String deviceId, final UploadListener imgListener, final UploadListener videoListener) {
        if (mImgPath.size() > 0) {
            uploadImg(gameId, uuid, token, roleId, roleName, serviceId, deviceId, imgListener);
        }
        if (!TextUtils.isEmpty(mVideoPath)) {
            uploadVideo(gameId, uuid, token, roleId, roleName, serviceId, deviceId, videoListener);
        }
    }

    /**
     * Posted to the UI thread, so it needs mActivity from init. A dialog that exists but is not
     * showing is replaced by a new one instead of being shown again; the second check covers a
     * dialog returned from ZZShareUtil that is not yet showing.
     */
    private void showProgressDialog() {
        ShareLog.SDK.d("showProgressDialog");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDlg == null || !mProgressDlg.isShowing()) {
                    mProgressDlg = ZZShareUtil.showProgressDialog(mActivity);
                }
                if (!mProgressDlg.isShowing()) {
                    mProgressDlg.show();
                }
            }
        });
    }

    /**
     * Also posted to the UI thread, so a show and hide requested from worker threads run in the
     * order they were posted.
     */
    private void hideProgressDialog() {
        ShareLog.SDK.d("hideProgressDialog");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDlg != null && mProgressDlg.isShowing()) {
                    mProgressDlg.dismiss();
                }
            }
        });
    }

    public void onNewIntent(Intent intent) {
        ShareLog.SDK.d("onNewIntent: " + mInstance.getClass().getSimpleName());
        // Forwards only when this object's channelNum is non-zero; initChannel sets that field on
        // the object it runs on, not on the new instance.
        if (channelNum != 0)
            mInstance.onNewIntent(intent);
    }

    public void onCreate() {
        ShareLog.SDK.d("onCreate: " + mInstance.getClass().getSimpleName());
        if (channelNum != 0)
            mInstance.onCreate();
    }

    public void onStart() {
        ShareLog.SDK.d("onStart: " + mInstance.getClass().getSimpleName());
        if (channelNum != 0)
            mInstance.onStart();
    }

    public void onResume() {
        ShareLog.SDK.d("onResume: " + mInstance.getClass().getSimpleName());
        if (channelNum != 0)
            mInstance.onResume();
    }

    public void onPause() {
        ShareLog.SDK.d("onPause: " + mInstance.getClass().getSimpleName());
        if (channelNum != 0)
            mInstance.onPause();
    }

    public void onStop() {
        ShareLog.SDK.d("onStop: " + mInstance.getClass().getSimpleName());
        if (channelNum != 0)
            mInstance.onStop();
    }

    /**
     * Drops both listeners and stops the image pool with shutdownNow, which interrupts running
     * uploads, before forwarding to the channel instance.
     */
    public void onDestroy() {
        ShareLog.SDK.d("onDestroy: " + mInstance.getClass().getSimpleName());
        mSelectListener = null;
        listener = null;
        if (service != null && !service.isShutdown())
            service.shutdownNow();
        if (channelNum != 0)
            mInstance.onDestroy();
    }

    /**
     * Only logs; it is not forwarded to the channel instance.
     */
    public void onRestart() {
        ShareLog.SDK.d("onRestart: " + mInstance.getClass().getSimpleName());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareLog.SDK.d("onActivityResult: " + mInstance.getClass().getSimpleName());
        // Cancel, missing data or an unresolved path all end in onCancel on the select listener.
        if (requestCode == REQ_VIDEO_SELECT_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null || data.getData() == null) {
                    //选择出错
                    selectVideoCancel();
                } else {
                    String path = PathUtil.getPath(mActivity, data.getData());
                    if (TextUtils.isEmpty(path)) {
                        selectVideoCancel();
                        return;
                    }
                    ShareLog.SDK.d("video path:" + path);
                    // The format is the text after the last dot, for example "mp4" for a path
                    // ending in ".mp4"; a path with no dot yields the whole path.
                    String format = path.substring(path.lastIndexOf(".") + 1);
                    int length = PathUtil.getMediaLength(path);
                    int width = PathUtil.getMediaWidth(path);
                    int height = PathUtil.getMediaHeight(path);
                    // Combines width and height as, for example, "1920x1080".
                    String resolution = String.format("%sx%s", width, height);
                    ShareLog.SDK.d("时长：" + length + " 宽高：" + resolution);
                    if (mSelectListener != null) {
                        mSelectListener.onResult(path, format, length, resolution);
                    }
                }
            } else {
                selectVideoCancel();
            }
            mSelectListener = null;
        } else if (requestCode == CODE_PICK_IMAGE) {
            // Only the first selected path is kept, since the picker allows one. Empty data still
            // reports RESULT_OK with an empty string, and result codes other than OK and CANCELED
            // get no callback.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    List<String> selected = Matisse.obtainPathResult(data);
                    if (mSelectImgListener != null) {
                        // The path is recorded only when a listener is set, so a pick made without
                        // a listener is never uploaded.
                        mImgPath.add(selected.get(0));
                        mSelectImgListener.onResult(ShareConstants.RESULT_OK, selected.get(0));
                    }
                    for (String path : selected) {
                        ShareLog.SDK.d("img path : " + path);
                    }
                } else {
                    if (mSelectImgListener != null)
                        mSelectImgListener.onResult(ShareConstants.RESULT_OK, "");
                    ShareLog.SDK.d("img data is null");
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (mSelectImgListener != null)
                    mSelectImgListener.onResult(ShareConstants.RESULT_USER_CANCEL, null);
            }
        } else if (requestCode == CODE_PICK_VIDEO) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    List<String> selected = Matisse.obtainPathResult(data);
                    if (mSelectVideoListener != null) {
                        // Replaces any earlier video choice; as with images, it is stored only
                        // when a listener is set.
                        mVideoPath = selected.get(0);
                        mSelectVideoListener.onResult(ShareConstants.RESULT_OK, selected.get(0));
                    }
                    for (String path : selected) {
                        ShareLog.SDK.d("video path : " + path);
                    }
                } else {
                    if (mSelectVideoListener != null)
                        mSelectVideoListener.onResult(ShareConstants.RESULT_OK, "");
                    ShareLog.SDK.d("video data is null");
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (mSelectVideoListener != null)
                    mSelectVideoListener.onResult(ShareConstants.RESULT_USER_CANCEL, "");
            }
        } else if (channelNum != 0) {
            mInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Does nothing if init has not supplied an activity.
     */
    public void runOnUi(Runnable runnable) {
        if (mActivity != null)
            mActivity.runOnUiThread(runnable);
    }

    private void selectVideoCancel() {
        if (mSelectListener != null) {
            mSelectListener.onCancel();
        }
    }

    public ShareListener getListener() {
        return listener;
    }

    /**
     * Only logs; permission results are not forwarded to the channel instance.
     */
    public void onRequestPermissionsResult(int req, String[] permissions, int[] grantResults) {
        ShareLog.SDK.d("onRequestPermissionsResult: " + mInstance.getClass().getSimpleName());
    }

    /**
     * Returns a fixed string literal.
     */
    public static String getVersion() {
        return "1.1.4";
    }

}
