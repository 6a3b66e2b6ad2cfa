/*
 * Offers a retry after a failed certification upload, choosing between a text-only resend and a
 * full resend that uploads the face-capture photos first. The submit button and the re-verify
 * button pick their path the same way: the EXTRA_ERROR_FROM_TEXT or EXTRA_ERROR_FROM_PHOTO intent
 * extra wins, and with neither, four stored image paths mean only the text still has to go. A
 * photo upload runs HttpUploadSampleTask and writes the four returned server paths into the shared
 * certification state before chaining into uploadTxtData. The text data is handed to
 * UploadService, and the result arrives through the receiver registered in onCreate and
 * unregistered in onDestroy. That receiver moves on to the next screen, clears the upload-error
 * flag and hides the progress dialog.
 */
package com.ixnenor.wallet.ui.loan.newxiha.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.faceplus.BiMainActivity;
import com.ixnenor.wallet.faceplus.utils.Constant;
import com.ixnenor.wallet.network.HttpUploadSampleTask;
import com.ixnenor.wallet.network.HttpUploadSampleTask.CallBackError;
import com.ixnenor.wallet.network.HttpUploadSampleTask.CallBackMsg;
import com.ixnenor.wallet.service.UploadService;
import com.ixnenor.wallet.ui.five.homepage.FiveMainActivity;
import com.ixnenor.wallet.utils.Config;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class XihaNewUploadErrorActivity extends XihaNewBaseActivity {
	private Button mSubmitBtn,mReVerity;
	/**
	 * Action the receiver listens for; the DONE constant below serves as the extra key that
	 * carries the server's JSON reply.
	 */
	public static final String BROADCAST_UPLOAD_BIMAIN_FILTER="uploadBiMianFilter";
	public static final String BROADCAST_UPLOAD_BIMAIN_FILTER_DONE= "uploadBiMianDone";
	public static final String BROADCAST_UPLOAD_BIMAIN_FILTER_ERROR= "uploadBiMianError";
	private UploadBroadCastReceive uploadBroadCastReceive;
	/**
	 * Only the presence of a non-empty value is tested through isLegalStr; its content is never
	 * read.
	 */
	public static final String EXTRA_ERROR_FROM_TEXT = "errorFromText"; 
	public static final String EXTRA_ERROR_FROM_PHOTO = "errorFromPhoto"; 
	
	/**
	 * CLEAR_TOP brings an existing main activity forward and drops the activities above it,
	 * landing on tab 0.
	 */
	private void goBack() {
		Intent i = new Intent(getContext(), FiveMainActivity.class);
		i.putExtra("tab_index", 0);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	
	/**
	 * The receiver is kept in a field so onDestroy can unregister that same instance.
	 */
	private void registBroadCast(){
		uploadBroadCastReceive = new UploadBroadCastReceive();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(BROADCAST_UPLOAD_BIMAIN_FILTER);
		registerReceiver(uploadBroadCastReceive, myIntentFilter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiha_new_uplod_error_page);
		mSubmitBtn = (Button) findViewById(R.id.xiha_new_upload_again);
		mReVerity = (Button) findViewById(R.id.xiha_new_reverity);
		mSubmitBtn.setOnClickListener(listener);
		mReVerity.setOnClickListener(listener);
		registBroadCast();
		//this flag is when upload dataerror false need go back page
		setXihaNewUploadErrorFlag(true);
		
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// 立即提交
			if (v.getId() == R.id.xiha_new_upload_again) {
				// The text extra is checked before the photo extra, so an intent carrying both
				// resends only the text.
				if (isLegalStr(getIntent().getStringExtra(EXTRA_ERROR_FROM_TEXT))) {
					// upload the info data to server
					uploadTxtData(true);
				}else if (isLegalStr(getIntent().getStringExtra(EXTRA_ERROR_FROM_PHOTO))) {
					uploadDataToServer();
				}else {
					// All four image paths set means the photos already reached the server, so
					// only the form fields are sent again; if any path is empty, the photos are
					// uploaded again first.
					if (isLegalStr(getXihaNewCerImage1Pat()) &&isLegalStr(getXihaNewCerImage2Pat()) &&
							isLegalStr(getXihaNewCerImage3Pat()) &&isLegalStr(getXihaNewCerImage4Pat())) {
						// upload the info data to server
						uploadTxtData(true);
					}else {
						uploadDataToServer();
					}
				}
			}
			// 重新验证
			else if (v.getId() == R.id.xiha_new_reverity) {
				// Same precedence as the submit branch: the text form for a text failure or
				// complete images, the face-capture screen otherwise.
				if (isLegalStr(getIntent().getStringExtra(EXTRA_ERROR_FROM_TEXT))) {
					// go to the zfb cerinfo input page
					startActivity(new Intent(getContext(), XihaNewCerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}else if (isLegalStr(getIntent().getStringExtra(EXTRA_ERROR_FROM_PHOTO))) {
					// go to the bionic cerinfo page
					startActivity(new Intent(getContext(), BiMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}else {
					if (isLegalStr(getXihaNewCerImage1Pat()) &&isLegalStr(getXihaNewCerImage2Pat()) &&
							isLegalStr(getXihaNewCerImage3Pat()) &&isLegalStr(getXihaNewCerImage4Pat())) {
						// go to the zfb cerinfo input page
						startActivity(new Intent(getContext(), XihaNewCerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					}else {
						// go to the bionic cerinfo page
						startActivity(new Intent(getContext(), BiMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					}
				}
			}

		}
	};
	/**
	 * back to the main page
	 * 
	 * @param view
	 */
	public void onClickEvent(View view) {
		goBack();
	}
	
	/**
	 * upload image to server with bi
	 */
	final void uploadDataToServer(){
		// The dialog opened here stays up on success until the broadcast receiver hides it; only
		// the error paths below hide it directly.
		Config.showProgress(getContext(), getString(R.string.c_task_task_uploadData));
		File file = new File(Constant.dirName);
		File[] entries = file.listFiles();
		// Only the first entry under Constant.dirName is read, and File.listFiles gives no order
		// guarantee. A missing or empty directory, or a first entry that is not a directory,
		// leaves imagearr null and aborts with a toast.
		File[] imagearr = (entries == null || entries.length == 0) ? null : entries[0].listFiles();
		if (imagearr == null) {
			showToast(getContext(), getString(R.string.c_common_servicebreak));
			Config.hideProgress();
			return;
		}
		ArrayList<String> upLoadArr=new ArrayList<String>();
		for (int i=0; i<imagearr.length;i++){
			// Files whose name contains "Log" are left out of the upload.
			if (!imagearr[i].getName().contains("Log")) {
				upLoadArr.add(imagearr[i].getAbsolutePath());
			}
		}
		HttpUploadSampleTask task= new HttpUploadSampleTask(getContext(), "https://api.bionictech.cn"+Config.XIHA_URL_FILE, upLoadArr);
		task.setCallBackError(new CallBackError() {
			@Override
			public void error(String s) {
				showToast(getContext(), s);
				Config.hideProgress();
			}
		});
		task.setCallBackMsg(new CallBackMsg() {

			@Override
			public void msg(ArrayList<String> response) {
				try {
					// Response n supplies image path n from data.file_path. A malformed reply is
					// caught below and leaves uploadTxtData uncalled.
					setXihaNewCerImage1Path(new JSONObject(response.get(0)).getJSONObject("data").getString("file_path")); 
					setXihaNewCerImage2Path(new JSONObject(response.get(1)).getJSONObject("data").getString("file_path"));
					setXihaNewCerImage3Path(new JSONObject(response.get(2)).getJSONObject("data").getString("file_path"));
					setXihaNewCerImage4Path(new JSONObject(response.get(3)).getJSONObject("data").getString("file_path"));
					// false because the progress dialog is already showing from the start of the
					// photo upload.
					uploadTxtData(false);
				} catch (JSONException e) {
					showToast(getContext(), getString(R.string.c_common_servicebreak));
					Config.hideProgress();
					e.printStackTrace();
				} 
			}
		});
		// Runs on the shared thread pool rather than AsyncTask's default serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * upload info data to server with bi
	 */
	final void uploadTxtData(boolean display){
		// Called with true from the button, where no dialog is open yet.
		if (display) {
			Config.showProgress(getContext(), getString(R.string.c_task_task_uploadData));
		}
		Intent intent=new Intent(getContext(), UploadService.class);
		// The service receives the type code 1010 together with every form field and the four
		// image paths.
		intent.putExtra("uploadType", 1010);
		intent.putExtra("cerName", getXihaNewCerName());
		intent.putExtra("cerId", getXihaNewcERId());
		// The stored grade is converted by getGrandForServer before it is sent.
		intent.putExtra("cerGrade", getGrandForServer(getXihaNewCerGrand()));
		intent.putExtra("newXihaYear",getXihaNewCerYear());
		intent.putExtra("cerImage1", getXihaNewCerImage1Pat());
		intent.putExtra("cerImage2", getXihaNewCerImage2Pat());
		intent.putExtra("cerImage3", getXihaNewCerImage3Pat());
		intent.putExtra("cerImage4", getXihaNewCerImage4Pat());
		// The call returns at once; the outcome comes back only through the broadcast.
		startService(intent);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(uploadBroadCastReceive!=null){
			unregisterReceiver(uploadBroadCastReceive);
		}
	}
	/**
	 * 接收上传结果的广播
	 *
	 */
	class UploadBroadCastReceive extends BroadcastReceiver{

		/**
		 * A non-empty DONE extra is parsed: retmsg is shown, retcode "0000" opens
		 * XihaNewReadTreadyActivity and any other code opens XihaNewWaitVertifyActivity. A JSON
		 * error shows the service-break toast and leaves the error flag set. A missing extra shows
		 * c_service_error.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isLegalStr(intent.getStringExtra(BROADCAST_UPLOAD_BIMAIN_FILTER_DONE))) {
				String txt=intent.getStringExtra(BROADCAST_UPLOAD_BIMAIN_FILTER_DONE);
				if (isLegalStr(txt)) {
					try {
						showToast(getContext(), new JSONObject(txt).getString("retmsg"));
						if (new JSONObject(txt).getString("retcode").equals("0000")) {
							startActivity(new Intent(getContext(), XihaNewReadTreadyActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
						}else {
							startActivity(new Intent(getContext(), XihaNewWaitVertifyActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
						}
						// this flag is when upload dataerror false need go back page
						setXihaNewUploadErrorFlag(false);
					} catch (JSONException e) {
						showToast(getContext(), getString(R.string.c_common_servicebreak));
						e.printStackTrace();
					}		
					
				}
			}else {
				showToast(getContext(), getString(R.string.c_service_error));
			}
			// Runs on every path, so the dialog opened for either upload is always closed once a
			// broadcast arrives.
			Config.hideProgress();
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Umeng session tracking; the pause call pairs with the resume call in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {

		// The back key first routes to the main screen, then passes the event on to the default
		// handling.
		if (KeyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return super.onKeyDown(KeyCode, event);
	}
	
}
