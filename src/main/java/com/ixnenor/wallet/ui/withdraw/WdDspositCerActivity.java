/*
 * Collects a name, an 18-character ID number, an expiry date and two cropped photos for a
 * withdrawal deposit certificate, then submits them through UploadService. Each photo comes from
 * the camera or the media library and goes through the system crop activity into a temp file. The
 * cropped file is shown at half resolution and sent to the service for upload. A receiver
 * registered for BROADCAST_UPLOAD_FILTER_WD while the activity is started, and a Handler keyed on
 * message codes 1 to 6, apply progress, image results, errors and final success to the screen.
 * Entered values and crop paths are stored through the base-class setters so that onResume can
 * repaint them.
 */
package com.ixnenor.wallet.ui.withdraw;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.views.XihaUploadProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class WdDspositCerActivity extends WdDepositBaseActivity {

	// request code
	public static final int REQUEST_PICK_IMAGE = 0x0FA1;
	/**
	 * These request codes let onActivityResult tell a library pick, a camera capture and a crop
	 * result apart.
	 */
	public static final int REQUEST_TAKE_PHOTO = 0x0FA2;
	public static final int REQUEST_CROP = 0x0FA3;

	// 拍照图片的路径
	private String mPhotoPath;
	/**
	 * Slot id of the image view whose chooser dialog was last opened, held as the decimal string
	 * of its view id. The crop result uses it to decide which slot receives the picture.
	 */
	String mCurrImgId = "";
	
	// 上传结果接收事件
	public static final String BROADCAST_UPLOAD_FILTER_WD = "com.ixnenor.wallet.broadcast.upload.wd";
	//进展
	public static final String BROADCAST_UPLOAD_PROGRESS = "progressCount";
	// 提取纸片影印件上传完毕的标志
	public static final String EXTRA_IMAGE_UPLOAD_DONE = "doneMsg";
	// 提取纸片影印件上传出错的标志
	public static final String EXTRA_IMAGE_UPLOAD_ERROR = "errorMag";
	// 提取完整数据上传完毕的标志
	public static final String EXTRA_CERDATA_UPLOAD_DONE = "uploadCerDataDone";
	// 提取完整数据上传出错的标志
	public static final String EXTRA_CERDATA_UPLOAD_ERROR = "uploadCerDataAfterError";
	// 提取发生对应的图片id
	public static final String EXTRA_IMAGE_ID_STR = "imageId";


	// ------------------------------------------------------------------------
	// UI界面
	// ------------------------------------------------------------------------
	// 主界面控件
	EditText mEditName; // 姓名
	EditText mEditId; // 证件号
	TextView mDateText; // 有效期
	RelativeLayout mImageDetailLayout; // 查看大图界面

	// 支持的证件照影印件
	ImageView mPhotoImg1;
	ImageView mPhotoImg2;
	ImageView mDelImg1;
	ImageView mDelImg2;
	Button mBtnNext; // 下一步
	ImageView mImageDetailImage; // 查看大图显示界面

	// 自定义界面
	AlertDialog mTakeDialog;

	/**
	 * Slot id taken from the dialog tag in takePhoto or pickPicture. startPhotoZoom uses it to
	 * pick which base-class crop path to set.
	 */
	private String mCurrCorpImageId;
	/**
	 * Absolute path of the crop output file, with a fresh millisecond-timestamp name for each
	 * crop. It is also sent to the upload service as image_path.
	 */
	private String mPhotoPathCrop;

	// 上传进度条
	XihaUploadProgressBar mProgressBar1;
	XihaUploadProgressBar mProgressBar2;
	// 正在上传界面
	View mMaskingView1;
	View mMaskingView2;

	/**
	 * Month is zero-based, as Calendar and DatePicker use it. Each date pick updates these three,
	 * so the picker reopens on the last chosen date.
	 */
	int year; // 有效期－年
	int month; // 有效期－月
	int day; // 有效期－日

	/**
	 * registBroadCast replaces this with a new instance on each registration, so onStop always
	 * unregisters the instance that was registered.
	 */
	private UploadBroadCastReceive mUploadBroadCastReceive = new UploadBroadCastReceive(
			this);
	boolean messageFromBroadCastFlag = true;
	/**
	 * Guards against registering twice from onCreate, onStart and onResume, and against
	 * unregistering twice in onStop.
	 */
	private boolean mReceiverRegistered = false;
	
	/**
	 * Starts true and is cleared by message 4. This class never sets it back, so after an image
	 * error, messages naming a slot no longer force that slot's uploading overlay.
	 */
	boolean mFlagImgError = true;

	// 处理UI更新逻辑
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Every message first hides the global progress dialog, including the one shown when
			// "next" is tapped.
			Config.hideProgress();

			// A message naming a slot, while no image error has occurred, puts that slot into its
			// uploading look: bar and mask shown, delete icon hidden, image not clickable. Slot
			// ids are compared as strings, so senders must use "" + R.id.
			if (msg.getData().getString(EXTRA_IMAGE_ID_STR) != null && mFlagImgError) {
				String imgId = msg.getData().getString(EXTRA_IMAGE_ID_STR);
				if (imgId.equals("" + R.id.wd_dsposit_img_1)) {
					mProgressBar1.setVisibility(View.VISIBLE);
					mMaskingView1.setVisibility(View.VISIBLE);
					mDelImg1.setVisibility(View.INVISIBLE);
					mPhotoImg1.setClickable(false);
				} else if (imgId.equals("" + R.id.wd_dsposit_img_2)) {
					mProgressBar2.setVisibility(View.VISIBLE);
					mMaskingView2.setVisibility(View.VISIBLE);
					mDelImg2.setVisibility(View.INVISIBLE);
					mPhotoImg2.setClickable(false);
				}
			}

			switch (msg.what) {
			// 进度条过程
			case 1:
				// Progress messages carry the slot id extra and the progress value in arg1.
				String imgId1 = msg.getData().getString(EXTRA_IMAGE_ID_STR);
				if (imgId1.equals("" + R.id.wd_dsposit_img_1)) {
					mProgressBar1.setProgressNotInUiThread(msg.arg1);
				} else if (imgId1.equals("" + R.id.wd_dsposit_img_2)) {
					mProgressBar2.setProgressNotInUiThread(msg.arg1);
				}
				break;
			// 是否能使用"下一步"
			case 2:
				// First character of the date placeholder text. While the date view still contains
				// it, no date has been chosen.
				String msgTemp_ = getResources().getString(
						R.string.wd_dspoist_cer_choice).substring(0, 1);
				// "Next" is enabled only when the name is non-empty, the trimmed ID is exactly 18
				// characters long, the date is chosen and both delete icons are visible. Delete
				// icons become visible after a successful upload or when onResume finds an
				// existing crop file. For example, 17 ID characters keep the button disabled.
				if (mEditName.getText() != null
						&& mEditName.getText().length() != 0
						&& mEditId.getText() != null
						&& mEditId.getText().length() != 0
						&& (mDateText.getText() != null & !mDateText.getText()
								.toString().contains(msgTemp_))
						&& mDelImg1.getVisibility() == View.VISIBLE
						&& mDelImg2.getVisibility() == View.VISIBLE
						&& mEditId.getText().toString().trim().length() == 18
						) {

					// The background and clickability change together, so a disabled button both
					// looks and acts inactive.
					mBtnNext.setBackgroundResource(R.drawable.loan_btn_mordal);
					mBtnNext.setClickable(true);
				} else {
					mBtnNext.setBackgroundResource(R.drawable.loan_btn_mordal_undo);
					mBtnNext.setClickable(false);
				}
				break;
			// 单个图片上传更新主UI
			case 3:
				// returnMsg is the server's JSON reply. uploadImageEvent parses it and settles the
				// slot, and the queued recheck then updates "next".
				String returnMsg = msg.getData().getString("returnMsg");
				uploadImageEvent(msg.getData()
						.getString(EXTRA_IMAGE_ID_STR), returnMsg);
				sendMessage_();
				break;
			// 图片上传错误
			case 4:
			    // Shows the exception text followed by the client_error string, then resets the
			    // slot to empty so the user can pick again.
			    String msgImg = msg.getData().getString("clientException");
			    mFlagImgError = false;
				showToast(getContext(),msgImg+getResources().getString(R.string.client_error));
				delPhoto2(msg.getData().getString(EXTRA_IMAGE_ID_STR));
				sendMessage_();
				break;
			// 全部成功
			case 5:
				// Message 5 ends the flow: the service is stopped and the waiting screen opens.
				successAll();
				break;
			// 数据上传错误
			case 6:
				// Builds the toast as client_error + "(" + exception text.
				Config.hideProgress();
				showToast(
						getContext(),
						getResources().getString(R.string.client_error) + "("
								+ msg.getData().getString("clientException"));
				break;
			default:
				break;
			}
		}
	};

	// 删除照片
	final void delPhoto(String id) {
		// Keyed by the delete-icon ids, not the slot ids. Clearing the stored crop path stops
		// onResume from repainting the photo, and making the slot clickable again lets a tap
		// reopen the chooser.
		if (id.equals("" + R.id.add_dsposit_cer_del_1)) {
			setWdCorpImag1(null);
			mPhotoImg1.setImageResource(R.drawable.add_img_d);
			mDelImg1.setVisibility(View.INVISIBLE);
			mPhotoImg1.setClickable(true);
			setWdCorpImag1(null);

		} else if (id.equals("" + R.id.add_dsposit_cer_del_2)) {
			setWdCorpImag2(null);
			mPhotoImg2.setImageResource(R.drawable.add_img_d);
			mDelImg2.setVisibility(View.INVISIBLE);
			mPhotoImg2.setClickable(true);
			setWdCorpImag2(null);
		}
		sendMessage_();
	}

	// 图片上传失败删除图片
	final void delPhoto2(String id) {
		// Keyed by the slot ids and used after a failed upload. Unlike delPhoto, it also hides the
		// mask and progress bar left from the upload.
		if (id.equals("" + R.id.wd_dsposit_img_1)) {
			setWdCorpImag1(null);
			mMaskingView1.setVisibility(View.INVISIBLE);
			mProgressBar1.setVisibility(View.INVISIBLE);
			mPhotoImg1.setImageResource(R.drawable.add_img_d);
			mDelImg1.setVisibility(View.INVISIBLE);
			mPhotoImg1.setClickable(true);

		} else if (id.equals("" + R.id.wd_dsposit_img_2)) {
			setWdCorpImag2(null);
			mMaskingView2.setVisibility(View.INVISIBLE);
			mProgressBar2.setVisibility(View.INVISIBLE);
			mPhotoImg2.setImageResource(R.drawable.add_img_d);
			mDelImg2.setVisibility(View.INVISIBLE);
			mPhotoImg2.setClickable(true);
		}
		sendMessage_();
	}

	// 回退事件
	final void goBack() {
		finish();
	}

	private void initView() {

		// 初始化有效期日期选择的默认值
		try {
			// Seeds the date picker with today's date; for example, June gives month 5. If this
			// fails, the fields stay 0.
			Calendar calendar = Calendar.getInstance(Locale.CHINA);
			calendar.setTime(new Date(System.currentTimeMillis()));
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ImageView btn_return = (ImageView) findViewById(R.id.ac_nav_back_btn_reg);
		mEditName = (EditText) findViewById(R.id.wd_dsposit_edit_name);
		mEditId = (EditText) findViewById(R.id.wd_dsposit_edit_id);
		mDateText = (TextView) findViewById(R.id.wd_dsposit_date_text);
		
		RelativeLayout mDateLayout = (RelativeLayout) findViewById(R.id.wd_dsposit_date_layout);
		TextView mProvidedImageDetail = (TextView) findViewById(R.id.wd_dsposit_provided_images_detail);
		mPhotoImg1 = (ImageView) findViewById(R.id.wd_dsposit_img_1);
		mPhotoImg2 = (ImageView) findViewById(R.id.wd_dsposit_img_2);
		mDelImg1 = (ImageView) findViewById(R.id.add_dsposit_cer_del_1);
		mDelImg2 = (ImageView) findViewById(R.id.add_dsposit_cer_del_2);
		mBtnNext = (Button) findViewById(R.id.wd_dsposit_btn_next);
		mImageDetailLayout = (RelativeLayout) findViewById(R.id.wd_dsposit_image_detail_layout);
		mImageDetailImage = (ImageView) findViewById(R.id.wd_dsposit_image_detail_img);

		// 上传界面
		mProgressBar1 = (XihaUploadProgressBar) findViewById(R.id.wd_dsposit_img_progressbar_1);
		mProgressBar2 = (XihaUploadProgressBar) findViewById(R.id.wd_dsposit_img_progressbar_2);
		mMaskingView1 = findViewById(R.id.wd_dsposit_img_masking_1);
		mMaskingView2 = findViewById(R.id.wd_dsposit_img_masking_2);

		// Focus changes and text edits on both fields queue the "next" recheck.
		mEditId.setOnFocusChangeListener(focusChangeListener);
		mEditId.addTextChangedListener(watcherId);
		mEditName.setOnFocusChangeListener(focusChangeListener);
		mEditName.addTextChangedListener(watcherName);
		// The filter from Utils is applied to the name field unless isMX4() returns true.
		if(!isMX4()) mEditName.setFilters(new InputFilter[]{Utils.getInputNoBlankFilter()});
		mDateLayout.setOnClickListener(listener);
		mPhotoImg1.setOnClickListener(listener);
		mPhotoImg2.setOnClickListener(listener);
		mDelImg1.setOnClickListener(listener);
		mDelImg2.setOnClickListener(listener);
		mImageDetailLayout.setOnClickListener(listener);
		mProvidedImageDetail.setOnClickListener(listener);
		mBtnNext.setOnClickListener(listener);
		btn_return.setOnClickListener(listener);
	}

	// 从媒体库里面取照片
	final void pickPicture(String currCorpImageId) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		// The slot is stored before launching because the pick result carries only the request
		// code.
		mCurrCorpImageId = currCorpImageId;
		startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}

	// 注册广播
	private void registBroadCast() {
		if (mReceiverRegistered) {
			return;
		}
		// A new receiver is created for each registration; see the field comment.
		mUploadBroadCastReceive = new UploadBroadCastReceive(this);
		IntentFilter intentFilter = new IntentFilter(
				BROADCAST_UPLOAD_FILTER_WD);
		registerReceiver(mUploadBroadCastReceive, intentFilter);
		mReceiverRegistered = true;
	}

	final void sendMessage_() {
		// Queues what=2 instead of checking inline, so the check runs after the current callback
		// has finished updating the views.
		Message mes = new Message();
		mes.what = 2;
		handler.sendMessage(mes);
	}

	// 根据上传结果更新UI
	private void serverUpadateUi(boolean flag, String imgId) {
		// On success the delete icon appears. That icon is what both the "next" check and the
		// tap-to-enlarge branch treat as "photo present". On failure the slot is reset.
		if (("" + R.id.wd_dsposit_img_1).equals(imgId)) {
			if (flag) {
				mDelImg1.setVisibility(View.VISIBLE);
				mMaskingView1.setVisibility(View.INVISIBLE);
				mProgressBar1.setVisibility(View.INVISIBLE);
				mPhotoImg1.setClickable(true);
			} else {
				delPhoto2(imgId);
			}

		} else if (("" + R.id.wd_dsposit_img_2).equals(imgId)) {
			if (flag) {
				mDelImg2.setVisibility(View.VISIBLE);
				mMaskingView2.setVisibility(View.INVISIBLE);
				mProgressBar2.setVisibility(View.INVISIBLE);
				mPhotoImg2.setClickable(true);
			} else {
				delPhoto2(imgId);
			}
		}
		return;
	}

	// 通过图片id和本地Uri设置界面，并启动后台服务上传
	private void setImageResource_(String ImageID, Uri infoUri) {
		// Nothing happens unless the file exists. inSampleSize 2 halves each dimension, so a
		// 480×480 crop displays as a 240×240 bitmap.
		String path = infoUri.getPath();

		// 设置界面
		if (new File(path).exists()) {
			BitmapFactory.Options opts = new BitmapFactory.Options();// 获取缩放像素参数
			opts.inSampleSize =2;

			// 设置图片
			Bitmap bmap = BitmapFactory.decodeFile(path, opts);
			if (ImageID.equals("" + R.id.wd_dsposit_img_1)) {
				mPhotoImg1.setImageBitmap(bmap);
				mProgressBar1.setVisibility(View.VISIBLE);
				mMaskingView1.setVisibility(View.VISIBLE);
				mPhotoImg1.setClickable(false);
				// 传值到服务后台上传，类型为影印件
				Intent imageUploadIntent = new Intent(getContext(),
						UploadService.class);
				imageUploadIntent.putExtra(EXTRA_IMAGE_ID_STR,""+ R.id.wd_dsposit_img_1);
				// The upload is given mPhotoPathCrop, the latest crop output; onActivityResult
				// builds infoUri from the same path.
				imageUploadIntent.putExtra("image_path", mPhotoPathCrop);
				imageUploadIntent.putExtra("uploadType", 1004);
				startService(imageUploadIntent);
			} else if (ImageID.equals("" + R.id.wd_dsposit_img_2)) {
				mPhotoImg2.setImageBitmap(bmap);
				mProgressBar2.setVisibility(View.VISIBLE);
				mMaskingView2.setVisibility(View.VISIBLE);
				mPhotoImg2.setClickable(false);
				// 传值到服务后台上传，类型为影印件
				Intent imageUploadIntent = new Intent(getContext(),
						UploadService.class);
				imageUploadIntent.putExtra(EXTRA_IMAGE_ID_STR,""+ R.id.wd_dsposit_img_2);
				imageUploadIntent.putExtra("image_path", mPhotoPathCrop);
				imageUploadIntent.putExtra("uploadType", 1004);
				startService(imageUploadIntent);
			}

			// 发送消息，改变UI界面
			sendMessage_();
		}
	}

	// 设置中间主题标题
	private void setTitle() {
		// Replaces the shared title view's text with this screen's title.
		TextView title = (TextView) findViewById(R.id.add_debit_card_title);
		title.setText(getResources().getString(R.string.loan_wd_repayment_deposit_company));
	}

	// 剪切图片
	private void startPhotoZoom(Uri uri, int size, String currImgId) {

		// Output goes to a new <millis>.jpg in the base-class temp directory.
		mPhotoPathCrop = new File(getFILE_PATH_TEMP(),
				String.format("%s.jpg", System.currentTimeMillis()))
				.getAbsolutePath();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
		intent.putExtra("crop", "true");
		// A 1:1 aspect ratio with outputX and outputY equal to size gives a square crop; callers
		// pass 480, so the result is 480×480.
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		// With return-data false, the crop activity writes the image to the EXTRA_OUTPUT file
		// instead of returning it in the intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(mPhotoPathCrop)));// 裁剪后图片的Uri路径
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true);
		// The base-class path is set before the crop runs. onResume therefore repaints the slot
		// only once the cropped file exists.
		if (currImgId.equals("" + R.id.wd_dsposit_img_1)) {
			setWdCorpImag1(mPhotoPathCrop);
		} else if (currImgId.equals("" + R.id.wd_dsposit_img_2)) {
			setWdCorpImag2(mPhotoPathCrop);
		}

		startActivityForResult(intent, REQUEST_CROP);
	}

	// 启动后台信息上传服务上传信息
	final void startUploadDataService() {
		Intent imageUploadIntent = new Intent(getContext(), UploadService.class);
		imageUploadIntent.putExtra("uploadType", 1005);
		// The service receives the name, the ID, the date (with Utils.delCharacter applied, or "0"
		// when none is set) and the two server paths stored by uploadImageEvent.
		imageUploadIntent.putExtra("cerName", getCerName());
		imageUploadIntent.putExtra("cerId", getCerId());
		imageUploadIntent
				.putExtra("cerDate", (getCerDate() == null) ? "0" : Utils
						.delCharacter(getCerDate()));
		imageUploadIntent.putExtra("cerImage1", getImageServerPath1());
		imageUploadIntent.putExtra("cerImage2", getImageServerPath2());
		startService(imageUploadIntent);
	}

	// 全部上传成功，停止上传服务并跳转到等待审核界面
	final void successAll() {
		// Stopping the service here ends any upload work before the waiting-for-verification
		// screen opens with status wd_status_wait.
		Intent intentUpload = new Intent(getContext(), UploadService.class);
		stopService(intentUpload);

		Intent intent = new Intent(getContext(),
				WdWaitVertifyActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra("wd_status_key", "wd_status_wait");
		startActivity(intent);
	}

	// 照相
	final void takePhoto(String currCorp) {
		// The camera writes the full image to a timestamped .png in the temp directory. mPhotoPath
		// keeps that path for the REQUEST_TAKE_PHOTO result.
		File file = new File(getFILE_PATH_TEMP(), String.format("%s.png",
				System.currentTimeMillis()));
		mPhotoPath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		mCurrCorpImageId = currCorp;
		startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	// 解析上传图片返回的信息
	final void uploadImageEvent(String uploadImgId, String msg) {
		// retcode is read before data. A reply with "0000" but no data still counts as success,
		// with an empty server path. Unparsable JSON leaves retcode empty, so the toast reads
		// client_error + "(". For example, {"retcode":"0000","data":{"file_path":"a"}} for slot 1
		// stores "a" as server path 1.
		boolean flag = false;
		String returnImageName = "";
		String retcode = "";
		try {
			JSONObject object = new JSONObject(msg);
			retcode = object.getString("retcode");
			returnImageName = object.getJSONObject("data").getString(
					"file_path");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (retcode.equals("0000")) { // 成功
			if (uploadImgId.equals("" + R.id.wd_dsposit_img_1)) {
				setImageServerPath1(returnImageName);
				flag = true;
			} else if (uploadImgId.equals("" + R.id.wd_dsposit_img_2)) {
				setImageServerPath2(returnImageName);
				flag = true;
			}
		} else {// 失败
			flag = false;
			showToast(
					getContext(),
					(getResources().getString(R.string.client_error) + "("
							+ retcode));
		}
		serverUpadateUi(flag, uploadImgId);
	}

	// ------页面返回结果
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A library pick resolves the content Uri to a file path through the DATA column. It
		// returns quietly if the cursor or the path is null, then crops at 480.
		if (requestCode == REQUEST_PICK_IMAGE) {
			if (intent != null) {
				Uri mImageCaptureUri = intent.getData();
				String filePath_temp = "";

				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(mImageCaptureUri,
						filePathColumn, null, null, null);
				if (cursor == null) {
					return;
				}
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				filePath_temp = cursor.getString(columnIndex);
				cursor.close();
				if (filePath_temp == null) {
					return;
				}
				File file_temp_readAll = new File(filePath_temp);

				startPhotoZoom(Uri.fromFile(file_temp_readAll), 480,
						mCurrCorpImageId);
			}

		} else if (requestCode == REQUEST_TAKE_PHOTO) {
			// The camera branch crops mPhotoPath only when the result is RESULT_OK.
			if (resultCode == RESULT_OK) {
				startPhotoZoom(Uri.fromFile(new File(mPhotoPath)), 480,
						mCurrCorpImageId);
			}
		} else if (requestCode == REQUEST_CROP) {
			// The crop branch uses mCurrImgId, which was set when the chooser was opened, to
			// choose the slot.
			if (resultCode == RESULT_OK) {
				if (mPhotoPathCrop != null) {
					if (new File(mPhotoPathCrop).exists()) {
						setImageResource_(mCurrImgId,
								Uri.fromFile(new File(mPhotoPathCrop)));
					}
				}
			}
		}
	}

	// -------OnCreate
	protected void onCreate(Bundle savedInstanceState) {
		// Views must exist before the receiver is registered and before the first recheck, which
		// starts the "next" button disabled.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_wd_dsposit_cer);

		// 页面标题
		setTitle();
		//　控件初始化
		initView();
		// 注册
		registBroadCast();
		// 后台消息同步提交前台处理信息
		sendMessage_();
	}

	// 返回键处理
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key is still passed to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 友盟统计
	protected void onPause() {
		super.onPause();
		// The analytics agent is paired with onResume for session tracking.
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Re-registers the receiver, then repaints stored crop files that exist, the name, the ID
		// and the date, showing the date in black as in onDateSet.
		registBroadCast();
		messageFromBroadCastFlag = true;
		
		// 设置背景
		if (getCorpImage1() != null && getCorpImage1().length() != 0
				&& new File(getCorpImage1()).exists()) {
			mPhotoImg1.setImageURI(Uri.fromFile(new File(getCorpImage1())));
			mDelImg1.setVisibility(View.VISIBLE);
		}
		if (getCorpImage2() != null && getCorpImage2().length() != 0
				&& new File(getCorpImage2()).exists()) {
			mPhotoImg2.setImageURI(Uri.fromFile(new File(getCorpImage2())));
			mDelImg2.setVisibility(View.VISIBLE);
		}

		if (getCerName() != null) {
			mEditName.setText(getCerName());
		}
		if (getCerId() != null) {
			mEditId.setText(getCerId());
		}
		
		if(getCerDate()!=null){
			mDateText.setText(getCerDate());
			mDateText.setTextColor(Color.BLACK);
		}
		
		sendMessage_();
	}

	// 焦点改变事件
	View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		// On any focus change of the ID field, a trimmed length other than 18 shows a warning
		// toast; for example, 17 characters triggers it.
		public void onFocusChange(View view, boolean hasFocus) {
			if (view.getId() == R.id.wd_dsposit_edit_id) {
				if (mEditId.getText().toString().trim().length() != 18) {
					Toast.makeText(getContext(), R.string.corpid_verify_fail,
							Toast.LENGTH_LONG).show();
				}
			}
			sendMessage_();
		}
	};

	// 证件号改变监听
	class IdTextWatcher implements TextWatcher {
		/**
		 * Only afterTextChanged acts; each edit queues a recheck of "next".
		 */
		public IdTextWatcher() {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			sendMessage_();
		}
	}

	TextWatcher watcherId = new IdTextWatcher();

	// 姓名改变监听
	class NameTextWatcher implements TextWatcher {
		/**
		 * Same as IdTextWatcher, but for the name field.
		 */
		public NameTextWatcher() {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			sendMessage_();
		}
	}

	TextWatcher watcherName = new NameTextWatcher();

	// 日期监听
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int years, int months, int days) {
			String mon;
			String dayStr;
			if ((months + 1) < 10) {
				mon = "0" + (months + 1);
			} else {
				mon = months + 1 + "";
			}
			if (days < 10) {
				dayStr = "0" + days;
			} else {
				dayStr = "" + days;
			}
			String str = (years + "." + mon + "." + dayStr);
			year = years;
			month = months;
			day = days;
			mDateText.setTextColor(Color.BLACK);
			mDateText.setText(str);
			// 设置证件到期日
			setWdCerDate(str);
			sendMessage_();
		}
	};

	// 点击事件监听
	android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
		// Tapping a slot that shows its delete icon opens the enlarged view of the stored crop.
		// Otherwise it opens the camera/library chooser.
		public void onClick(View view) {
			
			if (view.getId() == R.id.wd_dsposit_date_layout) {
				DatePickerDialog dialog = new DatePickerDialog(getContext(),
						dateSetListener, year, month, day);
				dialog.show();
			} else if (view.getId() == R.id.wd_dsposit_img_1
					|| view.getId() == R.id.wd_dsposit_img_2) {
				if (view.getId() == R.id.wd_dsposit_img_1
						&& mDelImg1.getVisibility() == View.VISIBLE) {
					mImageDetailLayout.setVisibility(View.VISIBLE);
					if (getCorpImage1() != null
							&& getCorpImage1().length() != 0) {
						mImageDetailImage.setImageURI(Uri
								.fromFile(new File(getCorpImage1())));
					}
				} else if (view.getId() == R.id.wd_dsposit_img_2
						&& mDelImg2.getVisibility() == View.VISIBLE) {
					mImageDetailLayout.setVisibility(View.VISIBLE);
					if (getCorpImage2() != null
							&& getCorpImage2().length() != 0) {
						mImageDetailImage.setImageURI(Uri
								.fromFile(new File(getCorpImage2())));
					}
				} else {
					// 还没有图片时弹出拍照/选图对话框
					mCurrImgId = "" + view.getId();
					mTakeDialog = new AlertDialog.Builder(getContext()).create();
					mTakeDialog.show();
					Window window = mTakeDialog.getWindow();
					// The custom layout is set only after show(), when the dialog window exists.
					window.setContentView(R.layout.dialog);
					TextView tv_captrue_cer = (TextView) window
							.findViewById(R.id.dialog_captrue_cer);
					tv_captrue_cer.setText(getResources().getString(
							R.string.loan_photos_from_cameras));
					// The slot id is stored as a tag so that takePhotoListener knows which slot to
					// fill.
					tv_captrue_cer.setTag("" + view.getId());

					TextView tv_choice_cer = (TextView) window
							.findViewById(R.id.dialog_choice_cer);
					tv_choice_cer.setText(getResources().getString(
							R.string.loan_more_photos));
					tv_choice_cer.setTag("" + view.getId());

					TextView tv_cancle = (TextView) window
							.findViewById(R.id.dialog_cancle);
					tv_cancle.setText(getResources().getString(
							R.string.loan_cacle_selector));

					tv_captrue_cer.setOnClickListener(takePhotoListener);
					tv_choice_cer.setOnClickListener(takePhotoListener);
					tv_cancle.setOnClickListener(takePhotoListener);
				}
			} else if (view.getId() == R.id.add_dsposit_cer_del_1
					|| view.getId() == R.id.add_dsposit_cer_del_2) {
				delPhoto("" + view.getId());
			} else if (view.getId() == R.id.wd_dsposit_image_detail_layout) {
				// Tapping the enlarged view hides it again.
				mImageDetailLayout.setVisibility(View.GONE);
			} else if (view.getId() == R.id.ac_nav_back_btn_reg) {
				finish();
			} else if (view.getId() == R.id.wd_dsposit_provided_images_detail) {
				Intent intent = new Intent(getContext(),
						XihaPayCerExampleActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.putExtra(XihaPayCerExampleActivity.TYPE,
						XihaPayCerExampleActivity.TYPE_WD);
				startActivity(intent);
			} else if (view.getId() == R.id.wd_dsposit_btn_next) {
				// 提交数据
				Config.showProgress(getContext(), R.string.loading);
				setWdCerName(mEditName.getText().toString().trim());
				setWdCerId(mEditId.getText().toString().trim());
				startUploadDataService();
			} else if (view.getId() == R.id.ac_nav_back_btn_reg) {
				goBack();
			}
		}
	};

	View.OnClickListener takePhotoListener = new View.OnClickListener() {
		public void onClick(View view) {
			// Both choice views carry the slot id as their tag. Cancel carries none and only
			// dismisses the dialog.
			String buttonNumber = (String) view.getTag();
			mTakeDialog.dismiss();
			if (view.getId() == R.id.dialog_captrue_cer) {
				takePhoto(buttonNumber);
			} else if (view.getId() == R.id.dialog_choice_cer) {
				pickPicture(buttonNumber);
			}

		}
	};

	/**
	 * The receiver is registered while the activity is started and unregistered in onStop.
	 */
	protected void onStart() {
		super.onStart();
		registBroadCast();
	}
	protected void onStop() {
		if(mReceiverRegistered){
			unregisterReceiver(mUploadBroadCastReceive); 
			mReceiverRegistered = false;
		}
		super.onStop();
		
	}
}
