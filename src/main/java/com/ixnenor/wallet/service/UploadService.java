/*
 * Sends certificate images, video and text form data to remote endpoints in the background as a
 * started service. A caller sends an Intent whose upload-type extra picks a branch in
 * onStartCommand. That branch reads the other extras and calls one of the do* methods, which
 * builds an HttpUploadTask from a URL, a file key and the form parts from getParams, attaches
 * reply and error callbacks, and runs it on the AsyncTask thread pool. Every callback reports back
 * as a broadcast limited to this app's package, with action and extra names that depend on the
 * upload type. The shared counter mRunning and the last start id decide when the service stops
 * itself.
 */
package com.ixnenor.wallet.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import com.ixnenor.wallet.network.HttpUploadTask;
import com.ixnenor.wallet.network.HttpUploadTask.CallBack;
import com.ixnenor.wallet.network.HttpUploadTask.CallBackError;
import com.ixnenor.wallet.network.HttpUploadTask.CallBackMsg;
import com.ixnenor.wallet.utils.Config;

import java.nio.charset.Charset;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * Work arrives only through startService intents handled in onStartCommand; onBind returns null,
 * so clients cannot bind.
 */
public class UploadService extends Service {
	/**
	 * Both TYPE_IMAGE and TYPE_VIDEO post to this endpoint; the fixed service form part that
	 * getParams adds is what tells them apart.
	 */
	private static String URL = Config.BASE_URL + Config.XIHA_URL_FILE;
	/**
	 * Endpoint for the TYPE_TEXT form, which is sent with no file.
	 */
	private static String URL_TEXT = Config.BASE_URL + Config.XIHA_URL_TEXT;
	/**
	 * Endpoint for TYPE_TEXT_NEWLOAD; unlike the others it is a fixed string rather than one built
	 * from Config.
	 */
	private static String URL_XIHANEW_TEXT = "https://api.lender.example/loan/app/v4/credit_amount/apply";
	
	
	/**
	 * Endpoint for TYPE_TEXT_VIDEO_AFTER, which posts the video path and order number extras as
	 * form fields.
	 */
	private static String URL_VIDEO_AFTER = Config.BASE_URL + Config.XIHA_URL_VIDEOAFTER;
	/**
	 * The WD, IND and GRANT types share these two endpoints, the same getParams branches and the
	 * same broadcast action; only the type value passed to HttpUploadTask differs among them.
	 */
	private static String URL_WD_TEXT = Config.BASE_URL_WD + Config.WD_UPLOAD_TEXT;
	private static String URL_WD_FILE = Config.BASE_URL_WD + Config.WD_UPLOAD_FILE;

	/**
	 * Values for the EXTRA_UPLOAD_TYPE extra. None of them is 0, because onStartCommand reads 0 as
	 * "no type given" and starts nothing.
	 */
	public static final int TYPE_IMAGE = 1000;
	public static final int TYPE_VIDEO = 1001;
	public static final int TYPE_TEXT = 1002;
	public static final int TYPE_TEXT_VIDEO_AFTER = 1003;
	public static final int TYPE_IMAGE_WD = 1004;
	public static final int TYPE_TEXT_WD = 1005;
	public static final int TYPE_IMAGE_IND = 1006;
	public static final int TYPE_TEXT_IND = 1007;
	public static final int TYPE_IMAGE_GRANT = 1008;
	public static final int TYPE_TEXT_GRANT = 1009;
	public static final int TYPE_TEXT_NEWLOAD= 1010; // 新的西哈接口
	
	
	/* 请求数据参数 */
	private static String IMAGE_FILE_KEY = "up_file";
	/**
	 * Multipart name that HttpUploadTask is given for the file; the image, video and WD image keys
	 * all hold the same value.
	 */
	private static String VIDEO_FILE_KEY = "up_file";
	private static String IMAGE_WD_FILE_KEY = "up_file";
	/**
	 * Int extra holding one of the TYPE_ constants; when it is missing, it reads as 0.
	 */
	public static final String EXTRA_UPLOAD_TYPE = "uploadType";
	
	/**
	 * Local file paths to send. For the image types the path must also be non-empty, or no upload
	 * starts.
	 */
	public static final String EXTRA_IMAGE_PATH = "image_path";
	public static final String EXTRA_VIDEO_PATH = "video_path";

	/**
	 * String extras read by the text-form types; onStartCommand decides which ones each type
	 * reads, and a missing one arrives as null.
	 */
	public static final String EXTRA_TEXT_NAME = "cerName";
	public static final String EXTRA_TEXT_ID = "cerId";
	public static final String EXTRA_TEXT_DATE = "cerDate";
	public static final String EXTRA_TEXT_MAIL = "cerMail";
	public static final String EXTRA_TEXT_GRADE = "cerGrade";
	public static final String EXTRA_TEXT_IMAGE1 = "cerImage1";
	public static final String EXTRA_TEXT_IMAGE2 = "cerImage2";
	public static final String EXTRA_TEXT_IMAGE3 = "cerImage3";
	public static final String EXTRA_TEXT_IMAGE4 = "cerImage4";
	public static final String EXTRA_NEWXIHA_YEAR = "newXihaYear";

	
	/**
	 * Extras for TYPE_TEXT_VIDEO_AFTER, sent on unchanged as the video_path and order_no form
	 * fields.
	 */
	public static final String EXTRA_VIDEO_PATH_SERVER = "videoPathServer";
	public static final String EXTRA_VIDEO_ORDER_NO = "videoOrderNo";

	/** Uploads started and not yet answered, and the latest start, which stopSelf names. */
	private int mRunning;
	private int mLastStartId;

	/**
	 * Posts a form with no file and reports on the video action: the raw reply goes out as
	 * uploadVideoAfterDone when retcode is "0000", and an uploadVideoAfterError string otherwise.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void dpUploadTextVideoAfter(final String url,
			final int type,String videoPathServer,String videoOrderNo) {
		// No file paths are passed, and the file key argument in the constructor below is null.
		String[] filePaths = {};
		// 定义 （成功/失败）后和服务器交互的 回调 对象
		CallBackMsg cmsg = new CallBackMsg() {

			@Override
			public void msg(String msg) {
				
				try {
					JSONObject jsonObj = new JSONObject(msg);
					Intent intent = new Intent("com.ixnenor.wallet.broadcast.video.upload");
					// The has() check stops a missing retcode from throwing here, but the else
					// branch then throws instead. So a reply of {} ends in the catch, with "{}" as
					// the error extra. A reply {"retcode":"E1","retmsg":"bad"} gives "E1bad", with
					// code and message joined and no separator.
					if(jsonObj.has("retcode") && jsonObj.getString("retcode").equals("0000")){
						intent.putExtra("uploadVideoAfterDone", msg);
					}else{
						intent.putExtra("uploadVideoAfterError",
								jsonObj.getString("retcode") + jsonObj.getString("retmsg"));
					}
					sendAppBroadcast(intent);
				} catch (final Exception e) {
					Intent intent = new Intent("com.ixnenor.wallet.broadcast.video.upload");
					intent.putExtra("uploadVideoAfterError", msg);
					sendAppBroadcast(intent);
				}
				
			}
		};
		// Transport failures use the same action and extra name as a non-"0000" reply, so a
		// receiver cannot tell the two apart by extra name.
		CallBackError cerror = new CallBackError() {
			@Override
			public void error(final String error) {
				Intent intent = new Intent("com.ixnenor.wallet.broadcast.video.upload");
				intent.putExtra("uploadVideoAfterError",
						error);
				sendAppBroadcast(intent);
			}
		};

		HttpUploadTask task;
		task = new HttpUploadTask(getBaseContext(), url, filePaths, HTTP.UTF_8,
				null, getParams(type, videoPathServer,videoOrderNo), type);
		// finishing counts this upload as running at this point, before it executes. Its wrapper
		// runs cmsg first and may then stop the service.
		task.setCallBackMsg(finishing(cmsg));
		task.setCallBackError(cerror);
		// The shared thread pool lets uploads started by separate intents run in parallel rather
		// than one after another.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 上传 比免的数据
	 */
	private void doUploadNewLoadText(String cerName,String cerId,String cerGrade,String newXihaYear,String cerImage1,String cerImage2,String cerImage3,String cerImage4,final int type,String url){
		// The TYPE_TEXT_NEWLOAD reply is passed on unparsed, so any check of retcode is left to
		// whoever receives uploadBiMianDone.
		String[] filePaths = {};
		// 定义 （成功/失败）后和服务器交互的 回调 对象
		
		CallBackMsg cmsg = new CallBackMsg() {

			@Override
			public void msg(String msg) {
				// This action has no package prefix, unlike the others; it still reaches only this
				// app because sendAppBroadcast sets the package.
				Intent intent = new Intent("uploadBiMianFilter");
				intent.putExtra("uploadBiMianDone",
						msg);
				sendAppBroadcast(intent);
			}
		};
		CallBackError cerror = new CallBackError() {
			@Override
			public void error(final String error) {
				Intent intent = new Intent("uploadBiMianFilter");
				intent.putExtra("uploadBiMianError" ,
						error);
				sendAppBroadcast(intent);
			}
		};

		HttpUploadTask task;
		// getParams reads these strings by position, so reordering them here would silently swap
		// form fields.
		task = new HttpUploadTask(getBaseContext(), url, filePaths, HTTP.UTF_8,
				null, getParams(type, cerName, cerId, cerGrade,
						newXihaYear, cerImage1, cerImage2, cerImage3, cerImage4), type);
		task.setCallBackMsg(finishing(cmsg));
		task.setCallBackError(cerror);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Reply broadcasts carry an empty imageId; the error broadcast below carries none.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void doUploadText(String cerName, String cerId, String cerDate,
			String cerMail, String cerGrade, String cerImage1,
			String cerImage2, String cerImage3, final int type, String url) {
		String[] filePaths = {};
		// 定义 （成功/失败）后和服务器交互的 回调 对象
		CallBackMsg cmsg = new CallBackMsg() {

			@Override
			public void msg(String msg) {
				
				try {
					JSONObject jsonObj = new JSONObject(msg);
					Intent intent = new Intent(
							"com.ixnenor.wallet.broadcast.upload");
					intent.putExtra("imageId", "");
					// Unlike the video-after check there is no has() guard: a reply without
					// retcode throws JSONException here and is reported raw under
					// uploadCerDataAfterError.
					if(jsonObj.getString("retcode").equals("0000")){
						intent.putExtra("uploadCerDataDone", msg);
					}else{
						intent.putExtra("uploadCerDataAfterError",
								jsonObj.getString("retcode") + jsonObj.getString("retmsg"));
					}
					sendAppBroadcast(intent);
				} catch (final Exception e) {
					Intent intent = new Intent(
							"com.ixnenor.wallet.broadcast.upload");
					intent.putExtra("imageId", "");
					intent.putExtra("uploadCerDataAfterError",
							msg);
					sendAppBroadcast(intent);
				}
				
			}
		};
		CallBackError cerror = new CallBackError() {
			@Override
			public void error(final String error) {
				Intent intent = new Intent(
						"com.ixnenor.wallet.broadcast.upload");
				intent.putExtra("uploadCerDataAfterError",
						error);
				sendAppBroadcast(intent);
			}
		};

		HttpUploadTask task;
		// getParams reads s[3] to s[5] as the three images and s[6], s[7] as mail and grade. That
		// order differs from this method's own parameter order, so both lists must change
		// together.
		task = new HttpUploadTask(getBaseContext(), url, filePaths,
				HTTP.UTF_8, null, getParams(type, cerName, cerId, cerDate,
						cerImage1, cerImage2, cerImage3, cerMail, cerGrade),
				type);
		task.setCallBackMsg(finishing(cmsg));
		task.setCallBackError(cerror);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Gives the six WD, IND and GRANT types one shared action. Any other type falls to default and
	 * keeps the initial value; only doUploadTextWd and doUploadWdImage call this, and
	 * onStartCommand hands them only those six types.
	 */
	final String getBroadCastIntentFlag(int type){
		String intentFlag = "";
		switch (type) {
		case TYPE_IMAGE_WD:
		case TYPE_TEXT_WD:
		case TYPE_IMAGE_IND:
		case TYPE_TEXT_IND:
		case TYPE_IMAGE_GRANT:
		case TYPE_TEXT_GRANT:
			intentFlag = "com.ixnenor.wallet.broadcast.upload.wd";
			break;
		default:
			break;
		}
		return intentFlag;
	}
	
	/**
	 * 上传 网贷的文本
	 * @param cerName
	 * @param cerId
	 * @param cerDate
	 * @param type
	 * @param url
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void doUploadTextWd(String cerName, String cerId, String cerDate,
			String cerImage1, String cerImage2, final int type, String url) {
		// Reply handling is the same as in doUploadText, except that the action comes from
		// getBroadCastIntentFlag(type) and the form has five fields, with no mail or grade.
		String[] filePaths = {};
		// 定义 （成功/失败）后和服务器交互的 回调 对象
		CallBackMsg cmsg = new CallBackMsg() {

			@Override
			public void msg(String msg) {
				
				try {
					JSONObject jsonObj = new JSONObject(msg);
					Intent intent = new Intent(
							getBroadCastIntentFlag(type));
					intent.putExtra("imageId", "");
					if(jsonObj.getString("retcode").equals("0000")){
						intent.putExtra("uploadCerDataDone", msg);
					}else{
						intent.putExtra("uploadCerDataAfterError",
								jsonObj.getString("retcode") + jsonObj.getString("retmsg"));
					}
					sendAppBroadcast(intent);
				} catch (final Exception e) {
					Intent intent = new Intent(
							getBroadCastIntentFlag(type));
					intent.putExtra("imageId", "");
					intent.putExtra("uploadCerDataAfterError",
							msg);
					sendAppBroadcast(intent);
				}
				
			}
		};
		CallBackError cerror = new CallBackError() {
			@Override
			public void error(final String error) {
				Intent intent = new Intent(
						getBroadCastIntentFlag(type));
				intent.putExtra("uploadCerDataAfterError",
						error);
				sendAppBroadcast(intent);
			}
		};

		HttpUploadTask task;
		task = new HttpUploadTask(getBaseContext(), url, filePaths, HTTP.UTF_8,
				null, getParams(type, cerName, cerId, cerDate, cerImage1, cerImage2), type);
		task.setCallBackMsg(finishing(cmsg));
		task.setCallBackError(cerror);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	//##########################文本上传
	
	/**
	 * 上传视频
	 * @param filepath
	 * @param fileKey
	 * @param type
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void doUploadVideo(String filepath, String fileKey,final int type,String url){
		// 获取 将要上传的 文件路径
		String[] filePaths = { filepath };
		// 定义 （成功/失败）后和服务器交互的 回调 对象
		CallBack call = new CallBack() {

			// Progress goes out as VideoProgressCount; the done and error extras below are named
			// doneMsgVideo and errorMagVideo, all on the same action, so one receiver can tell the
			// three apart.
			@Override
			public void update(final Integer progressCount) {
				// 发送 视频上传的进度 的广播
				Intent intent = new Intent("com.ixnenor.wallet.broadcast.video.upload");
				intent.putExtra("VideoProgressCount",
						progressCount);
				sendAppBroadcast(intent);
			}
		};
		CallBackMsg cmsg = new CallBackMsg() {

			@Override
			public void msg(String msg) {
				// 发送 上传完毕 的广播
				Intent intent = new Intent("com.ixnenor.wallet.broadcast.video.upload");
				intent.putExtra("doneMsgVideo",
						msg);
				sendAppBroadcast(intent);
			}
		};
		CallBackError cerror = new CallBackError() {
			@Override
			public void error(final String error) {
				Intent intent = new Intent("com.ixnenor.wallet.broadcast.video.upload");
				intent.putExtra("errorMagVideo",
						error);
				sendAppBroadcast(intent);
			}
		};

		HttpUploadTask task;
		// getParams(type) passes no strings, and the video branch reads none.
		task = new HttpUploadTask(getBaseContext(), url, filePaths, HTTP.UTF_8,
				fileKey, getParams(type), type);
		// Only the file uploads set a progress callback; the text forms never do.
		task.setCallBack(call);
		task.setCallBackMsg(finishing(cmsg));
		task.setCallBackError(cerror);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Uploads one image file and tags its progress, done and error broadcasts with imageId. The
	 * same imageId also goes to getParams to choose the file_name part.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void doUpload(final String imageId,String filepath, String fileKey,final int type,String url) {
		// 获取 将要上传的 文件路径
		String[] filePaths = { filepath };
		// 定义 （成功/失败）后和服务器交互的 回调 对象
		CallBack call = new CallBack() {

			@Override
			public void update(final Integer progressCount) {
				// 发送 图片上传的进度 的广播
				Intent intent = new Intent(
						"com.ixnenor.wallet.broadcast.upload");
				intent.putExtra("progressCount",
						progressCount);
				intent.putExtra("imageId", imageId);
				sendAppBroadcast(intent);
			}
		};
		CallBackMsg cmsg = new CallBackMsg() {

			@Override
			public void msg(String msg) {
				// 发送 上传完毕 的广播
				Intent intent = new Intent(
						"com.ixnenor.wallet.broadcast.upload");
				intent.putExtra("doneMsg",
						msg);
				intent.putExtra("imageId", imageId);
				sendAppBroadcast(intent);
			}
		};
		CallBackError cerror = new CallBackError() {
			@Override
			public void error(final String error) {
				Intent intent = new Intent(
						"com.ixnenor.wallet.broadcast.upload");
				intent.putExtra("errorMag",
						error);
				intent.putExtra("imageId", imageId);
				sendAppBroadcast(intent);
			}
		};
		
		HttpUploadTask task;
		// imageId becomes s[0] in getParams; a value matching neither fixed string there is sent
		// as hold_cert_pic_path.
		task = new HttpUploadTask(getBaseContext(), url, filePaths, HTTP.UTF_8,
				fileKey, getParams(type, imageId), type);
		task.setCallBack(call);
		task.setCallBackMsg(finishing(cmsg));
		task.setCallBackError(cerror);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Works like doUpload, except that it broadcasts on the getBroadCastIntentFlag action and
	 * posts to the WD file endpoint. Its getParams branch picks only front or back, never the hold
	 * picture.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void doUploadWdImage(final String imageId,String filepath, String fileKey,final int type,String url) {
		// 获取 将要上传的 文件路径
		String[] filePaths = { filepath };
		// 定义 （成功/失败）后和服务器交互的 回调 对象
		CallBack call = new CallBack() {

			@Override
			public void update(final Integer progressCount) {
				// 发送 图片上传的进度 的广播
				Intent intent = new Intent(
						getBroadCastIntentFlag(type));
				intent.putExtra("progressCount",
						progressCount);
				intent.putExtra("imageId", imageId);
				sendAppBroadcast(intent);
			}
		};
		CallBackMsg cmsg = new CallBackMsg() {

			@Override
			public void msg(String msg) {
				// 发送 上传完毕 的广播
				Intent intent = new Intent(
						getBroadCastIntentFlag(type));
				intent.putExtra("doneMsg",
						msg);
				intent.putExtra("imageId", imageId);
				sendAppBroadcast(intent);
			}
		};
		CallBackError cerror = new CallBackError() {
			@Override
			public void error(final String error) {
				Intent intent = new Intent(
						getBroadCastIntentFlag(type));
				intent.putExtra("errorMag",
						error);
				intent.putExtra("imageId", imageId);
				sendAppBroadcast(intent);
			}
		};
		
		HttpUploadTask task;
		task = new HttpUploadTask(getBaseContext(), url, filePaths, HTTP.UTF_8,
				fileKey, getParams(type, imageId), type);
		task.setCallBack(call);
		task.setCallBackMsg(finishing(cmsg));
		task.setCallBackError(cerror);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}


	/**
	 * 上传文件 类型 不同 对应 不同的参数
	 * @param s
	 * @param type
	 * @return
	 */
	private FormBodyPart[] getParams(int type,String... s) {
		// Builds the form fields for one upload type from the positional strings in s. A type with
		// no branch returns null. If a StringBody or an index into s throws, the exception is
		// printed and the partly filled array is still returned, with its later slots null.
		FormBodyPart[] mmFormBodyParts = null;
		if (type == TYPE_IMAGE) {
			try {
				mmFormBodyParts = new FormBodyPart[3];
				
				String fileName = "cert_front_path";
				// The inner if has no braces, so the else-if chain binds to the first equals test
				// and the whole chain runs only when s[0] is non-null; a null keeps
				// cert_front_path. Example: s[0] equal to the second fixed string gives
				// cert_back_path, and any other non-null value gives hold_cert_pic_path.
				if(s[0] != null)
				if(s[0].equals("2131494457"))
					fileName = "cert_front_path";
				else if(s[0].equals("2131494462"))
					fileName = "cert_back_path";
				else
					fileName = "hold_cert_pic_path";
				mmFormBodyParts[0] = new FormBodyPart("service",new StringBody("realNameCertifyPersonal"));
				mmFormBodyParts[1] = new FormBodyPart("file_name",new StringBody(fileName));
				mmFormBodyParts[2] = new FormBodyPart("file_type",new StringBody(""));
			} catch (final Exception e) {
				e.printStackTrace();
			}
		} else if (type == TYPE_TEXT) {
			try {
				mmFormBodyParts = new FormBodyPart[8];
				// Only real_name is given an explicit UTF-8 charset; the other parts use
				// StringBody's default.
				mmFormBodyParts[0] = new FormBodyPart("real_name", new StringBody(s[0],Charset.forName("UTF-8")));
				mmFormBodyParts[1] = new FormBodyPart("cert_no", new StringBody(s[1]));
				mmFormBodyParts[2] = new FormBodyPart("cert_valid_time", new StringBody(s[2]));
				mmFormBodyParts[3] = new FormBodyPart("cert_front_path", new StringBody(s[3]));
				mmFormBodyParts[4] = new FormBodyPart("cert_back_path", new StringBody(s[4]));
				mmFormBodyParts[5] = new FormBodyPart("hold_cert_pic_path", new StringBody(s[5]));
				mmFormBodyParts[6] = new FormBodyPart("email", new StringBody(s[6]));
				mmFormBodyParts[7] = new FormBodyPart("grade", new StringBody(s[7]));
			} catch (final Exception e) {
				e.printStackTrace();
			}
		} else if(type == TYPE_VIDEO){
			try {
				// Same three-part shape as the image branch, but every value is fixed and s is not
				// read.
				mmFormBodyParts = new FormBodyPart[3];
				mmFormBodyParts[0] = new FormBodyPart("service",new StringBody("stuVideoUploadedNotify"));
				mmFormBodyParts[1] = new FormBodyPart("file_name",new StringBody("video_path"));
				mmFormBodyParts[2] = new FormBodyPart("file_type",new StringBody(""));

			} catch (final Exception e) {
				e.printStackTrace();
			}
		}else if(type == TYPE_TEXT_VIDEO_AFTER){
			try {
				mmFormBodyParts = new FormBodyPart[2];
				// s[0] is the video path and s[1] the order number, in the order
				// dpUploadTextVideoAfter passes them.
				mmFormBodyParts[0] = new FormBodyPart("video_path", new StringBody(s[0]));
				mmFormBodyParts[1] = new FormBodyPart("order_no", new StringBody(s[1]));
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}else if (type == TYPE_IMAGE_WD || type == TYPE_IMAGE_IND || type == TYPE_IMAGE_GRANT) {
			try {
				mmFormBodyParts = new FormBodyPart[3];
				
				String fileName = "cert_front_path";
				// Two-way split: s[0] equal to the first fixed string keeps cert_front_path, any
				// other non-null value gives cert_back_path, and null keeps the default.
				if(s[0] != null)
				if(s[0].equals("2131494457"))
					fileName = "cert_front_path";
				else
					fileName = "cert_back_path";
				mmFormBodyParts[0] = new FormBodyPart("service",new StringBody("realNameCertifyPersonal"));
				mmFormBodyParts[1] = new FormBodyPart("file_name",new StringBody(fileName));
				mmFormBodyParts[2] = new FormBodyPart("file_type",new StringBody(""));
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		else if(type == TYPE_TEXT_WD || type == TYPE_TEXT_IND || type == TYPE_TEXT_GRANT){
			try {
				// The TYPE_TEXT layout without the hold picture, email and grade.
				mmFormBodyParts = new FormBodyPart[5];
				mmFormBodyParts[0] = new FormBodyPart("real_name", new StringBody(s[0],Charset.forName("UTF-8")));
				mmFormBodyParts[1] = new FormBodyPart("cert_no", new StringBody(s[1]));
				mmFormBodyParts[2] = new FormBodyPart("cert_valid_time", new StringBody(s[2]));
				mmFormBodyParts[3] = new FormBodyPart("cert_front_path", new StringBody(s[3]));
				mmFormBodyParts[4] = new FormBodyPart("cert_back_path", new StringBody(s[4]));
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}else if(type == TYPE_TEXT_NEWLOAD){
			try {
				// Reads s[0] name, s[1] id, s[2] grade, s[3] enroll year and s[4..7] the four image
				// paths. The mobile field is always sent empty.
				mmFormBodyParts = new FormBodyPart[9];
				mmFormBodyParts[0] = new FormBodyPart("real_name", new StringBody(s[0],Charset.forName("UTF-8")));
				mmFormBodyParts[1] = new FormBodyPart("cert_no", new StringBody(s[1]));
				mmFormBodyParts[2] = new FormBodyPart("grade", new StringBody(s[2]));
				mmFormBodyParts[3] = new FormBodyPart("enroll_year", new StringBody(s[3]));
				mmFormBodyParts[4] = new FormBodyPart("cert_front_path", new StringBody(s[4]));
				mmFormBodyParts[5] = new FormBodyPart("mobile", new StringBody(""));
				mmFormBodyParts[6] = new FormBodyPart("cert_back_path", new StringBody(s[5]));
				mmFormBodyParts[7] = new FormBodyPart("hold_cert_pic_path", new StringBody(s[6]));
				mmFormBodyParts[8] = new FormBodyPart("fourth_cert_path", new StringBody(s[7]));
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		// Callers hand this straight to HttpUploadTask, null included.
		return mmFormBodyParts;
	}
	
	
	/**
	 * Counts the upload as running and hands its reply on. Once the last running upload has its
	 * reply the service stops, so no finished upload is delivered again after the process is
	 * killed.
	 */
	private CallBackMsg finishing(final CallBackMsg cmsg) {
		// The increment happens when the wrapper is built, before executeOnExecutor, so the upload
		// is already counted by the time onStartCommand checks mRunning.
		mRunning++;
		return new CallBackMsg() {
			@Override
			public void msg(String msg) {
				// The wrapped broadcast goes out before the count drops, so the reply is sent even
				// when this call stops the service.
				cmsg.msg(msg);
				// Example: two intents start uploads, and mRunning goes 1 then 2. The first reply
				// brings it to 1 and nothing stops; the second brings it to 0, and stopSelf runs
				// with the newer start id.
				if (--mRunning == 0) {
					stopSelf(mLastStartId);
				}
			}
		};
	}

	private void sendAppBroadcast(Intent intent) {
		// Setting the package limits delivery to receivers in this app's own package.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 进入服务类:
	 */
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// A missing extra yields 0, which matches no TYPE_ constant and skips every branch.
		int type = intent.getIntExtra(EXTRA_UPLOAD_TYPE, 0);
		// Saved before dispatch, so a finishing wrapper that completes later stops against the
		// newest start rather than the one that began its upload.
		mLastStartId = startId;
		
		if (type != 0) {//可能没有标签
			//执行上传操作
			if (type == TYPE_IMAGE) {//xiha 文件上传
				String imageId = intent.getStringExtra("imageId");
				String path1 = intent.getStringExtra(EXTRA_IMAGE_PATH);//得到图片的绝对路径

				//判断路径的有效性
				if (imageId != null && imageId.length() != 0 && path1 != null && path1.length() != 0) {
					doUpload(imageId,path1, IMAGE_FILE_KEY,type,URL);
				}
			} 
			//xiha 上传数据
			else if (type == TYPE_TEXT){
				String cerName = intent.getStringExtra(EXTRA_TEXT_NAME);
				String cerId = intent.getStringExtra(EXTRA_TEXT_ID);
				String cerDate = intent.getStringExtra(EXTRA_TEXT_DATE);
				String cerMail = intent.getStringExtra(EXTRA_TEXT_MAIL);
				String cerGrade = intent.getStringExtra(EXTRA_TEXT_GRADE);
				String cerImage1 = intent.getStringExtra(EXTRA_TEXT_IMAGE1);
				String cerImage2 = intent.getStringExtra(EXTRA_TEXT_IMAGE2);
				String cerImage3 = intent.getStringExtra(EXTRA_TEXT_IMAGE3);

				// The text types pass their extras through unchecked; a missing one reaches
				// getParams as null.
				doUploadText(cerName, cerId, cerDate, cerMail, cerGrade, cerImage1, cerImage2, cerImage3, type,URL_TEXT);
				
			} else if (type == TYPE_VIDEO){
				String videopath1 = intent.getStringExtra(EXTRA_VIDEO_PATH);//得到视频的绝对路径
				// The video path is not checked, unlike the image path.
				doUploadVideo(videopath1, VIDEO_FILE_KEY,type,URL);
			}else if(type == TYPE_TEXT_VIDEO_AFTER){
				String videoPathServer = intent.getStringExtra(EXTRA_VIDEO_PATH_SERVER);//视频在服务器上的路径
				String videoOrderNo = intent.getStringExtra(EXTRA_VIDEO_ORDER_NO);//视频的编号
				dpUploadTextVideoAfter(URL_VIDEO_AFTER,type,videoPathServer,videoOrderNo);
			}else if(type == TYPE_IMAGE_WD  || type == TYPE_IMAGE_IND || type == TYPE_IMAGE_GRANT){//网贷
				String imageId = intent.getStringExtra("imageId");
				String path1 = intent.getStringExtra(EXTRA_IMAGE_PATH);//得到图片的绝对路径
				//判断路径的有效性
				if (imageId != null && imageId.length() != 0 && path1 != null && path1.length() != 0) {
					doUploadWdImage(imageId,path1, IMAGE_WD_FILE_KEY,type,URL_WD_FILE);
				}
			}else if(type == TYPE_TEXT_WD || type == TYPE_TEXT_IND ||  type == TYPE_TEXT_GRANT){
				String cerName = intent.getStringExtra(EXTRA_TEXT_NAME);
				String cerId = intent.getStringExtra(EXTRA_TEXT_ID);
				String cerDate = intent.getStringExtra(EXTRA_TEXT_DATE);
				String cerImage1 = intent.getStringExtra(EXTRA_TEXT_IMAGE1);
				String cerImage2 = intent.getStringExtra(EXTRA_TEXT_IMAGE2);
				// All three WD-family text types share this call; they differ only in type.
				doUploadTextWd(cerName, cerId, cerDate, cerImage1, cerImage2, type, URL_WD_TEXT);
			}else if(type == TYPE_TEXT_NEWLOAD){
				
				String cerName = intent.getStringExtra(EXTRA_TEXT_NAME);
				String cerId = intent.getStringExtra(EXTRA_TEXT_ID);
				String cerGrade = intent.getStringExtra(EXTRA_TEXT_GRADE);
				String newXihaYear = intent.getStringExtra(EXTRA_NEWXIHA_YEAR);
				String cerImage1 = intent.getStringExtra(EXTRA_TEXT_IMAGE1);
				String cerImage2 = intent.getStringExtra(EXTRA_TEXT_IMAGE2);
				String cerImage3 = intent.getStringExtra(EXTRA_TEXT_IMAGE3);
				String cerImage4 = intent.getStringExtra(EXTRA_TEXT_IMAGE4);
				
				// This is the only branch whose endpoint is not built from Config.
				doUploadNewLoadText(cerName, cerId, cerGrade, newXihaYear, cerImage1, cerImage2, cerImage3,cerImage4, type, URL_XIHANEW_TEXT);
				
			}
		}
		// A request that started no upload ends here. If the process is killed while an upload
		// waits for its reply, the system redelivers the intent, and that upload runs again from
		// the start.
		if (mRunning == 0) {
			stopSelf(startId);
		}
		return Service.START_REDELIVER_INTENT;
	}
	
	
}
