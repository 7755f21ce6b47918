/*
 * Uploads a shared video together with its first-frame PNG, or a single picture, to Tencent COS.
 * Before each upload it asks the share server for temporary credentials and target paths. One
 * singleton holds the config that init reads, the latest server answer (credentials, upload paths
 * and share link) and the TransferManager built from that answer, so init must run before any
 * upload. The public video upload runs createShare, then optFirstVideoFrame, initCosService and
 * uploadImg inside the OkHttp response, and the three-argument upload starts from the icon's
 * success callback. Results reach the listener given to setUploadListener, except
 * uploadMengDaoImg, which reports to the listener passed in. OkHttp callbacks run on a background
 * thread, so toasts are posted through ShareSDK.runOnUi.
 */
package com.zz.sharesdk.qcos;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;
import com.zz.sharesdk.ShareConfig;
import com.zz.sharesdk.ShareLog;
import com.zz.sharesdk.ShareSDK;
import com.zz.sharesdk.util.PathUtil;
import com.zz.sharesdk.util.ShareUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class QCosManager implements CosInterface {
	/**
	 * Endpoint for the deprecated credential request; read from ShareConfig in init.
	 */
	private String mSignUrl;
	/**
	 * Link from the latest server answer (skip_path, or file_path in the deprecated flow), handed
	 * to the listener when a non-Mengdao video upload succeeds.
	 */
	private String mShareUrl;
	private Context mContext;
	private static final String HTTP_PREFIX = "http://";
	private String mAppId;
	private String mBucketName;
	private String mRegion;
	/**
	 * Shared listener for the video flows. The callbacks read this field when they fire, so
	 * replacing it during an upload sends the remaining results to the new listener.
	 */
	private UploadListener uploadListener;
	/**
	 * Temporary credentials from the latest server answer; each new answer overwrites all three.
	 */
	private String mSessionToken;
	private String mTempSecretId;
	private String mTempSecretKey;
	/**
	 * Video waiting to upload once the icon succeeds; a later video upload on this singleton
	 * overwrites it.
	 */
	private String mLocalVideoPath;
	/**
	 * COS key for the video, from the latest answer.
	 */
	private String mUploadPath;
	/**
	 * COS key for the first-frame icon, from the latest answer.
	 */
	private String mImgUploadPath;
	/**
	 * Null until the first server answer arrives, so the three-argument upload and uploadImg
	 * depend on one having set it.
	 */
	private TransferManager transferManager;

	/**
	 * The JVM creates the instance once, when InstanceHolder is first loaded, so the first call
	 * builds it and later calls return the same object.
	 */
	public static QCosManager getInstance() {
		return InstanceHolder.instance;
	}

	private static class InstanceHolder {
		private static QCosManager instance = new QCosManager();
	}

	private QCosManager() {

	}

	/**
	 * Copies the COS app id, bucket, region and sign URL from ShareConfig, and keeps the context
	 * for the COS client and the toasts. initCosService and every upload read these fields, so
	 * this must run first.
	 */
	@Override
	public void init(Context context) {
		mAppId = ShareConfig.getInstance().getAppIdCos();
		mBucketName = ShareConfig.getInstance().getBUcketCos();
		mRegion = ShareConfig.getInstance().getReginCos();
		mSignUrl = ShareConfig.getInstance().getSinglUrl();
		mContext = context;
	}

	/**
	 * Sends localPath to cosPath in the configured bucket through the current transferManager. On
	 * success it reports the COS access URL when isMengdao is true; otherwise it reports the
	 * server's share link.
	 */
	@Override
	public void upload(String localPath, String cosPath, boolean isMengdao) {
		final COSXMLUploadTask cosxmlUploadTask = transferManager.upload(mBucketName, cosPath, localPath, null);
		// The SDK tells a failure twice, by state and by result; the listener hears it once.
		final AtomicBoolean failTold = new AtomicBoolean();
		cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
			@Override
			public void onStateChanged(TransferState state) {
				ShareLog.SDK.d("上传状态："+state.name());
				if (state == TransferState.FAILED && !failTold.getAndSet(true)) {
					callbackUploadListenerFail("上传失败");
				}
			}
		});
		cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
			@Override
			public void onProgress(long complete, long target) {
				ShareLog.SDK.d("上传 complete:" + complete + " target:" + target);
			}
		});
		cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
			@Override
			public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
				ShareLog.SDK.d("上传onSuccess:" + cosXmlResult.accessUrl);
				if(isMengdao){
					callbackUploadListenerSuccess(cosXmlResult.accessUrl);
				}else {
					if(!TextUtils.isEmpty(mShareUrl) && !mShareUrl.contains("://") ){
						callbackUploadListenerSuccess(HTTP_PREFIX + mShareUrl);
					}else{
						callbackUploadListenerSuccess(mShareUrl);
					}					
				}
			}

			@Override
			public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException clientException, CosXmlServiceException serviceException) {
				// The SDK gives one of the two exceptions; the other is null.
				ShareLog.SDK.d("上传onFail:" + clientException + " " + serviceException);
				if (!failTold.getAndSet(true))
					callbackUploadListenerFail("SHARED FILE UPLOAD FAIL");
			}
		});
	}


	/**
	 * Older flow. The AsyncTask is created and executed from the UI thread, decodes the frame in
	 * the background, and then asks mSignUrl for credentials through getTempSecret.
	 */
	@Deprecated
	public void upload(final String uuidFinal, final String tokenFinal, final String gameIdFinal, final String codeFinal, final String filePathFinal) {
		ShareSDK.getInstance().runOnUi(new Runnable() {
			@Override
			public void run() {
				GetFrameAsyncTask getFrameAsyncTask = new GetFrameAsyncTask(new GetFrameListener() {
					@Override
					public void onGetFirstFrame(String firstFrame) {
						ShareLog.SDK.d("视频第一帧图片:" + firstFrame);
						// firstFrame is null when no frame decodes; uploadImg then reports the
						// failure.
						getTempSecret(uuidFinal, tokenFinal, gameIdFinal, codeFinal, filePathFinal, "png", firstFrame);
					}
				});
				getFrameAsyncTask.execute(filePathFinal);
			}
		});
	}

	/**
	 * 创建shares
	 * @param uuid
	 * @param token
	 * @param gameId
	 * @param code
	 * @param filePathFinal
	 */
	public void upload(String uuid, String token, String gameId, String code, final String filePathFinal, String roleId, String roleName, String serviceId, String deviceId, String shareType, String platform, boolean isMengdao) {
		// Chain: create share, store credentials and paths, build the COS client, upload the
		// first-frame PNG, then upload the video; the result goes to the listener set by
		// setUploadListener. mLocalVideoPath is kept so the icon-upload success can start the video
		// upload; a second video upload on this singleton overwrites it.
		mLocalVideoPath = filePathFinal;
		createShare(uuid, token, roleId, roleName, gameId, serviceId, deviceId, shareType, platform, code, filePathFinal, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				ShareLog.SDK.d("create share fail:" + e.getMessage());
				callbackUploadListenerFail("SHARED FILE UPLOAD FAIL");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// body().string() reads the whole body and can be called only once per response.
				String finalResult = response.body().string();
				if(TextUtils.isEmpty(finalResult)){
					callbackUploadListenerFail("SHARED FILE UPLOAD FAIL");
					return;
				}
				ShareLog.SDK.d("create share success");
				ShareLog.SDK.d("create share success:" + Thread.currentThread().getName());
				try {
					JSONObject shareJsonObj = new JSONObject(finalResult);
					String errorCode = shareJsonObj.optString("error_code");
					// An error code of "-2" fails the upload and shows a toast asking the user to
					// set the device clock. The request carried that clock as its timestamp.
					if(TextUtils.equals("-2", errorCode)){
						callbackUploadListenerFail("SHARED FILE UPLOAD FAIL");
						ShareSDK.getInstance().runOnUi(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, "手机时间异常，请到系统时间设置，将其设为最新。", Toast.LENGTH_SHORT).show();
							}
						});
						return;
					}
					// Any code other than "0" is a failure, including a missing key, for which
					// optString gives "".
					if(!TextUtils.equals("0", errorCode)){
						callbackUploadListenerFail("SHARED FILE UPLOAD FAIL");
						return;
					}
					JSONObject uploadPathJsonObj = shareJsonObj.optJSONObject("upload_path");
					JSONObject cosJsonObj = shareJsonObj.optJSONObject("cos_secret_data");
					// The frame is decoded and written here, on the OkHttp callback thread, before
					// any credential field changes.
					String firstFrame = optFirstVideoFrame(filePathFinal);
					mSessionToken = cosJsonObj.optString("sessionToken");
					mTempSecretId = cosJsonObj.optString("tmpSecretId");
					mTempSecretKey = cosJsonObj.optString("tmpSecretKey");
					mUploadPath = uploadPathJsonObj.optString("upload_file_path");
					mShareUrl = shareJsonObj.optString("skip_path");
					mImgUploadPath = uploadPathJsonObj.optString("upload_icon_path");
					// Every answer replaces the previous TransferManager with one that signs using
					// these temporary credentials.
					transferManager = initCosService(mAppId, mRegion, mTempSecretId, mTempSecretKey, mSessionToken);  //初始化cos
					// Only the icon upload starts here. Its onSuccess starts the video upload,
					// using mLocalVideoPath and mUploadPath.
					uploadImg(firstFrame, mImgUploadPath,isMengdao);    //上传图片
				} catch (JSONException e) {
					e.printStackTrace();
					ShareLog.SDK.e("cos临时授权解析出错:" + e.getMessage());
					callbackUploadListenerFail("SHARED FILE UPLOAD FAIL");
				}
			}
		});
	}

	/**
	 * Decodes a frame with getFrameAtTime() and saves it as a PNG under the external storage root
	 * with a generated name. Returns the value saveImageToSdCard gives, or null when no frame
	 * decodes.
	 */
	private String optFirstVideoFrame(String videoPath) {
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		media.setDataSource(videoPath);
		Bitmap bitmap = media.getFrameAtTime();
		// The retriever is released right after decoding, before either return.
		PathUtil.release(media);
		// A video with no frame to decode has no first frame: uploadImg reports the failure.
		if (bitmap == null) {
			return null;
		}
		//创建生成的图片文件名
		String filename = ShareUtil.createFileName("png");
		//保存图片到本地
		String firstFrame = ShareUtil.saveImageToSdCard(bitmap, Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + filename);
		// The bitmap is recycled once written; later steps use only the saved file.
		bitmap.recycle();
		return firstFrame;
	}

	/**
	 * Receives the saved frame path, or null, from onPostExecute on the UI thread.
	 */
	interface GetFrameListener {
		void onGetFirstFrame(String path);
	}

	/**
	 * Does the same extraction as optFirstVideoFrame, but in doInBackground. strings[0] is the
	 * video path, and the result goes to the listener in onPostExecute.
	 */
	static class GetFrameAsyncTask extends AsyncTask<String, Void, String> {
		GetFrameListener getFrameListener;

		GetFrameAsyncTask(GetFrameListener getFrameListener) {
			this.getFrameListener = getFrameListener;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... strings) { //获取第一帧图片
			String videoPath = strings[0];
			MediaMetadataRetriever media = new MediaMetadataRetriever();
			media.setDataSource(videoPath);
			Bitmap bitmap = media.getFrameAtTime();
			PathUtil.release(media);
			if (bitmap == null) {
				return null;
			}
			//创建生成的图片文件名
			String filename = ShareUtil.createFileName("png");
			//保存图片到本地
			String firstFrame = ShareUtil.saveImageToSdCard(bitmap, Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + filename);
			bitmap.recycle();
			return firstFrame;
		}

		@Override
		protected void onPostExecute(String firstFrame) {
			if (getFrameListener != null) {
				getFrameListener.onGetFirstFrame(firstFrame);
			}
		}
	}

	/**
	 * The suffix is the text after the last dot: "clip.mp4" gives "mp4", and a name with no dot
	 * gives the whole name, since -1 + 1 = 0.
	 */
	private void createShare(String uuid, String token, String roleId, String roleName, String gameId, String serviceId, String deviceId,String shareType ,String platform, String code, String filePathFinal, Callback callback){
		String videoName = new File(filePathFinal).getName();
		String videoSuffix = videoName.substring(videoName.lastIndexOf(".") + 1);
		// Body of the POST to the share host's /shares/create. The timestamp is the device clock
		// in seconds, for example 1700000000123 ms gives 1700000000.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uuid", uuid);
			jsonObject.put("token", token);
			jsonObject.put("role_id", roleId);
			jsonObject.put("role_name", roleName);
			jsonObject.put("game_id", gameId);
			jsonObject.put("service_id", serviceId);
			jsonObject.put("device_id", deviceId);
			jsonObject.put("share_type", shareType);
			jsonObject.put("platform", platform);
			jsonObject.put("upload_file_suffix", videoSuffix);
			jsonObject.put("upload_icon_suffix", "png");
			jsonObject.put("code", code);
			jsonObject.put("debug", "1");
			jsonObject.put("timestamp", System.currentTimeMillis()/1000);//用户的本地时间
			ShareLog.SDK.d("=====create share：game_id=" + gameId);
		} catch (JSONException e) {
			// A JSONException here is only logged; the request still goes out with the fields put
			// so far.
			e.printStackTrace();
		}
		String createUrl = ShareConfig.getInstance().getShareHost()+"/shares/create";
		RequestBody createRequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
		// Each call gets a new OkHttpClient. enqueue returns at once and calls the callback on
		// OkHttp's own thread.
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder().post(createRequestBody).url(createUrl).build();
		Call call = client.newCall(request);
		call.enqueue(callback);
	}

	/**
	 * Deprecated counterpart of createShare together with its response handling. It posts to
	 * mSignUrl and reads cos_secret_data and path, where file_path becomes the share link and
	 * icon_path the icon key. It then starts uploadImg with isMengdao false.
	 */
	@Deprecated
	private void getTempSecret(String uuid, String token, String gameId, String code, String filePathFinal, String iconSuffix, final String firstFrame) {
		//获取临时授权
		mLocalVideoPath = filePathFinal;
		String videoName = new File(filePathFinal).getName();
		String videoSuffix = videoName.substring(videoName.lastIndexOf(".") + 1);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uuid", uuid);
			jsonObject.put("token", token);
			jsonObject.put("game_id", gameId);
			jsonObject.put("upload_file_suffix", videoSuffix);
			jsonObject.put("code", code);
			jsonObject.put("debug", "1");
			jsonObject.put("upload_icon_suffix", iconSuffix);
			jsonObject.put("timestamp", System.currentTimeMillis()/1000);//用户的本地时间

		} catch (JSONException e) {
			e.printStackTrace();
		}
		ShareLog.SDK.d("获取cos参数:" + mSignUrl);
		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
		OkHttpClient okHttpClient = new OkHttpClient();
		Request request = new Request.Builder().post(requestBody).url(mSignUrl).build();
		Call call = okHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				ShareLog.SDK.d("get cos secret fail:" + e.getMessage());
				callbackUploadListenerFail("SHARED FILE UPLOAD FAIL");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String result = response.body().string();
				if(TextUtils.isEmpty(result)){
					callbackUploadListenerFail("SHARED FILE UPLOAD FAIL");
					return;
				}
				ShareLog.SDK.d("get cos secret success");
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errorCode = jsonObject.optString("error_code");
					if(TextUtils.equals("-2", errorCode)){
						callbackUploadListenerFail("SHARED FILE UPLOAD FAIL");
						ShareSDK.getInstance().runOnUi(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, "手机时间异常，请到系统时间设置，将其设为最新。", Toast.LENGTH_SHORT).show();
							}
						});
						return;
					}
					if(!TextUtils.equals("0", errorCode)){
						callbackUploadListenerFail("SHARED FILE UPLOAD FAIL");
						return;
					}
					JSONObject secretJsonObj = jsonObject.optJSONObject("cos_secret_data");
					JSONObject pathJsonObj = jsonObject.optJSONObject("path");
					// Like the newer flow, this overwrites the shared credentials, paths and
					// transferManager.
					mSessionToken = secretJsonObj.optString("sessionToken");
					mTempSecretId = secretJsonObj.optString("tmpSecretId");
					mTempSecretKey = secretJsonObj.optString("tmpSecretKey");
					mUploadPath = pathJsonObj.optString("upload_file_path");
					mShareUrl = pathJsonObj.optString("file_path");
					mImgUploadPath = pathJsonObj.optString("icon_path");
					transferManager = initCosService(mAppId, mRegion, mTempSecretId, mTempSecretKey, mSessionToken);  //初始化cos
					uploadImg(firstFrame, mImgUploadPath,false);    //上传图片
				} catch (JSONException e) {
					e.printStackTrace();
					ShareLog.SDK.e("cos临时授权解析出错:" + e.getMessage());
					callbackUploadListenerFail("SHARED FILE UPLOAD FAIL");
				}
			}
		});
	}

	/**
	 * Uploads the first frame to the icon key. The video upload starts only after this succeeds,
	 * so a failed icon fails the whole share before any video data is sent. A null imgPath fails
	 * at once.
	 */
	private void uploadImg(String imgPath, String cosPath,boolean isMengdao) {
		if (imgPath == null) {
			callbackUploadListenerFail("SHARED FILE UPLOAD FAIL");
			return;
		}
		final COSXMLUploadTask cosxmlUploadTask = transferManager.upload(mBucketName, cosPath, imgPath, null);
		// Together with the FAILED-state check, keeps this task to a single failure report.
		final AtomicBoolean failTold = new AtomicBoolean();
		//设置任务状态回调, 可以查看任务过程
		cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
			@Override
			public void onStateChanged(TransferState state) {
				ShareLog.SDK.d("上传图片状态："+state.name());
				if (state == TransferState.FAILED && !failTold.getAndSet(true)) {
					callbackUploadListenerFail("上传失败");
				}
			}
		});
		//设置上传进度回调
		cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
			@Override
			public void onProgress(long complete, long target) {
				ShareLog.SDK.d("上传图片 complete:" + complete + " target:" + target);
			}
		});
		//设置返回结果回调，图片上传成功后上传视频
		cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
			@Override
			public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
				ShareLog.SDK.d("上传onSuccess:" + cosXmlResult.accessUrl);
				// isMengdao passes through from the original call and decides which URL the
				// video's success reports.
				upload(mLocalVideoPath, mUploadPath,isMengdao);
			}

			@Override
			public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException clientException, CosXmlServiceException serviceException) {
				ShareLog.SDK.d("上传图片onFail:" + clientException + " " + serviceException);
				if (!failTold.getAndSet(true))
					callbackUploadListenerFail("SHARED FILE UPLOAD FAIL");
			}
		});
	}

	/**
	 * 上传图片，带回调给游戏方
	 */
	public void uploadMengDaoImg(String uuid, String token, String gameId, String code, final String filePath, String roleId, String roleName, String serviceId, String deviceId, String shareType, String platform, UploadListener uploadListener) {
		// Picture flow. It sends the same create-share request, with filePath's suffix as
		// upload_file_suffix, but the picture itself goes to upload_icon_path. Results go to the
		// uploadListener argument, not the shared field, and no shared credential or path field is
		// written.
		createShare(uuid, token, roleId, roleName, gameId, serviceId, deviceId, shareType, platform, code, filePath, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				ShareLog.SDK.d("create share fail:" + e.getMessage());
				if(uploadListener != null){
					uploadListener.onFail("SHARED FILE UPLOAD FAIL");
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String finalResult = response.body().string();
				if(TextUtils.isEmpty(finalResult)){
					if(uploadListener != null){
						uploadListener.onFail("SHARED FILE UPLOAD FAIL");
					}
					return;
				}
				ShareLog.SDK.d("create share success");
				ShareLog.SDK.d("create share success:" + Thread.currentThread().getName());
				try {
					JSONObject shareJsonObj = new JSONObject(finalResult);
					String errorCode = shareJsonObj.optString("error_code");
					if(TextUtils.equals("-2", errorCode)){
						if(uploadListener != null){
							uploadListener.onFail("SHARED FILE UPLOAD FAIL");
						}
						// The same clock toast as in the video flow; it needs mContext from init.
						ShareSDK.getInstance().runOnUi(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, "手机时间异常，请到系统时间设置，将其设为最新。", Toast.LENGTH_SHORT).show();
							}
						});
						return;
					}
					if(!TextUtils.equals("0", errorCode)){
						if(uploadListener != null){
							uploadListener.onFail("SHARED FILE UPLOAD FAIL");
						}
						return;
					}
					JSONObject uploadPathJsonObj = shareJsonObj.optJSONObject("upload_path");
					JSONObject cosJsonObj = shareJsonObj.optJSONObject("cos_secret_data");
					// Pictures upload at once, so each keeps its own answer's credentials and path.
					TransferManager imgTransferManager = initCosService(mAppId, mRegion, cosJsonObj.optString("tmpSecretId"), cosJsonObj.optString("tmpSecretKey"), cosJsonObj.optString("sessionToken"));  //初始化cos
					uploadImage(imgTransferManager, filePath, uploadPathJsonObj.optString("upload_icon_path"),uploadListener);    //上传图片
				} catch (JSONException e) {
					e.printStackTrace();
					ShareLog.SDK.e("cos临时授权解析出错:" + e.getMessage());
					if(uploadListener != null){
						uploadListener.onFail("SHARED FILE UPLOAD FAIL");
					}
				}
			}
		});
	}

	/**
	 * Uploads through the TransferManager passed in and reports the COS access URL to the given
	 * listener. The only shared field it reads is mBucketName, and failTold keeps it to one onFail
	 * per task.
	 */
	private void uploadImage(TransferManager imgTransferManager, String imgPath, String cosPath,final UploadListener uploadListener) {
		final COSXMLUploadTask cosxmlUploadTask = imgTransferManager.upload(mBucketName, cosPath, imgPath, null);
		final AtomicBoolean failTold = new AtomicBoolean();
		//设置任务状态回调, 可以查看任务过程
		cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
			@Override
			public void onStateChanged(TransferState state) {
				ShareLog.SDK.d("上传图片状态："+state.name());
				if (state == TransferState.FAILED && !failTold.getAndSet(true)) {
					if(uploadListener != null){
						uploadListener.onFail("上传失败");
					}
				}
			}
		});
		//设置上传进度回调
		cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
			@Override
			public void onProgress(long complete, long target) {
				ShareLog.SDK.d("上传图片 complete:" + complete + " target:" + target);
			}
		});
		//设置返回结果回调
		cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
			@Override
			public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
				ShareLog.SDK.d("上传onSuccess:" + cosXmlResult.accessUrl);
				if(uploadListener != null){
					uploadListener.onSuccess(cosXmlResult.accessUrl);
				}
			}

			@Override
			public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException clientException, CosXmlServiceException serviceException) {
				ShareLog.SDK.d("上传图片onFail:" + clientException + " " + serviceException);
				if(uploadListener != null && !failTold.getAndSet(true)){
					uploadListener.onFail("SHARED FILE UPLOAD FAIL");
				}
			}
		});
	}

	/**
	 * 初始化cos服务
	 *
	 * @param appId
	 * @param region
	 * @return the TransferManager that signs with the given credentials
	 */
	private TransferManager initCosService(String appId, String region, final String secretId, final String secretKey, final String sessionToken) {
		// Each call builds a new CosXmlService and TransferManager and caches neither, so the
		// caller must keep the returned manager.
		CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder().setAppidAndRegion(appId, region).setDebuggable(true).builder();
		BasicLifecycleCredentialProvider qCloudCredentialProvider = new BasicLifecycleCredentialProvider() {
			@Override
			protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
				// Each fetch wraps the same id, key and token in a validity window starting now
				// and lasting 24 × 3600 × 1000 = 86,400,000 ms, which is 24 hours.
				long beginTime = System.currentTimeMillis();
				final long expiredTime = beginTime + 24 * 3600 * 1000L;
				return new SessionQCloudCredentials(secretId, secretKey, sessionToken, beginTime, expiredTime);
			}
		};
		// Uses mContext from init, so init must run before any server answer is handled.
		CosXmlService cosXmlService = new CosXmlService(mContext, serviceConfig, qCloudCredentialProvider);
		// 初始化 TransferConfig
		TransferConfig transferConfig = new TransferConfig.Builder().build();
		//初始化 TransferManager
		return new TransferManager(cosXmlService, transferConfig);
	}

	/**
	 * Reads the field when called; with no listener set, the result is dropped.
	 */
	private void callbackUploadListenerSuccess(String loadUrl) {
		if (uploadListener != null) {
			uploadListener.onSuccess(loadUrl);
		}
	}

	/**
	 * Same as the success path: no listener means the failure goes unreported.
	 */
	private void callbackUploadListenerFail(String msg) {
		if (uploadListener != null) {
			uploadListener.onFail(msg);
		}
	}

	@Override
	public void download(String remotePath, String localPath) {

	}


	public UploadListener getUploadListener() {
		return uploadListener;
	}

	/**
	 * Set this before starting a video upload to hear its result. uploadMengDaoImg does not use
	 * it.
	 */
	public void setUploadListener(UploadListener uploadListener) {
		this.uploadListener = uploadListener;
	}

	//回调接口
	public interface UploadListener {
		/**
		 * loadUrl is the COS access URL, or for a non-Mengdao video the server's share link.
		 */
		void onSuccess(String loadUrl);

		/**
		 * msg is "SHARED FILE UPLOAD FAIL", or a short text when the SDK reports the FAILED state.
		 */
		void onFail(String msg);
	}
}
