/*
 * Uploads one or more files plus extra form fields in a single multipart POST on a background
 * thread. It reports percentage progress, the response body or an error through optional
 * callbacks. doInBackground picks a default or HTTPS client by mType and builds a
 * CustomMultiPartEntity. Its listener, UploadProgressListener, turns byte counts into percentages
 * and passes them through updateProgress and publishProgress, so onProgressUpdate reaches the
 * progress callback on the UI thread. onPostExecute passes the result, which is null after an
 * exception, to the message callback.
 */
package com.ixnenor.wallet.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixnenor.wallet.utils.Config;

import java.io.File;
import java.nio.charset.Charset;
import java.security.KeyStore;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

/**
 * http上传文件操作及显示上传进度
 * 
 */
public class HttpUploadTask extends AsyncTask<HttpResponse, Integer, String> {

	private String mUrl;
	private String[] mFiles;
	private String mFileKey;
	private String mEncode;
	private FormBodyPart[] mParts;
	private Context mContext;
	// 1001 表示使用默认的HttpClient,其他值使用自定义的https连接
	private int mType;
	private CallBack mCallBack;
	private CallBackMsg mCallBackMsg;
	private CallBackError mCallBackError;
	/**
	 * Total body length in bytes, read by UploadProgressListener during the upload; it stays zero
	 * until doInBackground measures the entity.
	 */
	long mTotalSize;

	public interface CallBack {
		void update(Integer integer);
	}

	public interface CallBackMsg {
		void msg(String msg);
	}

	public interface CallBackError {
		void error(String error);
	}

	public HttpUploadTask(Context context, String url, String[] files, String encode, String fileKey, FormBodyPart[] parts, int type) {
		super();
		mContext = context;
		mUrl = url;
		mFiles = files;
		mEncode = encode;
		mParts = parts;
		mFileKey = fileKey;
		mType = type;
		
	}

	@Override
	protected String doInBackground(HttpResponse... params) {
		HttpClient httpclient;
		// 如果传进来的是1001,则使用默认的HttpClient
		if (mType == 1001) {
			httpclient = new DefaultHttpClient();
		} else {
			// 否则使用自定义的https连接
			httpclient = getHttpsClient();
		}
		// 设置连接超时和 Socket 超时
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		// Timeouts are in milliseconds: 10 s to connect, and 60 s of socket inactivity while
		// waiting for data.
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
		BasicHttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(mUrl);
		httpPost.addHeader("Cookie", Config.getSessionId(mContext));

		try {
			// A null boundary lets the library generate one; an unknown mEncode name throws here
			// and ends in the catch below.
			CustomMultiPartEntity multiPartEntity = new CustomMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName(mEncode), new UploadProgressListener(this));
			for (String mFile : mFiles) {
				File file = new File(mFile);
				if (file.exists()) {
					multiPartEntity.addPart(mFileKey, new FileBody(file));
				} else {
					// A missing file ends the task before any request is sent; the finally block
					// still shuts the client down, and the message callback receives an empty
					// string.
					return "";
				}
			}

			//可添加多个表单参数
			for (FormBodyPart mPart : mParts) {
				multiPartEntity.addPart(mPart);
			}

			// Measured after every part is added, since later parts would change the length, and
			// before execute so the listener can divide by it.
			mTotalSize = multiPartEntity.getContentLength();
			httpPost.setEntity(multiPartEntity);
			HttpResponse httpResponse = httpclient.execute(httpPost, httpContext);
			String str = EntityUtils.toString(httpResponse.getEntity());
			Log.e("server", str);
			return String.valueOf(str);

		} catch (Exception e) {
			e.printStackTrace();
			// The error callback runs on the background thread, and the method then returns null.
			if (mCallBackError != null) mCallBackError.error(e.getMessage());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}

	// 供上传进度监听调用,会自动回调 onProgressUpdate方法
	void updateProgress(Integer progress) {
		publishProgress(progress);
	}

	// https的请求方法 可处理证书验证
	public HttpClient getHttpsClient() {
		HttpClient client;
		try {
			//取得默认的密钥库实例
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with null arguments yields an empty key store; server checks are done by
			// MySSLSocketFactory's own trust manager.
			trustStore.load(null, null);
			//创建并返回默认配置的SSLSocketFactory
			SSLSocketFactory factory = new MySSLSocketFactory(trustStore);
			//校验证书中的主机名
			factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			//创建HttpParams以用来设置HTTP参数(这些参数将被应用到HttpClient对象)
			HttpParams params = new BasicHttpParams();
			//设置协议版本号
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			//设置字符集,下面这个设置content_type不指定字符集时的默认字符集
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			//创建并初始化连接管理器需要的SchemeRegistry,它是用来指定连接管理器需要处理的url scheme
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			// Plain HTTP stays available on port 80 alongside HTTPS on 443 through the same
			// connection manager.
			registry.register(new Scheme("https", factory, 443));

			//创建ClientConnectionManager管理类
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
			client = new DefaultHttpClient(ccm, params);

		} catch (Exception e) {
			// Any setup failure falls back to a default client.
			client = new DefaultHttpClient();
		}
		return client;
	}

	@Override
	protected void onPostExecute(String result) {
		if (mCallBackMsg != null) mCallBackMsg.msg(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (mCallBack != null) {
			mCallBack.update(values[0]);
		}

	}

	public void setCallBack(CallBack callBack) {
		mCallBack = callBack;
	}

	public void setCallBackError(CallBackError callBackError) {
		mCallBackError = callBackError;
	}

	public void setCallBackMsg(CallBackMsg callBackMsg) {
		mCallBackMsg = callBackMsg;
	}

	// 上传进度监听,把已上传的字节数换算成百分比并回调 onProgressUpdate方法
	static class UploadProgressListener implements CustomMultiPartEntity.ProgressListener {
		final HttpUploadTask task;

		UploadProgressListener(final HttpUploadTask task) {
			this.task = task;
		}
		@Override
		public void transferred(long num) {
			try {
				// Float division keeps fractions: 512 of 2048 bytes gives 25, where integer
				// division of 512 by 2048 would give 0 until the end.
				this.task.updateProgress((int) ((float) num / this.task.mTotalSize * 100.0F));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
