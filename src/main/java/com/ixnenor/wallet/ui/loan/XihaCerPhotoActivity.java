/*
 * Android screen that collects a student certification: three cropped photos plus name, student
 * number, email, grade and a date. Each photo goes from a gallery pick or camera capture to a crop
 * activity, is shown in its slot and is handed to UploadService. Upload progress and results come
 * back through the broadcast receiver, which updates that slot's progress bar, mask and delete
 * icon. Field edits, date and grade choices post a debounced check through the handler that
 * enables the Next button. Next stores the fields through base-class setters and starts the data
 * upload; a success broadcast then opens the wait-for-verification screen.
 */
package com.ixnenor.wallet.ui.loan;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.push.Utils;
import com.ixnenor.wallet.service.UploadService;
import com.ixnenor.wallet.views.XihaUploadProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 学信网认证
 */
public class XihaCerPhotoActivity extends XihaPayBaseActivity {

	/**
	 * Request codes for the three chained activities: pick is 4001, take is 4002 and crop is 4003.
	 * onActivityResult branches on them.
	 */
	public static final int REQUEST_PICK_IMAGE = 4001;
	public static final int REQUEST_TAKE_PHOTO = REQUEST_PICK_IMAGE + 1;
	public static final int REQUEST_CROP = REQUEST_TAKE_PHOTO + 1;

	/**
	 * Action and extra keys shared with UploadService's broadcasts. onReceive tells data-submit
	 * results apart from per-image progress or results by which of these extras are present.
	 */
	public static final String BROADCAST_UPLOAD_FILTER = "com.ixnenor.wallet.broadcast.upload";
	public static final String BROADCAST_UPLOAD_PROGRESS = "progressCount";
	public static final String EXTRA_IMAGE_UPLOAD_DONE = "doneMsg";
	public static final String EXTRA_IMAGE_ID_STR = "imageId";
	public static final String EXTRA_IMAGE_UPLOAD_ERROR = "errorMag";
	public static final String EXTRA_CERDATA_UPLOAD_DONE = "uploadCerDataDone";
	public static final String EXTRA_CERDATA_UPLOAD_ERROR = "uploadCerDataAfterError";

	/**
	 * Each photo slot (1, 2, 3) has a progress bar, a mask drawn over the photo while uploading,
	 * the photo view and a delete icon. A visible delete icon is what the Next check treats as
	 * "this photo uploaded".
	 */
	XihaUploadProgressBar mProgressBar1;
	XihaUploadProgressBar mProgressBar2;
	XihaUploadProgressBar mProgressBar3;
	View mMaskingView1;
	View mMaskingView2;
	View mMaskingView3;
	ImageView mPhotoImg1;
	ImageView mPhotoImg2;
	ImageView mPhotoImg3;

	ImageView mDelImg1;
	ImageView mDelImg2;
	ImageView mDelImg3;

	Button mBtnNext;

	RelativeLayout mImageDetailLayout;
	private ImageView mImageDetailImage;
	EditText mEditName;
	EditText mEditId;
	EditText mEditMail;
	TextView mTextGrade;
	TextView mDataText;

	AlertDialog mTakeDialog;
	PopupWindow mPopupWindow;

	/**
	 * Set by takePhoto before the camera starts, and read back when REQUEST_TAKE_PHOTO returns, so
	 * it must survive across the camera round trip.
	 */
	private String mPhotoPath; // 拍摄照片的路径
	/**
	 * Set by startPhotoZoom and used both as the crop output and as the file UploadService
	 * uploads.
	 */
	private String mPhotoPathCrop; // 剪切图片的路径

	private XihaCerPhotoActivity.UploadBroadCastReceive mUploadBroadCastReceive = new UploadBroadCastReceive();
	/**
	 * Slot id (the image view's resource id as a string) used when the crop path is recorded in
	 * startPhotoZoom. mCurrImgId is set from the same click and decides which slot shows the
	 * result and starts the upload.
	 */
	private String mCurrCorpImageId; // 当前图片的ID ，在PickImage回调时候 传递参数用
	private String mCurrImgId = "";
	boolean messageFromBroadCastFlag = true;
	/**
	 * Starts true, becomes false after an image upload error broadcast and true again after an
	 * image upload finishes. While false, the Next button stays disabled.
	 */
	boolean mFlagImgError = true;

	int year, month, day;

	/**
	 * Validation runs on the main thread through this handler. Message 2 is the trigger and
	 * REQUEST_SHOW_NEXT is the actual check.
	 */
	Handler handler = new Handler(){

		private static final int REQUEST_SHOW_NEXT = 100;

		public void handleMessage(android.os.Message msg) {

			if (msg != null) {
				switch (msg.what) {

					case REQUEST_SHOW_NEXT:
						// All must hold: no pending image error, student number and name legal,
						// all three delete icons visible (all photos uploaded), grade and date
						// chosen, and email non-empty and legal.
						if (mFlagImgError  && isLegalStr(mEditId.getText().toString())
								&& isLegalStr(mEditName.getText().toString()) && mDelImg1.getVisibility() == View.VISIBLE
								&& mDelImg2.getVisibility() == View.VISIBLE && mDelImg3.getVisibility() == View.VISIBLE
								&& !TextUtils.isEmpty(mTextGrade.getText().toString())
								&& !TextUtils.isEmpty(mEditMail.getText().toString()) && isLegalEmail(mEditMail.getText().toString())
								&& !TextUtils.isEmpty(mDataText.getText().toString()) ) { // 资料审核可以通过
							mBtnNext.setEnabled(true);
						} else {
							mBtnNext.setEnabled(false);
						}
						break;
						
					// Debounce: any pending check is dropped and a new one is posted 200 ms later.
					// A burst of keystrokes therefore causes one evaluation 200 ms after the last
					// one.
					case 2:
						removeMessages(REQUEST_SHOW_NEXT);
						sendEmptyMessageDelayed(REQUEST_SHOW_NEXT,200);
						break;
				}
			}
		};
	};


	TextWatcher watchMail = new TextWatcher() { //邮箱输入检测

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {  
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// Illegal characters show a toast and return before sendMessage_, so the Next button keeps
		// its previous state until a later valid edit triggers a check.
		@Override
		public void afterTextChanged(Editable s) {
			//检测非法字符
			if (Utils
					.isNormalCharacterEmail(mEditMail.getText().toString()) == false) {
				showToast(getContext(), R.string.mail_illegal);
				return;
			}
			sendMessage_();
		}

	};
	
	TextWatcher watcherId = new TextWatcher() { //学号输入检测
				
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			sendMessage_();
		}
	};
	
	TextWatcher watcherName = new TextWatcher() { //用户名输入检测
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		// Same early return as the email watcher: a name with disallowed characters shows the
		// Chinese-name tip and skips revalidation.
		@Override
		public void afterTextChanged(Editable s) {
			//检测中文和非法字符  
			if (Utils.isNormalCharacterName(mEditName
					.getText().toString()) == false) {
				showToast(getContext(),
						R.string.xiha_pay_auth_real_name_tip_chinese);
				return;
			}		
			sendMessage_();
		}
	};

	/**
	 * 
	 * 输入框焦点状态监听器
	 * 
	 */
	OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {

		// The keyboard is hidden on every focus change, both gaining and losing focus. The checks
		// below only toast and do not change the button state.
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			//隐藏键盘
			Utils.requestHideSoftInput(XihaCerPhotoActivity.this);
			EditText edText = (EditText) v;
			if (hasFocus == false) {
				String info = edText.getText().toString().trim();
				//失去焦点后检测输入是否合法
				if (info.equals("")) {
					showToast(getContext(),
							R.string.xiha_upload_info_empty_tip);
				}
				else if (v.getId() == R.id.xiha_pay_cer_student_number
						&& (Utils.isNormalCharacterNumber(info) == false)) { // 学号输入检测
					showToast(getContext(),
							R.string.xiha_pay_auth_student_number_tip);
				} 
			}
		}

	};

	
	/**
	 * 拍照、相册、取消的点击监听
	 * 
	 */
	OnClickListener takePhotoListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// All three dialog entries are TextViews, so any click here closes the dialog first,
			// including cancel.
			if (v instanceof TextView) {
				mTakeDialog.dismiss();
			}

			if (v.getId() == R.id.dialog_pick_photo) {
				// The tag holds the slot's image view id as a string, set in onClickEvent. It
				// becomes mCurrCorpImageId for the crop step.
				pickPicture(sToString(v.getTag()));  //选择照片
			} else if (v.getId() == R.id.dialog_take_photo) {
				takePhoto(sToString(v.getTag()));  //拍照
			} else if (v.getId() == R.id.dialog_cancel) {
			}

		}
	};

	/**
	 * 初始化年级选择PopupWindow
	 */
	private void initPopupWindow(){
		ListView listView = null;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.xiha_pay_mobile_grade_dialog, null);
		listView = (ListView) view.findViewById(R.id.xiha_pay_mobile_grade_dialog_pop);
		listView.setAdapter(new GradeAdapter());
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position indexes mGradeData directly, so the label shown is the one the
				// Next button later maps back to a grade code.
				mTextGrade.setText(mGradeData[position]);
				mTextGrade.setTextColor(getResources().getColor(R.color.black));
				mPopupWindow.dismiss();
				sendMessage_();
			}
		});		
		mPopupWindow = new PopupWindow(getContext());
		// The popup is 80% of the screen in each direction. showPopupWindow offsets it by 10% of
		// the width, which centres it horizontally; on a 1080 px wide screen it is 864 px wide at
		// x offset 108.
		int width = (int) (getMetrics().widthPixels * 0.8);
		int height = (int) (getMetrics().heightPixels * 0.8);
		mPopupWindow.setWidth(width);
		mPopupWindow.setHeight(height);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setContentView(view);
	}
	
	/**
	 * 初始化各控件组件，按钮监听器
	 */
	private void initView() {
		mImageDetailLayout = (RelativeLayout) findViewById(R.id.image_detail_layout);
		mImageDetailImage = (ImageView) findViewById(R.id.image_detail_img);
		
		mProgressBar1 = (XihaUploadProgressBar) findViewById(R.id.xiha_pay_cer_img_progress_1);
		mProgressBar2 = (XihaUploadProgressBar) findViewById(R.id.xiha_pay_cer_img_progress_2);
		mProgressBar3 = (XihaUploadProgressBar) findViewById(R.id.xiha_pay_cer_img_progress_3);
		mMaskingView1 = (View) findViewById(R.id.xiha_pay_cer_masking_img_1);
		mMaskingView2 = (View) findViewById(R.id.xiha_pay_cer_masking_img_2);
		mMaskingView3 = (View) findViewById(R.id.xiha_pay_cer_masking_img_3);

		mBtnNext = (Button) findViewById(R.id.xiha_pay_cer_btn_next);
		mDataText = (TextView) findViewById(R.id.xiha_pay_cer_date_text);
		
		mPhotoImg1 = (ImageView) findViewById(R.id.xiha_pay_cer_img_1);
		mPhotoImg2 = (ImageView) findViewById(R.id.xiha_pay_cer_img_2);
		mPhotoImg3 = (ImageView) findViewById(R.id.xiha_pay_cer_img_3);
		mDelImg1 =  (ImageView) findViewById(R.id.xiha_pay_cer_remove_1);
		mDelImg2 =  (ImageView) findViewById(R.id.xiha_pay_cer_remove_2);
		mDelImg3 =  (ImageView) findViewById(R.id.xiha_pay_cer_remove_3);
		mEditName = (EditText) findViewById(R.id.xiha_pay_cer_account_name);
		mEditId = (EditText) findViewById(R.id.xiha_pay_cer_student_number);
		mTextGrade = (TextView) findViewById(R.id.xiha_pay_cer_grade);
		mEditMail = (EditText) findViewById(R.id.xiha_pay_cer_email);
		//获取系统时间
		try {
			// 获得当前时间
			Date data = new Date(System.currentTimeMillis());
			// Calendar.MONTH is zero-based, so month holds 0 to 11. That is exactly the form
			// DatePickerDialog expects.
			Calendar calendar  = Calendar.getInstance(Locale.CHINA);
			calendar.setTime(data);
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH) ;
			day = calendar.get(Calendar.DATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		OnClickListener nextListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog dPickerDialog = new 
							DatePickerDialog(XihaCerPhotoActivity.this, dateSetListener, 1990, month, day);
				dPickerDialog.show();
			}
		};
		// 选择获取结果的时间
		findViewById(R.id.xiha_cer_next_btn).setOnClickListener(nextListener);
		findViewById(R.id.xiha_pay_cer_date_layout).setOnClickListener(nextListener);
		
		
		// 下一步按钮点击上传图片和信息
		mBtnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCerName(mEditName.getText().toString());
				setCerId(mEditId.getText().toString());
				setCerMail(mEditMail.getText().toString());
				// The grade label maps to a code equal to its index in mGradeData: 大一 gives "0"
				// and 博五 gives "11". onResume relies on this to parse the code back into a label.
				// A label not in the list leaves the stored grade unchanged.
				if(mTextGrade.getText().toString().equals("大一")){
					setCerGrade(0+"");
				}else if(mTextGrade.getText().toString().equals("大二")){
					setCerGrade(1+"");
				}else if(mTextGrade.getText().toString().equals("大三")){
					setCerGrade(2+"");
				}else if(mTextGrade.getText().toString().equals("大四")){
					setCerGrade(3+"");
				}else if(mTextGrade.getText().toString().equals("研一")){
					setCerGrade(4+"");
				}else if(mTextGrade.getText().toString().equals("研二")){
					setCerGrade(5+"");
				}else if(mTextGrade.getText().toString().equals("研三")){
					setCerGrade(6+"");
				}else if(mTextGrade.getText().toString().equals("博一")){
					setCerGrade(7+"");
				}else if(mTextGrade.getText().toString().equals("博二")){
					setCerGrade(8+"");
				}else if(mTextGrade.getText().toString().equals("博三")){
					setCerGrade(9+"");
				}else if(mTextGrade.getText().toString().equals("博四")){
					setCerGrade(10+"");
				}else if(mTextGrade.getText().toString().equals("博五")){
					setCerGrade(11+"");
				}
				setCerDate(mDataText.getText().toString());
				// The service reads the values just stored through the setters, so they must be
				// set before this call.
				startUploadDataService();
				
				// Masks and progress bars are cleared at submit time. The photos were already
				// uploaded, as shown by the visible delete icons that enabled Next.
				mMaskingView1.setVisibility(View.GONE);
				mMaskingView2.setVisibility(View.GONE);
				mMaskingView3.setVisibility(View.GONE);
				mProgressBar1.setVisibility(View.GONE);
				mProgressBar2.setVisibility(View.GONE);
				mProgressBar3.setVisibility(View.GONE);
			}
		});


		// 查看大图
		mImageDetailLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mImageDetailLayout.setVisibility(View.GONE);
			}
		});

		mEditId.setOnFocusChangeListener(focusChangeListener);
		mEditId.addTextChangedListener(watcherId);  //学号检测
		mEditName.setOnFocusChangeListener(focusChangeListener);
		mEditName.addTextChangedListener(watcherName);  //姓名检测
		mEditMail.setOnFocusChangeListener(focusChangeListener);
		mEditMail.addTextChangedListener(watchMail); //邮箱检测

		//年级点击事件
		mTextGrade.setOnClickListener(new  OnClickListener() {			
			@Override
			public void onClick(View v) {
				//隐藏键盘
				Utils.requestHideSoftInput(XihaCerPhotoActivity.this);
				showPopupWindow();	
			}
		});
		//过滤空格
		if(!isMX4()){
			mEditName.setFilters(new InputFilter[]{Utils.getInputNoBlankFilter()});
		}
		
	}

	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener(){

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			// monthOfYear is zero-based. Months below 10 get a leading zero, but the day is not
			// padded: picking March 7, 1995 (monthOfYear 2) gives "1995-03-7".
			int tempMonth = monthOfYear + 1;
			if(tempMonth < 10){
				Integer i= new Integer((tempMonth));
				String temp = i.toString();
				temp = 0 + temp;
				mDataText.setText(year + "-" + temp +"-" + dayOfMonth);
				mDataText.setTextColor(getResources().getColor(R.color.black));
			}else{
				mDataText.setText(year + "-" + tempMonth +"-" + dayOfMonth);
				mDataText.setTextColor(getResources().getColor(R.color.black));
			}
			sendMessage_();
		}
	};
	/**
	 * 检测邮箱是否合法
	 */
	final boolean  isLegalEmail(String email){
		// Requires a length strictly between 6 and 60 characters, so 7 to 59, plus the character
		// check.
		return isLegalStr(email) && email.length() > 6
				&& email.length() < 60 // 邮箱名称小于60个字符
				&& Utils.isNormalCharacterEmail(email) == true; // 没有非法字符
	}

	final void pickPicture(String imageId) {
		// Opens the gallery for a single image. The result returns as REQUEST_PICK_IMAGE, with a
		// content URI that onActivityResult turns into a file path.
		Intent mediaChooser = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		mCurrCorpImageId = imageId;
		mediaChooser.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivityForResult(mediaChooser,REQUEST_PICK_IMAGE);
	}
  
	final void takePhoto(String imageId) { 
		// The file name is the current time in milliseconds with a .png suffix in the temp folder.
		// Passing it as EXTRA_OUTPUT makes the camera write the full image there rather than
		// returning a thumbnail.
		File photoFile = new File(getFILE_PATH_TEMP(), String.format("%s.png", System.currentTimeMillis()));

		mPhotoPath = photoFile.getAbsolutePath();

		Intent mediaChooser = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		mediaChooser.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		mCurrCorpImageId = imageId;
		mediaChooser.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivityForResult(mediaChooser, REQUEST_TAKE_PHOTO);
	}

	/**
	 * Upload type 1002 is the data submit, unlike 1000 which setImageResource_ uses for single
	 * images. A null date is sent as "0"; otherwise it goes through Utils.delCharacter. The three
	 * server paths come from successful image uploads in uploadImageEvent.
	 */
	final void startUploadDataService() {
		Intent intent = new Intent(getContext(), UploadService.class);
		intent.putExtra("uploadType", 1002);
		intent.putExtra("cerName", getCerName());
		intent.putExtra("cerId", getCerId());
		intent.putExtra("cerDate", getCerDate() == null ? "0" : Utils.delCharacter(getCerDate()));
		intent.putExtra("cerMail", getCerMail());
		intent.putExtra("cerGrade", getCerGrade());
		intent.putExtra("cerImage1", getImageServerPath1());
		intent.putExtra("cerImage2", getImageServerPath2());
		intent.putExtra("cerImage3", getImageServerPath3());
		startService(intent);
	}

	/**
	 * Asks the system crop activity for a square (aspect 1:1) crop of size by size pixels written
	 * to a new temp file instead of returned inline. onActivityResult passes 480, so the output is
	 * 480×480.
	 */
	private void startPhotoZoom(Uri uri, int size, String imageId) {
		File photoFile = new File(getFILE_PATH_TEMP(), String.format("%s.jpg", System.currentTimeMillis()));

		mPhotoPathCrop = photoFile.getAbsolutePath();

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPhotoPathCrop)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection

		// The crop path is stored against its slot before the crop runs. Any id other than slots 1
		// and 2 is treated as slot 3.
		if (imageId.equals(R.id.xiha_pay_cer_img_1 + "")) {
			setXhCorpImag1(mPhotoPathCrop);
		} else if (imageId.equals(R.id.xiha_pay_cer_img_2 + "")) {
			setXhCorpImag2(mPhotoPathCrop);
		} else {
			setCorpImag3(mPhotoPathCrop);
		}

		//开启新的界面
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivityForResult(intent, REQUEST_CROP); // REQUEST_CROP
	}
	/**
	 * 显示年级PopupWindow
	 */
	final void showPopupWindow(){
		// Anchored below the grade row. The x offset centres the 80%-wide popup.
		mPopupWindow.showAsDropDown(findViewById(R.id.xiha_pay_cer_grade_layput), (int) (getMetrics().widthPixels*0.1), 0);
	}
	
	/**
	 * 全部提交成功
	 */
	final void successAll(){
		//停止提交服务
		stopService(new Intent(getContext(), UploadService.class));
		setFlowNum(XihaFlowActivity.FlowEnum.MSG_CER);
		Intent next = new Intent(getContext(), XihaPayWaitVertifyActivity.class);
		next.putExtra("typeValue", 1000);
		startActivity(next.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
	}

	/**
	 * Every change that can affect the Next button goes through here, so all checks share the 200
	 * ms debounce in the handler.
	 */
	final void sendMessage_() {
		Message message = new Message();
		message.what = 2;
		handler.sendMessage(message);
	}
 

	/**
	 * 广播服务
	 * 
	 */
	private class UploadBroadCastReceive extends BroadcastReceiver {
		/**
		 * 接收资料提交结果、照片上传进度和结果
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Extras decide the branch. Data-submit results are handled first; otherwise the
			// broadcast concerns one image, named by EXTRA_IMAGE_ID_STR.
			if (intent == null || intent.getAction() == null) {
				return;
			}
			if (XihaCerPhotoActivity.BROADCAST_UPLOAD_FILTER.equals(intent
					.getAction())) {
				//提交结果返回  成功或者失败
				if(intent.getStringExtra(XihaCerPhotoActivity.EXTRA_CERDATA_UPLOAD_ERROR) != null ||
						intent.getStringExtra(XihaCerPhotoActivity.EXTRA_CERDATA_UPLOAD_DONE) != null){
					String errorMsg =  intent.getStringExtra(XihaCerPhotoActivity.EXTRA_CERDATA_UPLOAD_ERROR);
					// An error wins over done. The literal text "null" is not treated as an error,
					// so a broadcast carrying both "null" and a done value still counts as
					// success.
					if(errorMsg != null && !errorMsg.equals("null")){
						showToast(getContext(), errorMsg);
					}else if(intent.getStringExtra(XihaCerPhotoActivity.EXTRA_CERDATA_UPLOAD_DONE) != null){
						successAll();
					}
					return;
				}
				//提交照片，刷新UI
				String imgId = intent.getStringExtra(XihaCerPhotoActivity.EXTRA_IMAGE_ID_STR);
				// 照片上传失败的 错误信息
				if (intent.getStringExtra(XihaCerPhotoActivity.EXTRA_IMAGE_UPLOAD_ERROR) != null
						&& mBtnNext != null) {
					// An image error also clears that slot through delPhoto2, so its delete icon
					// hides and the Next check fails even after the flag becomes true again.
					mFlagImgError = false;
					mBtnNext.setEnabled(false); //重新置为false
					delPhoto2(imgId);
					showToast(getContext(), intent.getStringExtra(XihaCerPhotoActivity.EXTRA_IMAGE_UPLOAD_ERROR));
				} else if(intent.getStringExtra(XihaCerPhotoActivity.EXTRA_IMAGE_ID_STR) != null
						&& intent.getStringExtra(XihaCerPhotoActivity.EXTRA_IMAGE_UPLOAD_DONE) == null){ 
					// A broadcast with an image id but no done extra is a progress tick. Its count
					// goes to the matching slot's bar; an id matching no slot is ignored.
					int count = intent.getIntExtra(BROADCAST_UPLOAD_PROGRESS, 0);
					if (imgId.equals(R.id.xiha_pay_cer_img_1 + "")) {
						mProgressBar1.setProgressChange(count);
					} else if (imgId.equals(R.id.xiha_pay_cer_img_2 + "")) {
						mProgressBar2.setProgressChange(count);
					} else if (imgId.equals(R.id.xiha_pay_cer_img_3+ "")) {
						mProgressBar3.setProgressChange(count);
					}
				}
				else if (intent.getStringExtra(XihaCerPhotoActivity.EXTRA_IMAGE_UPLOAD_DONE) != null
						&& mBtnNext != null) {
					// Reaching here means the upload finished. The server's JSON reply decides
					// whether the slot is kept or reset.
					mFlagImgError = true;
					uploadImageEvent(imgId, intent.getStringExtra(XihaCerPhotoActivity.EXTRA_IMAGE_UPLOAD_DONE));
				}
			}
		}
	}

	/**
	 * Parses the upload reply. Only retcode "0000" counts as success and stores data.file_path as
	 * that slot's server path for the later data submit.
	 */
	final void uploadImageEvent(String requestId, String result) {
		String errCode = ""; // 网络请求返回码
		String imgPath = ""; // 服务器端 照片地址
		try {
			JSONObject jsonObject = new JSONObject(result);
			errCode = jsonObject.getString("retcode");
			JSONObject dataObject = jsonObject.getJSONObject("data");
			imgPath = dataObject.getString("file_path"); // 学信网图片地址
		} catch (Exception e) {
			e.printStackTrace();
		}

		String imageId;
		imageId = requestId;

		boolean uploadImgSuccess;
		if (errCode.equals("0000")) {
			// 照片上传成功
			if (imageId.equals(R.id.xiha_pay_cer_img_1 + "")) {
				setImageServerPath1(imgPath);
			} else if (imageId.equals(R.id.xiha_pay_cer_img_2 + "")) {
				setImageServerPath2(imgPath);
			} else {
				setImageServerPath3(imgPath);
			}
			uploadImgSuccess = true;
		} else {
			uploadImgSuccess = false;
			// The toast appends "(" and the code. If the JSON failed to parse, the code is empty,
			// so the text ends in "(".
			showToast(getContext(), getResources().getString(R.string.tip_network) + "(" + errCode);
		}
		serverUpadateUi(uploadImgSuccess, imageId); // 服务器端更新界面 
	}

	/**
	 * Shows the cropped file in the slot and starts its upload. If the file is missing, it returns
	 * before anything changes, including the button check.
	 */
	private void setImageResource_(String id, Uri imgUri) {
		String fileStr = imgUri.getPath();
		if (new File(fileStr).exists() == false) {
			return;
		}

		BitmapFactory.Options opt = new BitmapFactory.Options();
		// inSampleSize 2 halves each side for the preview, so a 480×480 crop is decoded as
		// 240×240. Only the preview is reduced; the service gets the full file path.
		opt.inSampleSize = 2;
		Bitmap bitmap = BitmapFactory.decodeFile(fileStr, opt);

		if (id.equals(R.id.xiha_pay_cer_img_1 + "")) {
			mPhotoImg1.setImageBitmap(bitmap);
			mProgressBar1.setVisibility(View.VISIBLE);
			mMaskingView1.setVisibility(View.VISIBLE);
			// The photo is not clickable while its upload runs, which keeps a second pick for the
			// same slot from starting. serverUpadateUi or delPhoto2 makes it clickable again.
			mPhotoImg1.setClickable(false);
			Intent intent = new Intent(getContext(), UploadService.class);
			intent.putExtra("imageId", R.id.xiha_pay_cer_img_1 + "");
			intent.putExtra("image_path", mPhotoPathCrop);
			intent.putExtra("uploadType", 1000);
			startService(intent);
		} else if (id.equals(R.id.xiha_pay_cer_img_2 + "")) {
			mPhotoImg2.setImageBitmap(bitmap);
			mProgressBar2.setVisibility(View.VISIBLE);
			mMaskingView2.setVisibility(View.VISIBLE);
			mPhotoImg2.setClickable(false);
			Intent intent = new Intent(getContext(), UploadService.class);
			intent.putExtra("imageId", R.id.xiha_pay_cer_img_2 + "");
			intent.putExtra("image_path", mPhotoPathCrop);
			intent.putExtra("uploadType", 1000);
			startService(intent);
		} else if (id.equals(R.id.xiha_pay_cer_img_3 + "")) {
			mPhotoImg3.setImageBitmap(bitmap);
			mProgressBar3.setVisibility(View.VISIBLE);
			mMaskingView3.setVisibility(View.VISIBLE);
			mPhotoImg3.setClickable(false);
			Intent intent = new Intent(getContext(), UploadService.class);
			intent.putExtra("imageId", R.id.xiha_pay_cer_img_3 + "");
			intent.putExtra("image_path", mPhotoPathCrop);
			intent.putExtra("uploadType", 1000);
			startService(intent);
		}
		sendMessage_(); // 更新按钮UI
	}

	/**
	 * Resets a slot by its image view id, used on upload failure. Unlike delPhoto, it also hides
	 * the mask and progress bar, since an upload may have been running.
	 */
	final void delPhoto2(String imageId) {
		if (imageId.equals(R.id.xiha_pay_cer_img_1 + "")) {
			setXhCorpImag1(null);
			mMaskingView1.setVisibility(View.INVISIBLE);
			mProgressBar1.setVisibility(View.INVISIBLE);
			mPhotoImg1.setImageResource(R.drawable.default_img); // icon
			mDelImg1.setVisibility(View.INVISIBLE);
			mPhotoImg1.setClickable(true);
		} else if (imageId.equals(R.id.xiha_pay_cer_img_2 + "")) {
			setXhCorpImag2(null);
			mMaskingView2.setVisibility(View.INVISIBLE);
			mProgressBar2.setVisibility(View.INVISIBLE);
			mPhotoImg2.setImageResource(R.drawable.default_img); // icon
			mDelImg2.setVisibility(View.INVISIBLE);
			mPhotoImg2.setClickable(true);
		} else if (imageId.equals(R.id.xiha_pay_cer_img_3 + "")) {
			setCorpImag3(null);
			mMaskingView3.setVisibility(View.INVISIBLE);
			mProgressBar3.setVisibility(View.INVISIBLE);
			mPhotoImg3.setImageResource(R.drawable.default_img); // icon
			mDelImg3.setVisibility(View.INVISIBLE);
			mPhotoImg3.setClickable(true);
		}
		sendMessage_();
	}

	/**
	 * Resets a slot by its remove button id, used when the user taps delete. Hiding the delete
	 * icon makes the Next check fail until the slot is uploaded again.
	 */
	private void delPhoto(String imageId) {
		if (imageId.equals(R.id.xiha_pay_cer_remove_1 + "")) {
			setXhCorpImag1(null);
			mPhotoImg1.setImageResource(R.drawable.default_img); // icon
			mDelImg1.setVisibility(View.INVISIBLE);
			mPhotoImg1.setClickable(true);
			setXhCorpImag1(null);
		} else if (imageId.equals(R.id.xiha_pay_cer_remove_2 + "")) {
			setXhCorpImag2(null);
			mPhotoImg2.setImageResource(R.drawable.default_img); // icon
			mDelImg2.setVisibility(View.INVISIBLE);
			mPhotoImg2.setClickable(true);
			setXhCorpImag2(null);
		} else if (imageId.equals(R.id.xiha_pay_cer_remove_3 + "")) {
			setCorpImag3(null);
			mPhotoImg3.setImageResource(R.drawable.default_img); // icon
			mDelImg3.setVisibility(View.INVISIBLE);
			mPhotoImg3.setClickable(true);
			setCorpImag3(null);
		}
		sendMessage_();
	}

	/**
	 * On success, the delete icon appears, which is one of the conditions for Next, and the upload
	 * overlay goes away. On failure, the slot is reset through delPhoto2. No button check is
	 * posted on success, so the state updates on the next triggering change.
	 */
	private void serverUpadateUi(boolean state, String imgId) {

		if((R.id.xiha_pay_cer_img_1 + "").equals(imgId)){
			if(state){
				mDelImg1.setVisibility(View.VISIBLE);
				mMaskingView1.setVisibility(View.INVISIBLE);
				mProgressBar1.setVisibility(View.INVISIBLE);
				mPhotoImg1.setClickable(true);
			}
			else{
				delPhoto2(imgId);
			}
		}

		else if((R.id.xiha_pay_cer_img_2 + "").equals(imgId)){
			if(state){
				mDelImg2.setVisibility(View.VISIBLE);
				mMaskingView2.setVisibility(View.INVISIBLE);
				mProgressBar2.setVisibility(View.INVISIBLE);
				mPhotoImg2.setClickable(true);
			}

			else{
				delPhoto2(imgId);
			}
		}

		else if((R.id.xiha_pay_cer_img_3 + "").equals(imgId)){
			if(state){
				mDelImg3.setVisibility(View.VISIBLE);
				mMaskingView3.setVisibility(View.INVISIBLE);
				mProgressBar3.setVisibility(View.INVISIBLE);
				mPhotoImg3.setClickable(true);
			}

			else{
				delPhoto2(imgId);
			}
		}
	}
	
	/** 
     * Activity 回调
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK_IMAGE) {
			// A cancelled pick returns null data and is ignored. The resultCode is not checked on
			// this path.
			if (data != null) {
				Uri selectImage = data.getData();
				// Resolves the content URI to a file path through the MediaStore DATA column,
				// because the crop step is given a file URI. A missing cursor, row or column stops
				// the flow silently.
				String[] filePathColumn = {MediaStore.Images.Media.DATA};

				Cursor cursor = getContentResolver().query(selectImage,
						filePathColumn, null, null, null);
				if (cursor == null) {
					return;
				}
				String picturePath = null;
				try {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					if (cursor.moveToFirst() && columnIndex >= 0) {
						picturePath = cursor.getString(columnIndex);
					}
				} finally {
					cursor.close();
				}
				if (picturePath == null) {
					return;
				}
				startPhotoZoom(Uri.fromFile(new File(picturePath)), 480,
						mCurrCorpImageId);// 压缩 的大小刚好
			}

		} else if (requestCode == REQUEST_TAKE_PHOTO) {
			// Cropping works on the file named in takePhoto. If the activity was recreated,
			// mPhotoPath would be null here.
			if (resultCode == RESULT_OK) {
				startPhotoZoom(Uri.fromFile(new File(mPhotoPath)),480,
						mCurrCorpImageId);
			}

		} else if (requestCode == REQUEST_CROP) {
			if (resultCode == RESULT_OK) {
				// The crop activity may report OK without writing the file, so existence is
				// checked before the slot is shown and uploaded.
				if (mPhotoPathCrop != null && new File(mPhotoPathCrop).exists()) {
					setImageResource_(mCurrImgId, Uri.fromFile(new File(mPhotoPathCrop)));
				}
			}
		}

	}
	
	/**
	 * 点击事件
	 */
	public void onClickEvent(View v) {
		// The back arrow and the hardware back key (onKeyDown) both open the flow screen.
		if (v.getId() == R.id.xiha_pay_page_flow_img_back) { // 返回按钮
			startActivity(new Intent(getContext(), XihaFlowActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
		} else if (v.getId() == R.id.xiha_pay_cer_img_1 ||
				v.getId() == R.id.xiha_pay_cer_img_2 ||
				v.getId() == R.id.xiha_pay_cer_img_3) {
			// A slot whose delete icon is visible already holds an uploaded photo, so a tap shows
			// it full-size from the cropped file instead of offering a new pick.
			if (v.getId() == R.id.xiha_pay_cer_img_1 && mDelImg1.getVisibility() == View.VISIBLE){
				mImageDetailLayout.setVisibility( View.VISIBLE);
				if(getCorpImage1() != null && ! getCorpImage1().equals("")){
						mImageDetailImage.setImageURI(Uri.fromFile(new File(getCorpImage1())));
					}
				
			}
			else if (v.getId() == R.id.xiha_pay_cer_img_2 && mDelImg2.getVisibility() == View.VISIBLE){
				mImageDetailLayout.setVisibility( View.VISIBLE);
				if(getCorpImage2() != null && ! getCorpImage2().equals("")){
					mImageDetailImage.setImageURI(Uri.fromFile(new File(getCorpImage2())));
				}
			}
			else if (v.getId() == R.id.xiha_pay_cer_img_3 && mDelImg3.getVisibility() == View.VISIBLE ){
				mImageDetailLayout.setVisibility( View.VISIBLE);
				if(getCorpImage3() != null && ! getCorpImage3().equals("")){
					mImageDetailImage.setImageURI(Uri.fromFile(new File(getCorpImage3())));
				}
			}
			else{
				// An empty slot opens the take/pick/cancel dialog. The slot id is stored both in
				// mCurrImgId and in the tags of the take and pick entries, so the crop result and
				// the upload reach the same slot.
				mCurrImgId = v.getId() + "";
				mTakeDialog = new AlertDialog.Builder(this).create();
				mTakeDialog.show();

				Window dialogWindow = mTakeDialog.getWindow();
				// setContentView works on the dialog window only after show(), so the order of
				// these calls matters.
				dialogWindow.setContentView(R.layout.xiha_pay_common_take_photo_dialog);

				TextView textView1 = (TextView) dialogWindow.findViewById(R.id.dialog_take_photo);
				textView1.setText(getResources().getString(R.string.dialog_take_photo));
				textView1.setTag(v.getId() + "");
				TextView textView2 = (TextView) dialogWindow.	findViewById(R.id.dialog_pick_photo);
				textView2.setText(getResources().getString(R.string.dialog_pick_photo_album));
				textView2.setTag(v.getId() + "");
				TextView textView3 = (TextView) dialogWindow.findViewById(R.id.dialog_cancel);
				textView3.setText(getResources().getString(R.string.dialog_cancel));

				textView1.setOnClickListener(takePhotoListener);
				textView2.setOnClickListener(takePhotoListener);
				textView3.setOnClickListener(takePhotoListener);
			}
		} else if ( v.getId() == R.id.xiha_pay_cer_remove_1 ||
				v.getId() == R.id.xiha_pay_cer_remove_2 ||
				v.getId() == R.id.xiha_pay_cer_remove_3) {
			delPhoto(v.getId() + "");
		}
	}
	
	/**
	 * 创建activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiha_pay_certificate_photo_layout);
		// The receiver is registered before any upload can start, so early progress broadcasts are
		// not missed.
		registBroadCast();
		initView();
		//初始化PopupWindow
		initPopupWindow();
		// Runs an initial check so the Next button starts disabled until everything is filled in.
		sendMessage_(); // 界面开始创建 发送点击信息
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		registBroadCast();
	}

	@Override
	protected void onStop() {
		// The receiver is unregistered while the screen is not visible, so broadcasts sent during
		// that time are not received here. onStart and onResume register it again.
		super.onStop();
		if (mUploadBroadCastReceive != null) {
			unregisterReceiver(mUploadBroadCastReceive);
		}
	}

	/**
	 * Called from onCreate, onStart and onResume. It first unregisters any previous instance,
	 * ignoring the IllegalArgumentException raised when it was not registered, so at most one
	 * receiver is active.
	 */
	private void registBroadCast() {
		// 避免重复注册
		if (mUploadBroadCastReceive != null) {
			try {
				unregisterReceiver(mUploadBroadCastReceive);
			} catch (IllegalArgumentException e) {
				// 尚未注册
			}
		}
		mUploadBroadCastReceive = new UploadBroadCastReceive();
		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction(XihaCerPhotoActivity.BROADCAST_UPLOAD_FILTER);
		registerReceiver(mUploadBroadCastReceive, intentFilter1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(XihaCerPhotoActivity.this); // 页面流统计
		registBroadCast();
		messageFromBroadCastFlag = true;
		// The three photos, name, number, date, mail and grade are restored from values kept by
		// the base class. A photo is restored only if its cropped file still exists; its delete
		// icon is shown so the Next check counts it.
		if(getCorpImage1() != null && !getCorpImage1().equals("")){
			if(new File(getCorpImage1()).exists()){
				mPhotoImg1.setImageURI(Uri.fromFile(new File(getCorpImage1())));
				mDelImg1.setVisibility(View.VISIBLE);
			}
		}
		if(getCorpImage2() != null && !getCorpImage2().equals("")){
			if(new File(getCorpImage2()).exists()){
				mPhotoImg2.setImageURI(Uri.fromFile(new File(getCorpImage2())));
				mDelImg2.setVisibility(View.VISIBLE);
			}
		}
		if(getCorpImage3() != null && !getCorpImage3().equals("")){
			if(new File(getCorpImage3()).exists()){
				mPhotoImg3.setImageURI(Uri.fromFile(new File(getCorpImage3())));
				mDelImg3.setVisibility(View.VISIBLE);
			}	
		}
		if(getCerName() != null ){
			mEditName.setText(getCerName());
		}
		if(getCerId() != null){
			mEditId.setText(getCerId());
		}
		if(getCerDate() != null){
			mDataText.setText(getCerDate());
			mDataText.setTextColor(Color.BLACK);
		}
		if(getCerMail() != null){
			mEditMail.setText(getCerMail());
		}
		if(getCerGrade() != null){
			mTextGrade.setTextColor(Color.BLACK);
			// The stored grade is the index code written by the Next button (for example "4" gives
			// 研一), so it must be a valid index into mGradeData.
			mTextGrade.setText(mGradeData[Integer.parseInt(getCerGrade())]);
		}
		sendMessage_();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(XihaCerPhotoActivity.this); 
	}
	
	/** 监听返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(getContext(), XihaFlowActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
		}
		return super.onKeyDown(keyCode, event);
 
	}
	
	/**
	 * Twelve labels whose array index is the grade code sent to the server. Reordering them
	 * changes the codes submitted and the labels restored in onResume.
	 */
	public static  String  []  mGradeData = {"大一", "大二", "大三", "大四","研一" ,
		"研二", "研三",	"博一", "博二", "博三", "博四", "博五"};
	
	/**
	 * 年级数据适配器
	 *
	 */
	class  GradeAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mGradeData.length;
		}
		@Override
		public Object getItem(int position) {
			return mGradeData[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when the list supplies one. Otherwise it builds a 20sp, 20 px
			// padded, vertically centred TextView.
			TextView text = null;
			if(convertView == null){
				text = new TextView(XihaCerPhotoActivity.this);
				text.setTextSize(20);
				text.setPadding(20, 20, 20, 20);
				text.setGravity(Gravity.CENTER_VERTICAL);
			}else{
				text = (TextView) convertView;
			}
			text.setText(mGradeData[position]);
			return text;
		}
	}
	
}
