/*
 * Screen where the user enters a name, an 18-character ID number and a date, and supplies two
 * photos that are each uploaded through UploadService before the whole record can be sent. A photo
 * slot goes through the camera or gallery, then a 480 by 480 square crop, then a background
 * upload. Upload results come back as broadcasts, which UploadBroadCastReceive turns into Handler
 * messages, so the UI changes after a result run in handleMessage. Form values and image paths are
 * kept through the GrantDataActivity getters and setters, and onResume reads them back to rebuild
 * the screen. Input changes post message 2, which re-checks whether Next is enabled; Next starts
 * the data upload, and its success broadcast opens the waiting screen.
 */
package com.ixnenor.wallet.ui.grant;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.push.Utils;
import com.ixnenor.wallet.service.UploadService;
import com.ixnenor.wallet.ui.loan.XihaPayCerExampleActivity;
import com.ixnenor.wallet.ui.withdraw.WdWaitVertifyActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.views.XihaUploadProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class GrantCerActivity extends GrantDataActivity {

	/**
	 * Request codes that onActivityResult uses to tell the gallery, camera and crop results apart.
	 */
	public static final int REQUEST_PICK_IMAGE = 4001;
	public static final int REQUEST_TAKE_PHOTO = 4002;
	public static final int REQUEST_CROP = 4003;
	/**
	 * Action the receiver is registered for; UploadService broadcasts must carry it to reach this
	 * screen.
	 */
	public static final String BROADCAST_UPLOAD_FILTER_GRANT = "com.ixnenor.wallet.broadcast.upload.wd";
	// 广播信息
	public static final String BROADCAST_UPLOAD_PROGRESS = "progressCount";
	/**
	 * Extra keys read by the receiver: a non-null string under one of these keys selects which
	 * Handler message is posted.
	 */
	public static final String EXTRA_IMAGE_UPLOAD_DONE = "doneMsg";
	public static final String EXTRA_IMAGE_UPLOAD_ERROR = "errorMag";
	public static final String EXTRA_IMAGE_ID_STR = "imageId";
	public static final String EXTRA_CERDATA_UPLOAD_DONE = "uploadCerDataDone";
	public static final String EXTRA_CERDATA_UPLOAD_ERROR = "uploadCerDataAfterError";
	/**
	 * String form of the photo slot's view id, set when the choice dialog opens; the crop result
	 * is routed to that slot through it.
	 */
	String mCurrImgId = ""; //标志当前图片控件ID

	/**
	 * Slot id stored when the camera or gallery is launched, and passed to startPhotoZoom so the
	 * crop path is saved for the right slot.
	 */
	private String mCurrCorpImageId;
	/**
	 * Camera output file, and the crop output file that is both displayed and sent to
	 * UploadService.
	 */
	private String mPhotoPath, mPhotoPathCrop;
	EditText mEditName, mEditId;
	TextView mDateText;
	RelativeLayout mImageDetailLayout;
	ImageView mImageDetailImage;
	ImageView mPhotoImg1, mPhotoImg2, mDelImg1, mDelImg2;
	Button mBtnNext;
	XihaUploadProgressBar mProgressBar1, mProgressBar2; // 给两个图像控件加一个进度条
	View mMaskingView1, mMaskingView2; // 给控件加一层透明遮罩
	AlertDialog mTakeDialog;
	/**
	 * Date shown when the picker opens: today from initView, and later the last chosen date.
	 */
	int year, month, day;

	/**
	 * Replaced by a new instance on every registration in registBroadCast.
	 */
	private UploadBroadCastReceive mUploadBroadCastReceive = new UploadBroadCastReceive();
	private boolean mReceiverRegistered = false;
	/**
	 * While false, the receiver drops every broadcast. The first non-progress broadcast clears it,
	 * and onResume and startUploadDataService set it again.
	 */
	boolean messageFromBroadCastFlag = true;
	// 图片上传失败标志

	boolean mFlagImgError = true;
	// 更新UI的handler
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Config.hideProgress runs for every message, progress ticks and button checks
			// included.
			Config.hideProgress();
			// 刚从数据库拿过图片地址没问题，放在此处是为了当用户上次上传的图片无效时，重新上传的时候界面不出错
			if (msg.getData().getString(EXTRA_IMAGE_ID_STR) != null && mFlagImgError) {
				String idstr = msg.getData().getString(EXTRA_IMAGE_ID_STR);
				// Shows the progress bar and mask, hides the delete icon and blocks taps for the
				// slot; for messages 3 and 4, the switch below then undoes this through
				// serverUpadateUi or delPhoto2.
				if (idstr.equals("" + R.id.grant_corp_up_photo_image1)) {
					mProgressBar1.setVisibility(View.VISIBLE);
					mMaskingView1.setVisibility(View.VISIBLE);
					mDelImg1.setVisibility(View.INVISIBLE);
					mPhotoImg1.setClickable(false);
				} else if (idstr.equals("" + R.id.grant_corp_up_photo_image2)) {
					mProgressBar2.setVisibility(View.VISIBLE);
					mMaskingView2.setVisibility(View.VISIBLE);
					mDelImg2.setVisibility(View.INVISIBLE);
					mPhotoImg2.setClickable(false);
				}
			}

			// Codes 1 and 3 to 6 come from UploadBroadCastReceive, and code 2 from sendMessage_.
			switch (msg.what) {
			case 1:
				// 更新上传进度条
				String imgStr = msg.getData().getString(EXTRA_IMAGE_ID_STR);
				// arg1 holds the value of the broadcast's progressCount extra.
				if (imgStr.equals("" + R.id.grant_corp_up_photo_image1)) {
					mProgressBar1.setProgressNotInUiThread(msg.arg1);
				} else if (imgStr.equals("" + R.id.grant_corp_up_photo_image2)) {
					mProgressBar2.setProgressNotInUiThread(msg.arg1);
				}
				break;
			case 2:
				// 姓名有值&身份证号有值且为18位&日期已选择&两个图片都有值时按钮可点击
				String placeholder = getResources().getString(R.string.year)
						.substring(0, 1);
				// The date counts as chosen only when its text lacks the first character of the
				// year string. The delete icons are visible only after a successful upload or a
				// restore in onResume, so they stand for both photos being ready. For example, an
				// ID of 17 characters keeps the button disabled even when everything else is
				// filled in.
				if (mEditName.getText() == null || mEditName.getText().length() == 0
						|| mEditId.getText() == null || mEditId.getText().length() == 0
						|| !(mDateText.getText() != null & !mDateText.getText().toString().contains(placeholder))
						|| mDelImg1.getVisibility() != View.VISIBLE
						|| mDelImg2.getVisibility() != View.VISIBLE
						|| mEditId.getText().toString().trim().length() !=18) {
					mBtnNext.setBackgroundResource(R.drawable.button_unclick);
					mBtnNext.setClickable(false);
				} else {
					mBtnNext.setBackgroundResource(R.drawable.button_common_red);
					mBtnNext.setClickable(true);
				}
				break;
			case 3:
				// Message 3 is posted only from an image-done broadcast that carried an image id.
				String imageId = msg.getData().getString("imageId");
				String returnMsg = msg.getData().getString("returnMsg");
				uploadImageEvent(imageId, returnMsg);
				sendMessage_();
				break;
			case 4: // 处理客户端异常，导致上传不成功
				// The toast shows the service's error string followed by the failure text, and the
				// slot is then cleared, so the user must pick a photo again.
				String clientException = msg.getData().getString("clientException");
				mFlagImgError = false;
				showToast(getContext(), clientException + getResources().getString(R.string.upload_fail));
				String tempId = msg.getData().getString(EXTRA_IMAGE_ID_STR);
				delPhoto2(tempId);
				sendMessage_();
				break;
			case 5:
				// 表示全部数据上传成功
				successAll();
				break;
			// 表示上传数据出错，弹出提示
			case 6:
				Config.hideProgress();
				// Data upload failure: the toast appends the error after an opening parenthesis,
				// and no form field is cleared.
				String errorInfo = msg.getData().getString("clientException");
				showToast(getContext(),
						getResources().getString(R.string.upload_fail) + "(" + errorInfo);
				break;
			default:
				break;
			}
		}
	};
	// 显示日期回调函数
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int get_year, int get_month, int get_day) {

			String m, d;
			// Adds one to the 0-based month and zero-pads both month and day; for example, month 2
			// and day 5 become "03" and "05", so the text reads year.03.05.
			if (get_month + 1 < 10)
				m = "0" + (get_month + 1);
			else
				m = (get_month + 1) + "";
			if (get_day < 10) {
				d = "0" + get_day;
			} else {
				d = get_day + "";
			}
			String showDate = get_year + "." + m + "." + d;
			// Kept so the next picker opens on the chosen date.
			year = get_year;
			month = get_month;
			day = get_day;
			mDateText.setTextColor(android.graphics.Color.BLACK);
			mDateText.setText(showDate);
			// This dotted string is what startUploadDataService later passes through
			// Utils.delCharacter.
			setGrantCerDate(showDate);
			sendMessage_();
		}
	};
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves every clickable view, branching by view id.
			if (v.getId() == R.id.grant_date_rl) {
				// 显示日期控件
				new DatePickerDialog(getContext(), dateSetListener, year, month, day).show();

			} else if (v.getId() == R.id.grant_corp_up_photo_image1
					|| v.getId() == R.id.grant_corp_up_photo_image2) {
				// 第一种情况
				if (v.getId() == R.id.grant_corp_up_photo_image1 && mDelImg1.getVisibility() == View.VISIBLE) {
					// 显示大图
					mImageDetailLayout.setVisibility(View.VISIBLE);
					// 添加一下图片显示大图的效果
					if (getGrantCorpImage1() != null && getGrantCorpImage1().length() != 0) {
						// A slot whose delete icon is visible holds an uploaded photo, so a tap
						// previews it full screen from the stored local path; an empty path leaves
						// whatever the preview last showed.
						mImageDetailImage.setImageURI(Uri.fromFile(new File(getGrantCorpImage1())));
					}
				} else if (v.getId() == R.id.grant_corp_up_photo_image2 && mDelImg2.getVisibility() == View.VISIBLE) {
					// 显示大图
					mImageDetailLayout.setVisibility(View.VISIBLE);
					// 添加一下图片显示大图的效果
					if (getGrantCorpImage2() != null && getGrantCorpImage2().length() != 0) {
						mImageDetailImage.setImageURI(Uri.fromFile(new File(getGrantCorpImage2())));
					}
				} else { // 添加拍照的弹框
					// Empty slot: its id is remembered for the crop result, and also put in each
					// option's tag for takePhotoListener.
					mCurrImgId = "" + v.getId();
					mTakeDialog = new AlertDialog.Builder(getContext()).create();
					mTakeDialog.show();
					Window window = mTakeDialog.getWindow();

					window.setContentView(R.layout.take_photo_dialog);

					TextView takeText = (TextView) window.findViewById(R.id.take_photo);

					takeText.setText(getResources().getString(R.string.take_photo));
					takeText.setTag("" + v.getId());

					TextView albumText = (TextView) window.findViewById(R.id.take_album);
					albumText.setText(getResources().getString(R.string.take_album));
					albumText.setTag("" + v.getId());

					TextView cancelText = (TextView) window.findViewById(R.id.take_cancel);
					cancelText.setText(getResources().getString(R.string.photo_cancel));

					takeText.setOnClickListener(takePhotoListener);
					albumText.setOnClickListener(takePhotoListener);
					cancelText.setOnClickListener(takePhotoListener);
				}
			} else if (v.getId() == R.id.grant_corp_up_photo_image1_del
					|| v.getId() == R.id.grant_corp_up_photo_image2_del) {
				// Delete icons pass their own ids, which delPhoto matches against the *_del ids.
				delPhoto("" + v.getId());
			} else if (v.getId() == R.id.photo_show_full_screen) {
				// 隐藏大图
				mImageDetailLayout.setVisibility(View.GONE);
			} else if (v.getId() == R.id.common_left_navi_back_id) {
				finish();
			} else if (v.getId() == R.id.apply_grant_su_example) {
				Intent intent = new Intent(getContext(), XihaPayCerExampleActivity.class);
				intent.putExtra(XihaPayCerExampleActivity.TYPE, XihaPayCerExampleActivity.TYPE_WD);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
			} else if (v.getId() == R.id.grant_next) {
				// 点击上传按钮
				Config.showProgress(getContext(), R.string.processing);
				startUploadDataService();
			} else if (v.getId() == R.id.common_left_navi_back_id) {
				finish();
			}

		}
	};

	//	上传业务数据的时候设置图片路径，如果用户什么都没做，给0
	final void startUploadDataService() {
		// the answer to this upload is awaited, whatever the photos' answers left the flag at
		messageFromBroadCastFlag = true;
		// uploadType 1009 marks a data upload, as against 1008 for a single photo in
		// setImageResource_. The server paths come from uploadImageEvent. A missing date is sent
		// as "0"; any other date is passed through Utils.delCharacter.
		Intent intent = new Intent(getContext(), UploadService.class);
		intent.putExtra("uploadType", 1009);
		intent.putExtra("cerName", getGrantCerName());
		intent.putExtra("cerId", getGrantCerId());
		intent.putExtra("cerDate", getGrantCerDate() == null ? "0" : Utils.delCharacter(getGrantCerDate()));
		intent.putExtra("cerImage1", getGrantImageServerPath1());
		intent.putExtra("cerImage2", getGrantImageServerPath2());
		startService(intent);
	}

	/**
	 * 上传证件照片后，接受到结果后需要的动作
	 * 
	 * */
	final void uploadImageEvent(String imgId, String info) {
		// Reads retcode and data.file_path from the service's JSON reply. Any parse failure leaves
		// retcode empty, which counts as a failure. Only "0000" is success, and only then is the
		// server path stored for the matching slot.
		boolean uploadSuccess = false;
		JSONObject getObj;
		String retcode = "";
		String imgPathServer = "";
		try {
			getObj = new JSONObject(info);
			retcode = getObj.getString("retcode");
			JSONObject dataObj = getObj.getJSONObject("data");
			imgPathServer = dataObj.getString("file_path");
		} catch (Exception e) {

			e.printStackTrace();
		}

		if (retcode.equals("0000")) {
			uploadSuccess = true;
			// 将图片的路径保存到本地数据库
			if (imgId.equals("" + R.id.grant_corp_up_photo_image1)) {
				setGrantImageServerPath1(imgPathServer);
			} else if (imgId.equals("" + R.id.grant_corp_up_photo_image2)) {
				setGrantImageServerPath2(imgPathServer);
			}
		} else {
			uploadSuccess = false;
			// The toast shows the failure text, an opening parenthesis and the code, which is
			// empty when the reply could not be parsed.
			showToast(getContext(), getResources().getString(R.string.upload_fail) + "(" + retcode);

		}
		// Success reveals the slot's delete icon; failure clears the slot.
		serverUpadateUi(uploadSuccess, imgId);
	}

	final void successAll() {
		Log.e("fuck", "successAll");
		// Stops the upload service before moving to the waiting screen; this activity itself is
		// not finished here.
		stopService(new Intent(getContext(), UploadService.class));
		Intent intent = new Intent(getContext(), WdWaitVertifyActivity.class);
		intent.putExtra("wd_status_key", "wd_status_wait");
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
	}

	View.OnClickListener takePhotoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag holds the slot id set when the dialog was built; the cancel option only
			// dismisses the dialog.
			if (v.getId() == R.id.take_photo) {
				takePhoto(v.getTag().toString());
			} else if (v.getId() == R.id.take_album) {
				pickPicture(v.getTag().toString());
			}
			if (mTakeDialog != null) {
				mTakeDialog.dismiss();
			}
		}
	};

	final void takePhoto(String imgId) {
		// The camera writes to a new temp file named by the current time, and onActivityResult
		// reads it back through mPhotoPath.
		File cameraFile = new File(getFILE_PATH_TEMP(), String.format("%s.png", System.currentTimeMillis()));
		mPhotoPath = cameraFile.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动android自带的照相机
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		mCurrCorpImageId = imgId;
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	//	用户删除图片的时候，清空本地图片地址
	final void delPhoto(String imgId) {
		// Clears the stored local path and restores the empty slot. The server path stored by
		// uploadImageEvent is left as it was, and Next stays disabled until the slot shows its
		// delete icon again.
		if (imgId.equals("" + R.id.grant_corp_up_photo_image1_del)) {
			setGrantCorpImage1(null);
			mPhotoImg1.setImageResource(R.drawable.ic_photo_upload);
			mDelImg1.setVisibility(View.INVISIBLE);
			mPhotoImg1.setClickable(true);
			setGrantCorpImage1(null);
		} else if (imgId.equals("" + R.id.grant_corp_up_photo_image2_del)) {
			setGrantCorpImage2(null);
			mPhotoImg2.setImageResource(R.drawable.ic_photo_upload);
			mDelImg2.setVisibility(View.INVISIBLE);
			mPhotoImg2.setClickable(true);
			setGrantCorpImage2(null);
		}
		sendMessage_();
	}
	//	上传出错的时候调用，

	final void delPhoto2(String imgId) {
		// Same reset as delPhoto, but keyed by the photo ids instead of the delete ids, and it
		// also hides the upload mask and progress bar; it is used after failed uploads.
		if (imgId.equals("" + R.id.grant_corp_up_photo_image1)) {
			setGrantCorpImage1(null);
			mMaskingView1.setVisibility(View.INVISIBLE);
			mProgressBar1.setVisibility(View.INVISIBLE);
			mPhotoImg1.setImageResource(R.drawable.ic_photo_upload);
			mDelImg1.setVisibility(View.INVISIBLE);
			mPhotoImg1.setClickable(true);
		} else if (imgId.equals("" + R.id.grant_corp_up_photo_image2)) {
			setGrantCorpImage2(null);
			mMaskingView2.setVisibility(View.INVISIBLE);
			mProgressBar2.setVisibility(View.INVISIBLE);
			mPhotoImg2.setImageResource(R.drawable.ic_photo_upload);
			mDelImg2.setVisibility(View.INVISIBLE);
			mPhotoImg2.setClickable(true);
		}
		sendMessage_();
	}

	private void initView() {

		try {
			// Starting date for the picker.
			Calendar c = Calendar.getInstance(Locale.CHINA);
			c.setTime(new Date(System.currentTimeMillis()));
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageView mBack = (ImageView) findViewById(R.id.common_left_navi_back_id);
		mEditName = (EditText) findViewById(R.id.grant_corp_id);
		mEditId = (EditText) findViewById(R.id.grant_person_idcard);
		mDateText = (TextView) findViewById(R.id.grant_date_tv);
		RelativeLayout mDate = (RelativeLayout) findViewById(R.id.grant_date_rl);
		TextView mExample = (TextView) findViewById(R.id.apply_grant_su_example);
		mPhotoImg1 = (ImageView) findViewById(R.id.grant_corp_up_photo_image1);
		mPhotoImg2 = (ImageView) findViewById(R.id.grant_corp_up_photo_image2);
		mDelImg1 = (ImageView) findViewById(R.id.grant_corp_up_photo_image1_del);
		mDelImg2 = (ImageView) findViewById(R.id.grant_corp_up_photo_image2_del);
		mBtnNext = (Button) findViewById(R.id.grant_next);
		mImageDetailLayout = (RelativeLayout) findViewById(R.id.photo_show_full_screen);
		mImageDetailImage = (ImageView) findViewById(R.id.photo_show_full_screen_image);

		mProgressBar1 = (XihaUploadProgressBar) findViewById(R.id.grant_up_progressbar1);
		mProgressBar2 = (XihaUploadProgressBar) findViewById(R.id.grant_up_progressbar2);
		mMaskingView1 = findViewById(R.id.grant_mask1);
		mMaskingView2 = findViewById(R.id.grant_mask2);

		//		mEditName是姓名的输入框
		mEditId.setOnFocusChangeListener(focusChangeListener);
		mEditId.addTextChangedListener(watcherId);

		// Both fields share the focus listener, which checks the ID length and refreshes the
		// button.
		mEditName.setOnFocusChangeListener(focusChangeListener);
		mEditName.addTextChangedListener(watcherName);

		if (!isMX4())
			mEditName.setFilters(new InputFilter[] { Utils.getInputNoBlankFilter() }); //过滤输入空格

		// Every click goes to listener, which branches by view id.
		mDate.setOnClickListener(listener);
		mPhotoImg1.setOnClickListener(listener);
		mPhotoImg2.setOnClickListener(listener);
		mDelImg1.setOnClickListener(listener);
		mDelImg2.setOnClickListener(listener);
		mImageDetailLayout.setOnClickListener(listener);
		mExample.setOnClickListener(listener);
		mBtnNext.setOnClickListener(listener);
		mBack.setOnClickListener(listener);
	}

	//	选择相册的时候用的
	final void pickPicture(String imgId) {
		// The gallery returns a content URI, which onActivityResult resolves to a file path.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		mCurrCorpImageId = imgId;
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}

	// 身份证号监听器
	TextWatcher watcherId = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The value is stored trimmed, so leading or trailing spaces never reach the upload or
			// the 18-character check.
			String id = mEditId.getText().toString().trim();
			setGrantCerId(id);
			sendMessage_();

		}
	};
	// 姓名监听器
	TextWatcher watcherName = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String name = mEditName.getText().toString().trim();
			setGrantCerName(name);

			sendMessage_();

		}
	};

	/**
	 * Fires both when a field gains focus and when it loses it, so a short ID also raises the
	 * warning when the field is entered.
	 */
	View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			if (v.getId() == R.id.grant_person_idcard) {
				if (mEditId.getText().toString().trim().length() != 18) {
					Toast.makeText(getContext(), R.string.IDnumberWrong, Toast.LENGTH_LONG).show();
				}
			}
			sendMessage_();
		}
	};

	/**
	 * Posts message 2 so each button-state check runs on the handler, after any messages already
	 * queued.
	 */
	final void sendMessage_() {
		Message msg = new Message();
		msg.what = 2;
		handler.sendMessage(msg);
	}

	//	根据相应的情况控制mask和delete的显隐
	// 图片上传成功后
	private void serverUpadateUi(boolean status, String imgId) {
		// Slot ids arrive as strings; putting the constant first lets a null imgId fall through
		// with no change.
		if ( (R.id.grant_corp_up_photo_image1+"").equals(imgId) ) {
			if (status) {
				mDelImg1.setVisibility(View.VISIBLE);
				mMaskingView1.setVisibility(View.INVISIBLE);
				mProgressBar1.setVisibility(View.INVISIBLE);
				mPhotoImg1.setClickable(true);
			} else {
				delPhoto2(imgId);
			}
		} else if ( (R.id.grant_corp_up_photo_image2+"").equals(imgId) ) {
			if (status) {
				mDelImg2.setVisibility(View.VISIBLE);
				mMaskingView2.setVisibility(View.INVISIBLE);
				mProgressBar2.setVisibility(View.INVISIBLE);
				mPhotoImg2.setClickable(true);
			} else {
				delPhoto2(imgId);
			}
		}
	}

	// 父类传数据广播接收者
	class UploadBroadCastReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// -1 is the default when the broadcast has no progress value, which marks it as a
			// result instead of a progress tick.
			int progress_ = intent.getIntExtra(BROADCAST_UPLOAD_PROGRESS, -1);
			// Once a result has been taken, later broadcasts are dropped until the flag is set
			// again; progress ticks before that result still pass.
			if (!messageFromBroadCastFlag) {
				return;
			} else if (progress_ == -1) {
				// one result per upload: progress reports come before it
				messageFromBroadCastFlag = false;
			}
			// Checked in this order: image error, image done, data done, data error; a broadcast
			// carrying several of them is handled only for the first.
			boolean errorStatue = intent.getStringExtra(EXTRA_IMAGE_UPLOAD_ERROR) != null;
			boolean uploadDone = intent.getStringExtra(EXTRA_IMAGE_UPLOAD_DONE) != null;

			String imgId = intent.getStringExtra(EXTRA_IMAGE_ID_STR);
			if (progress_ != -1) {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = progress_;
				Bundle b = new Bundle();
				b.putString(EXTRA_IMAGE_ID_STR, imgId);
				msg.setData(b);
				handler.sendMessage(msg);
			}

			if (errorStatue) {
				String info = intent.getStringExtra(EXTRA_IMAGE_UPLOAD_ERROR);
				Message msg = new Message();
				msg.what = 4;
				Bundle b = new Bundle();
				b.putString("clientException", info);
				b.putString(EXTRA_IMAGE_ID_STR, imgId);
				msg.setData(b);
				handler.sendMessage(msg);
			} else if (uploadDone) {
				// A done broadcast without an image id posts nothing.
				String id = intent.getStringExtra("imageId");
				String info = intent.getStringExtra(EXTRA_IMAGE_UPLOAD_DONE);
				if (id != null) {
					Message msg = new Message();
					msg.what = 3;
					Bundle b = new Bundle();
					b.putString("success", "succe");
					b.putString("imageId", id);
					b.putString("returnMsg", info);
					msg.setData(b);
					handler.sendMessage(msg);
				}
			} else if (intent.getStringExtra(EXTRA_CERDATA_UPLOAD_DONE) != null) {
				Message msg = new Message();
				msg.what = 5;
				handler.sendMessage(msg);
			} else if (intent.getStringExtra(EXTRA_CERDATA_UPLOAD_ERROR) != null) {
				String info = intent.getStringExtra(EXTRA_CERDATA_UPLOAD_ERROR);
				Message msg = new Message();
				msg.what = 6;
				Bundle b = new Bundle();
				b.putString("clientException", info);
				msg.setData(b);
				handler.sendMessage(msg);
			}
		}
	}

	//	显示裁剪后的图片并启动上传服务
	private void setImageResource_(String imgId, Uri imgUri) {

		// Decodes at half width and height (inSampleSize 2), so a 480 by 480 crop shows as 240 by
		// 240. A missing file does nothing, and no upload is started.
		String path = imgUri.getPath();
		File file = new File(path);
		if (file.exists()) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 2;
			Bitmap bMap = BitmapFactory.decodeFile(path, opts);
			if (imgId.equals(""
					+ R.id.grant_corp_up_photo_image1)) {
				mPhotoImg1.setImageBitmap(bMap);
				mProgressBar1.setVisibility(View.VISIBLE);
				mMaskingView1.setVisibility(View.VISIBLE);
				mPhotoImg1.setClickable(false);
				// uploadType 1008 uploads one photo; the imageId extra lets the result broadcast
				// name the right slot.
				Intent intent = new Intent(getContext(), UploadService.class);
				
				intent.putExtra("imageId", "" + R.id.grant_corp_up_photo_image1);
				intent.putExtra("image_path", mPhotoPathCrop);
				intent.putExtra("uploadType", 1008);
				startService(intent);

			} else if (imgId.equals(""
					+ R.id.grant_corp_up_photo_image2)) {
				mPhotoImg2.setImageBitmap(bMap);
				mProgressBar2.setVisibility(View.VISIBLE);
				mMaskingView2.setVisibility(View.VISIBLE);
				mPhotoImg2.setClickable(false);
				Intent intent = new Intent(getContext(), UploadService.class);
				
				intent.putExtra("imageId", "" + R.id.grant_corp_up_photo_image2);
				intent.putExtra("image_path", mPhotoPathCrop);
				intent.putExtra("uploadType", 1008);
				startService(intent);
			}
			// 申请完成后要去改变按钮的状态
			sendMessage_();
		}
	}

	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { // 在这里可以得到裁剪来的照片
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery: the file path is read from the DATA column; a null cursor or a null path ends
		// here, and the slot stays empty.
		if (requestCode == REQUEST_PICK_IMAGE) {
			if (data != null) {
				// 得到图片的路径，接下来进行裁剪
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
				if (cursor == null) {
					return;
				}
				cursor.moveToFirst();

				int idx = cursor.getColumnIndex(proj[0]);
				String path = cursor.getString(idx);
				cursor.close();
				if (path == null) {
					return;
				}

				startPhotoZoom(Uri.fromFile(new File(path)), 480,
						mCurrCorpImageId);
			}
		} else if (requestCode == REQUEST_TAKE_PHOTO) {
			// Camera: crops the file written to mPhotoPath, but only when the camera reported
			// success.
			if (resultCode == RESULT_OK) {
				// 得到图片的路径，接下来进行裁剪
				startPhotoZoom(Uri.fromFile(new File(mPhotoPath)), 480,
						mCurrCorpImageId);
			}
		} else if (requestCode == REQUEST_CROP) {
			// Crop: only a file that exists at mPhotoPathCrop is shown and uploaded, using the
			// slot remembered in mCurrImgId.
			if (resultCode == RESULT_OK && mPhotoPathCrop != null
					&& new File(mPhotoPathCrop).exists()) { // 截图成功
				// 在这里发送handler消息,用于将图片显示在ImageView上
				setImageResource_(mCurrImgId,
						Uri.fromFile(new File(mPhotoPathCrop)));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered here and again in onStart and onResume; the flag in
		// registBroadCast keeps it to one registration.
		setContentView(R.layout.grant_corporation_upload_data);
		setTitle();
		initView();
		registBroadCast();
		sendMessage_();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset so that the next upload result is accepted after returning from the camera or
		// cropper.
		registBroadCast();
		messageFromBroadCastFlag = true;
		//		更换图片资源地址
		if (getGrantCorpImage1() != null && getGrantCorpImage1().length() != 0) {
			if (new File(getGrantCorpImage1()).exists()) {
				mPhotoImg1.setImageURI(Uri.fromFile(new File(getGrantCorpImage1())));
				mDelImg1.setVisibility(View.VISIBLE);
			}
		}
		if (getGrantCorpImage2() != null && getGrantCorpImage2().length() != 0) {
			if (new File(getGrantCorpImage2()).exists()) {
				mPhotoImg2.setImageURI(Uri.fromFile(new File(getGrantCorpImage2())));
				mDelImg2.setVisibility(View.VISIBLE);
			}
		}
		// setText triggers the watchers, which store the same values again and post message 2.
		if (getGrantCerName() != null) {
			mEditName.setText(getGrantCerName());
		}
		if (getGrantCerId() != null) {
			mEditId.setText(getGrantCerId());
		}
		if (getGrantCerDate() != null) {
			mDateText.setText(getGrantCerDate());
			mDateText.setTextColor(android.graphics.Color.BLACK);
		}
		sendMessage_();

		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		registBroadCast();
	}

	@Override
	protected void onStop() {
		// Unregisters only if registered, matching the guard in registBroadCast.
		if (mReceiverRegistered) {
			unregisterReceiver(mUploadBroadCastReceive);
			mReceiverRegistered = false;
		}
		super.onStop();

	}

	//	注册广播，用来处理图片上传出现的错误
	private void registBroadCast() {
		if (mReceiverRegistered) {
			return;
		}
		mReceiverRegistered = true;
		mUploadBroadCastReceive = new UploadBroadCastReceive();
		IntentFilter mIntentFilter = new IntentFilter(
				BROADCAST_UPLOAD_FILTER_GRANT);
		registerReceiver(mUploadBroadCastReceive, mIntentFilter);
	}

	private void setTitle() {
		TextView title_ = (TextView) findViewById(R.id.common_navi_title_id);
		title_.setText(getResources().getString(R.string.grant_corp_upload_corp_data));
	}

	/**
	 * Asks the system crop activity for a square crop of size by size pixels, written to a new
	 * temp file. The crop path is stored as the slot's local image before the crop returns;
	 * onResume shows it only if the file exists.
	 */
	private void startPhotoZoom(Uri uri, int size, String imgId) {
		mPhotoPathCrop = new File(getFILE_PATH_TEMP(), String.format("%s.jpg", System.currentTimeMillis())).getAbsolutePath();

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size); // 图片截取之后的像素值x
		intent.putExtra("outputY", size); // y
		intent.putExtra("return-data", false);
		intent.putExtra("output", Uri.fromFile(new File(mPhotoPathCrop)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		if (imgId.equals("" + R.id.grant_corp_up_photo_image1)) {
			setGrantCorpImage1(mPhotoPathCrop);
		} else if (imgId.equals("" + R.id.grant_corp_up_photo_image2)) {
			setGrantCorpImage2(mPhotoPathCrop);
		}

		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivityForResult(intent, REQUEST_CROP);
	}


}
