/*
 * Uploads four files in the background, one multipart POST per file, each sent with the session
 * cookie from Config and tagged with the field name at the same index of mFileNnames. Response
 * bodies are collected in upload order. The first failure goes to the error callback and stops the
 * loop, so the result holds only the responses received before it. onPostExecute hands that list
 * to the message callback, so callbacks must be set before execute.
 */
package com.ixnenor.wallet.network;

import android.content.Context;
import android.os.AsyncTask;

import com.ixnenor.wallet.utils.Config;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

/**
 * http上传文件操作
 * 
 */
public class HttpUploadSampleTask extends AsyncTask<HttpResponse, Integer, ArrayList<String>> {

	private String mUrl;
	private Context mContext;
	private CallBackMsg mCallBackMsg;
	private CallBackError mCallBackError;

	public interface CallBackMsg {
		void msg(ArrayList<String> array);
	}

	public interface CallBackError {
		void error(String msg);
	}

	private ArrayList<String> fileArray;
	/**
	 * Paired by index with fileArray, so the list must hold at least four paths; the loop runs
	 * over these names, not over the files.
	 */
	private String[] mFileNnames = new String[] {"cert_front_path", "cert_back_path","hold_cert_pic_path","fourth_cert_path"};

	public HttpUploadSampleTask(Context context, String url, ArrayList<String> filesArray) {
		super();
		mContext = context;
		mUrl = url;
		fileArray = filesArray;
	}

	@Override
	protected ArrayList<String> doInBackground(HttpResponse... params) {
		ArrayList<String> arrayList = new ArrayList<String>();
	    for(int i = 0 ; i < mFileNnames.length ; i++){
	    	
			try {
				BasicHttpContext httpContext = new BasicHttpContext();
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(mUrl);
				httpPost.addHeader("Cookie", Config.getSessionId(mContext));
				// StringBody's constructor declares UnsupportedEncodingException, which is why the
				// outer catch exists.
				FormBodyPart f1 = new FormBodyPart("service",new StringBody("realNameCertifyPersonal"));     
				FormBodyPart f2 = new FormBodyPart("file_name",new StringBody(mFileNnames[i]));     
				FormBodyPart f3 = new FormBodyPart("file_type",new StringBody(""));     
				
				MultipartEntity mp = new MultipartEntity();    
				FileBody fb =new FileBody(new File(fileArray.get(i)));
				mp.addPart("up_file",fb);    
				mp.addPart(f1);    
				mp.addPart(f2);    
				mp.addPart(f3); 
		        try {

		        	httpPost.setEntity(mp);
		        	
		        	HttpResponse httpResponse = httpclient.execute(httpPost,httpContext);
		        	 
		        	String str = EntityUtils.toString(httpResponse.getEntity());
		        	arrayList.add(str);
				} catch (Exception e) {
					e.printStackTrace();
					// Runs on the background thread, unlike the message callback, which runs on
					// the UI thread.
					if (mCallBackError != null) {
						mCallBackError.error(e.getMessage());
					}
					// Stops the remaining uploads; if the second of four fails, the result keeps
					// one response.
					break;
				} finally {
					// Each file gets its own client, which is shut down here after success or
					// failure.
					httpclient.getConnectionManager().shutdown();
				}

			} catch (UnsupportedEncodingException e) {
				mCallBackError.error(e.getMessage());
				e.printStackTrace();
				break;
			}
	
	    } 	
		return arrayList;
	}

	@Override
	protected void onPostExecute(ArrayList<String> result) {
		if (mCallBackMsg != null) {
			mCallBackMsg.msg(result);
		}
	}

	public void setCallBackError(CallBackError callBackError) {
		mCallBackError = callBackError;
	}

	public void setCallBackMsg(CallBackMsg callBackMsg) {
		mCallBackMsg = callBackMsg;
	}
}
