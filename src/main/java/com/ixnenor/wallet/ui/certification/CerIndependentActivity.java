/*
 * Collects identity-certification input: a name, an ID number, an expiry date picked in a dialog,
 * and two photos that are each taken or picked, cropped, shown and uploaded through UploadService.
 * Upload answers arrive as broadcasts to UploadBroadCastReceive, which turns them into Handler
 * messages. The Handler then updates progress bars and photo slots, and on message 2, queued by
 * sendMessage_ after most input changes, decides whether the submit button is enabled. Entered
 * values and crop paths go through the base class setters and are read back in onResume to refill
 * the form. Submitting starts one more service call with all values; its success broadcast opens
 * the waiting screen.
 */
package com.ixnenor.wallet.ui.certification;

import android.app.Activity;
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

/**
* 描述： 身份信息
*/
public class CerIndependentActivity extends CerInBaseSPActivity {
      /**
       * Views are looked up in initView and stay null until onCreate has run it, so the Handler
       * and listeners depend on that order.
       */
      TextView mDateText;
      EditText mEditName;
      EditText mEditId;
      ImageView mPhotoImg1;
      ImageView mPhotoImg2;
      ImageView mDelImg1;
      ImageView mDelImg2;
      ImageView mImageDetailImage;
      RelativeLayout mImageDetailLayout;
      View mMaskingView1;
      View mMaskingView2;
      Button mBtnNext;
     /**
      * Date the picker opens on: seeded with today in initView and replaced by the last pick in
      * dateSetListener. The month is zero-based, as in Calendar.MONTH and DatePickerDialog.
      */
     int year;
     int month;
     int day;

     /**
      * Picture-source dialog, kept as a field so takePhotoListener can close it after any of its
      * buttons is tapped.
      */
     AlertDialog mTakeDialog;

     /**
      * Upload progress overlays for the first and second photo slot, fed by Handler message 1.
      */
     XihaUploadProgressBar mProgressBar1;
     XihaUploadProgressBar mProgressBar2;

     /**
      * Decimal string of the tapped photo view's id. It is set when the source dialog opens, and
      * after cropping it chooses which slot shows the image and which id tags the upload.
      */
     String mCurrImgId = "";

     /**
      * Request codes told apart in onActivityResult. The flow is pick or take, then crop.
      */
     public static final int REQUEST_PICK_IMAGE = 4001;
     public static final int REQUEST_TAKE_PHOTO = 4002;
     public static final int REQUEST_CROP = 4003;

     /**
      * Slot id carried from the dialog button's tag into startPhotoZoom; in the normal flow it
      * equals mCurrImgId.
      */
     private String mCurrCorpImageId;

     /**
      * Camera output file. onActivityResult reads the capture back from this path, not from the
      * returned Intent, so it must still hold the right value when the result arrives.
      */
     private String mPhotoPath;
     /**
      * Crop output file. The same path is stored for the slot, decoded for display and handed to
      * UploadService as image_path.
      */
     private String mPhotoPathCrop;

     /**
      * Replaced with a new instance each time registBroadCast actually registers.
      */
     private UploadBroadCastReceive mUploadBroadCastReceive = new UploadBroadCastReceive();
     /**
      * Guards against double registration, since onCreate, onStart and onResume all call
      * registBroadCast; onStop clears it after unregistering.
      */
     private boolean mReceiverRegistered = false;
     public static final String BROADCAST_UPLOAD_FILTER_IND = "com.ixnenor.wallet.broadcast.upload.wd";

     /**
      * Keys read from incoming broadcast extras. EXTRA_IMAGE_ID_STR is also the key under which
      * the slot id goes to UploadService and into Handler message data.
      */
     public static final String BROADCAST_UPLOAD_PROGRESS = "progressCount";
     public static final String EXTRA_IMAGE_ID_STR = "imageId";
     public static final String EXTRA_IMAGE_UPLOAD_DONE = "doneMsg";
     public static final String EXTRA_IMAGE_UPLOAD_ERROR = "errorMag";

     /**
      * Extras marking the answer to the final data upload started by startUploadDataService.
      */
     public static final String EXTRA_CERDATA_UPLOAD_DONE = "uploadCerDataDone";
     public static final String EXTRA_CERDATA_UPLOAD_ERROR = "uploadCerDataAfterError";


     /**
      * Gate for the receiver. While it is true, one broadcast becomes a Handler message. A
      * finished result (done, error, or progress 101) sets it false, and later broadcasts are
      * dropped until onResume or startUploadDataService set it true. On return from the crop
      * screen, onActivityResult starts the upload before onResume runs, so the gate is open for
      * that photo's answers.
      */
     boolean messageFromBroadCastFlag = true;

     /**
      * While true, any Handler message carrying an image id first puts that slot into its
      * uploading look. Message 4 sets it false and nothing shown sets it back, so after a first
      * photo error that step is skipped for the rest of the activity's life.
      */
     boolean mFlagImgError = true;


     /**
      * Created without a Looper, so it handles messages on the thread that built the activity, and
      * every view change from broadcasts and checks happens there. The what codes are 1 progress,
      * 2 validate input, 3 photo uploaded, 4 photo upload failed, 5 data uploaded and 6 data
      * upload failed.
      */
     Handler handler = new Handler() {
           public void handleMessage(Message msg) {
                 // Config.hideProgress runs for every message, including the frequent message 2.
                 Config.hideProgress();

                 String imageId_ = msg.getData().getString(EXTRA_IMAGE_ID_STR);
                 // For a success (message 3), serverUpadateUi later hides this overlay again; for
                 // an error (message 4), delPhoto2 resets the slot.
                 if (imageId_ != null) {
                       if (mFlagImgError) {
                             String imageId = msg.getData().getString(EXTRA_IMAGE_ID_STR);
                             if (imageId.equals(R.id.photoImg1 + "")) {
                                   mProgressBar1.setVisibility(View.VISIBLE);
                                   mMaskingView1.setVisibility(View.VISIBLE);
                                   mDelImg1.setVisibility(View.INVISIBLE);
                                   mPhotoImg1.setClickable(false);
                             } else if (imageId.equals(R.id.photoImg2 + "")) {
                                   mProgressBar2.setVisibility(View.VISIBLE);
                                   mMaskingView2.setVisibility(View.VISIBLE);
                                   mDelImg2.setVisibility(View.INVISIBLE);
                                   mPhotoImg2.setClickable(false);
                             }
                       }
                 }

                 switch (msg.what) {
                 // 监控进度
                 case 1:
                       // The percentage arrives in arg1 and is routed by slot id; any other id is
                       // ignored.
                       String imageId = msg.getData().getString(EXTRA_IMAGE_ID_STR);
                       int per = msg.arg1;

                       if (imageId.equals(R.id.photoImg1 + "")) {
                             mProgressBar1.setProgressNotInUiThread(per);
                       } else if (imageId.equals(R.id.photoImg2 + "")) {
                             mProgressBar2.setProgressNotInUiThread(per);
                       }

                       break;

                 // 图片上传成功
                 case 3:
                       // uploadImageEvent parses the JSON answer. The follow-up message 2
                       // re-checks the form, because the slot's delete icon may now be visible.
                       String returnMsgPicupload = msg.getData().getString("returnMsg");
                       String imageId_picUpload = msg.getData().getString(EXTRA_IMAGE_ID_STR);

                       uploadImageEvent(imageId_picUpload, returnMsgPicupload);
                       sendMessage_();
                       break;

                 // 图片上传成出错
                 case 4:
                       // The error text is put before the generic error string, and delPhoto2
                       // empties the slot so a new picture can be chosen.
                       String errorMsg = msg.getData().getString("clientException");
                       mFlagImgError = false;
                       showToast(getContext(), errorMsg + getResources().getString(R.string.err_unknown));
                       delPhoto2(msg.getData().getString(EXTRA_IMAGE_ID_STR));
                       sendMessage_();
                       break;

                 // 用户信息上传成功
                 case 5:
                       // Data upload succeeded: successAll stops the service and opens the waiting
                       // screen.
                       successAll();
                       break;

                 // 用户信息上传出错
                 case 6:
                       // Shows the generic error followed by "(" and the service's error text.
                       Config.hideProgress();
                       String errorMsgAll = msg.getData().getString("clientException");
                       showToast(getContext(), getResources().getString(R.string.err_unknown) + "(" + errorMsgAll);
                       break;

                 // 检查输入，更新提交按钮状态
                 case 2:
                       // 姓名
                       String strName = getResources().getString(R.string.name_city).substring(0, 1);
                       // Name and ID count as filled when non-empty. strName is the first
                       // character of the name_city string, and the date counts as chosen only
                       // while the date text does not contain that character.
                       boolean nameFlag = mEditName.getText() != null && mEditName.getText().length() != 0 ? true : false;

                       // 身份证号
                       boolean idFlag = mEditId.getText() != null && mEditId.getText().length() != 0 ? true : false;

                       // 身份证有效期
                       boolean dateFlag = mDateText.getText() != null ? true : false;
                       // The null check above does not guard this line, which calls toString on
                       // the same text.
                       dateFlag &= !mDateText.getText().toString().contains(strName) ? true : false;

                       // 照片
                       boolean imageFlag = mDelImg1.getVisibility() == View.VISIBLE && mDelImg2.getVisibility() == View.VISIBLE ? true : false;

                       // Photos count as done only when both delete icons are visible: after a
                       // successful upload, or when onResume finds an existing crop file. The ID
                       // must also be exactly 18 characters after trimming; e.g. 17 characters
                       // keep the button grey and unclickable.
                       if (nameFlag && idFlag && dateFlag && imageFlag && mEditId.getText().toString().trim().length() == 18) {
                             mBtnNext.setBackgroundResource(R.drawable.bg_btn);
                             mBtnNext.setClickable(true);
                       } else {
                             mBtnNext.setBackgroundResource(R.drawable.bg_bt_gray);
                             mBtnNext.setClickable(false);
                       }
                       break;
                 }
           };
     };

     /**
     * 初始化控件
     */
     private void initView() {
           // Today's date seeds the picker; if anything here throws, year, month and day stay at
           // zero.
           try {
                 // 初始化当前日期
                 Calendar c = Calendar.getInstance(Locale.CHINA);
                 c.setTime(new Date(System.currentTimeMillis()));
                 year = c.get(Calendar.YEAR);
                 month = c.get(Calendar.MONTH);
                 day = c.get(Calendar.DATE);

           } catch (Exception e) {
                 e.printStackTrace();
           }

           // The view lookups need setContentView to have run, which onCreate does before calling
           // this method.
           ImageView mBackBtn = (ImageView) findViewById(R.id.backBtn);
           mEditName = (EditText) findViewById(R.id.editText);
           mEditId = (EditText) findViewById(R.id.editText2);

           mDateText = (TextView) findViewById(R.id.dateText);
           RelativeLayout mDateLayout = (RelativeLayout) findViewById(R.id.dateLayout);

           TextView mGotoExample = (TextView) findViewById(R.id.gotoExample);

           // 拍照
           mPhotoImg1 = (ImageView) findViewById(R.id.photoImg1);
           mPhotoImg2 = (ImageView) findViewById(R.id.photoImg2);

           // 删除
           mDelImg1 = (ImageView) findViewById(R.id.delImg1);
           mDelImg2 = (ImageView) findViewById(R.id.delImg2);

           // 提交按钮
           mBtnNext = (Button) findViewById(R.id.nextBtn);

           // 大图预览
           mImageDetailLayout = (RelativeLayout) findViewById(R.id.imageDeatilLayout);
           mImageDetailImage = (ImageView) findViewById(R.id.imageDeatilImage);

           mProgressBar1 = (XihaUploadProgressBar) findViewById(R.id.uploadProgress1);
           mProgressBar2 = (XihaUploadProgressBar) findViewById(R.id.uploadProgress2);

           mMaskingView1 = findViewById(R.id.uploadMasking1);
           mMaskingView2 = findViewById(R.id.uploadMasking2);

           // ID and name share one focus listener; their watchers strip quotes or spaces and then
           // queue a re-check.
           mEditId.setOnFocusChangeListener(focusChangeListener);
           mEditId.addTextChangedListener(watcherId);

           mEditName.setOnFocusChangeListener(focusChangeListener);
           mEditName.addTextChangedListener(watcherName);

           // The blank filter is applied only when isMX4() is false, the same condition
           // watcherName uses.
           if (!isMX4()) {
                 // 过滤空格
                 mEditName.setFilters(new InputFilter[] { Utils.getInputNoBlankFilter() });

           }

           // All clickable views share listener, which dispatches on the view id.
           mDateLayout.setOnClickListener(listener);

           mPhotoImg1.setOnClickListener(listener);
           mPhotoImg2.setOnClickListener(listener);

           mDelImg1.setOnClickListener(listener);
           mDelImg2.setOnClickListener(listener);
           mImageDetailLayout.setOnClickListener(listener);

           mGotoExample.setOnClickListener(listener);
           mBtnNext.setOnClickListener(listener);

           mBackBtn.setOnClickListener(listener);
     }

     // 本地照片删除
     final void delPhoto2(String imageId) {
           // 默认照片
           if (imageId.equals(R.id.photoImg1 + "")) {
                 // Empties a slot keyed by the photo view id, used after an upload error or a
                 // rejected server answer. It clears the stored crop path, hides the upload
                 // overlay, restores the camera placeholder and makes the slot tappable again. Any
                 // other id changes nothing but still queues the re-check.
                 setCerCorpImag1(null);

                 mMaskingView1.setVisibility(View.INVISIBLE);
                 mProgressBar1.setVisibility(View.INVISIBLE);
                 mPhotoImg1.setImageResource(R.drawable.carmera);
                 mDelImg1.setVisibility(View.INVISIBLE);

                 // 默认可以拍照
                 mPhotoImg1.setClickable(true);
           } else if (imageId.equals(R.id.photoImg2 + "")) {
                 setCerCorpImag2(null);
                 mMaskingView2.setVisibility(View.INVISIBLE);
                 mProgressBar2.setVisibility(View.INVISIBLE);
                 mPhotoImg2.setImageResource(R.drawable.carmera);
                 mDelImg2.setVisibility(View.INVISIBLE);

                 // 默认可以拍照
                 mPhotoImg2.setClickable(true);
           }

           sendMessage_();
     }

     // 照片删除
     final void delPhoto(String imageId) {
           // 默认照片
           if (imageId.equals(R.id.delImg1 + "")) {
                 // Same reset keyed by the delete-button ids, for a user tap. Unlike delPhoto2, it
                 // leaves the mask and progress views as they are.
                 setCerCorpImag1(null);
                 mPhotoImg1.setImageResource(R.drawable.carmera);
                 mDelImg1.setVisibility(View.INVISIBLE);

                 // 默认可以拍照
                 mPhotoImg1.setClickable(true);

                 setCerCorpImag1(null);
           } else if (imageId.equals(R.id.delImg2 + "")) {
                 setCerCorpImag2(null);
                 mPhotoImg2.setImageResource(R.drawable.carmera);
                 mDelImg2.setVisibility(View.INVISIBLE);

                 // 默认可以拍照
                 mPhotoImg2.setClickable(true);

                 setCerCorpImag2(null);
           }

           // Hiding the delete icon makes validation grey out the submit button.
           sendMessage_();
     }

     /**
      * listener 描述：各个控件的点击事件
      */
     View.OnClickListener listener = new View.OnClickListener() {

           // One handler for every view registered in initView, chosen by view id.
           @Override
           public void onClick(View v) {
                 // 选择时间
                 if (v.getId() == R.id.dateLayout) {
                       // Opens on the last chosen date, or on today before any choice.
                       DatePickerDialog mdialog = new DatePickerDialog(getContext(), dateSetListener, year, month, day);
                       mdialog.show();

                 } else if (v.getId() == R.id.photoImg1 || v.getId() == R.id.photoImg2) {
                       // 正面，反面拍照
                       if (v.getId() == R.id.photoImg1 && mDelImg1.getVisibility() == View.VISIBLE) {
                             // 显示大图
                             mImageDetailLayout.setVisibility(View.VISIBLE);

                             // A slot whose delete icon is visible already holds a photo, so a tap
                             // shows the large preview instead of asking for a new picture. The
                             // image is loaded only when a crop path is stored.
                             if (getCorpImage1() != null && getCorpImage1().length() != 0) {
                                   mImageDetailImage.setImageURI(Uri.fromFile(new File(getCorpImage1())));
                             }

                       } else if (v.getId() == R.id.photoImg2 && mDelImg2.getVisibility() == View.VISIBLE) {
                             // 显示大图
                             mImageDetailLayout.setVisibility(View.VISIBLE);

                             if (getCorpImage2() != null && getCorpImage2().length() != 0) {
                                   mImageDetailImage.setImageURI(Uri.fromFile(new File(getCorpImage2())));
                             }

                       } else {
                             // Kept for onActivityResult. The same id goes into both source-button
                             // tags, so takePhotoListener can pass it on.
                             mCurrImgId = v.getId() + "";

                             // 打开拍照或者选择图片
                             mTakeDialog = new AlertDialog.Builder(getContext()).create();
                             // The dialog is shown first and its window content is then replaced
                             // with the custom layout, whose buttons are found through that
                             // window.
                             mTakeDialog.show();
                             Window window = mTakeDialog.getWindow();

                             // 设置窗口内容
                             window.setContentView(R.layout.dialog_simple_picture);
                             TextView mTakeBtn = (TextView) window.findViewById(R.id.takePhoto_btn);
                             mTakeBtn.setText(getResources().getString(R.string.taken_photo));
                             mTakeBtn.setTag(v.getId() + "");
                             TextView mPickFromLocalBtn = (TextView) window.findViewById(R.id.pickPhoto_btn);
                             mPickFromLocalBtn.setText(getResources().getString(R.string.pick_from_album));
                             mPickFromLocalBtn.setTag(v.getId() + "");
                             TextView mCanaelBtn = (TextView) window.findViewById(R.id.cancel_btn);
                             mCanaelBtn.setText(getResources().getString(R.string.cancel));

                             // 按钮监听
                             mTakeBtn.setOnClickListener(takePhotoListener);
                             mPickFromLocalBtn.setOnClickListener(takePhotoListener);
                             mCanaelBtn.setOnClickListener(takePhotoListener);

                       }
                 }

                 // 删除照片
                 else if (v.getId() == R.id.delImg1 || v.getId() == R.id.delImg2) {
                       // Passes the delete button's own id string, which is what delPhoto matches
                       // on.
                       delPhoto(v.getId() + "");
                 }

                 // 透明背景点击
                 else if (v.getId() == R.id.imageDeatilLayout) {
                       // Tapping the preview overlay hides it again.
                       mImageDetailLayout.setVisibility(View.GONE);
                 }

                 // 示例
                 else if (v.getId() == R.id.gotoExample) {
                       Intent intent = new Intent(getContext(), XihaPayCerExampleActivity.class);
                       intent.putExtra(XihaPayCerExampleActivity.TYPE, XihaPayCerExampleActivity.TYPE_WD);
                       intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                       startActivity(intent);
                 }

                 // 提交
                 else if (v.getId() == R.id.nextBtn) {
                       // The trimmed name and ID are stored before the upload, because
                       // startUploadDataService reads them back through the getters. The progress
                       // dialog stays up until a Handler message hides it.
                       Config.showProgress(getContext(), R.string.alert_message_uploading);
                       setCerCerName(mEditName.getText().toString().trim());
                       setCerCerId(mEditId.getText().toString().trim());
                       startUploadDataService();

                 } else if (v.getId() == R.id.backBtn) {
                       finish();

                 }
           }
     };

     /**
      * Runs both when focus is gained and when it is lost. For the ID field, a trimmed length
      * other than 18 shows the ID error toast each time; e.g. a 17-character entry toasts on
      * entering and on leaving the field.
      */
     View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
           @Override
           public void onFocusChange(View v, boolean hasFocus) {
                 if (v.getId() == R.id.editText2 && mEditId.getText().toString().trim().length() != 18) {

                       Toast.makeText(getContext(), R.string.name_id_error, Toast.LENGTH_LONG).show();

                 }

                 sendMessage_();
           }
     };

     /**
      * dateSetListener 描述：选择时间后返回的监听事件
      */
     DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
           // Formats the pick as year, dot, two-digit month, dot, two-digit day. The picker's
           // month is zero-based, so month index 2 with day 5 gives ".03.05" after the year.
           @Override
           public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
                 // 显示选择的时间
                 String month_ = "";
                 String day_ = "";
                 if (selectedMonth + 1 < 10) {
                       month_ = "0" + (selectedMonth + 1);
                 } else {
                       month_ = (selectedMonth + 1) + "";
                 }
                 if (selectedDay < 10) {
                       day_ = "0" + selectedDay;
                 } else {
                       day_ = selectedDay + "";
                 }
                 String s = selectedYear + "." + month_ + "." + day_;

                 // Kept so the next picker opens on this date.
                 year = selectedYear;
                 month = selectedMonth;
                 day = selectedDay;

                 // 设置时间
                 mDateText.setTextColor(Color.BLACK);
                 // Black text marks a chosen value, as in onResume. The same text is stored with
                 // setCerCerDate and later sent by startUploadDataService.
                 mDateText.setText(s);
                 setCerCerDate(s);

                 sendMessage_();
           }
     };

     // 选择相册
     final void pickPicture(String imageId) {
           // Opens the gallery; the chosen image's URI comes back to onActivityResult under
           // REQUEST_PICK_IMAGE.
           Intent getImage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

           // Slot id kept for the crop step, which starts only when the result arrives.
           mCurrCorpImageId = imageId;
           getImage.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
           startActivityForResult(getImage, REQUEST_PICK_IMAGE);

     }

     // 打开相机
     final void takePhoto(String imageId) {
           // The file is named after the current millisecond time with a .png suffix, so captures
           // in different milliseconds get different files.
           File img = new File(getFILE_PATH_TEMP(), String.format("%s.png", System.currentTimeMillis()));
           mPhotoPath = img.getAbsolutePath();

           Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
           // With EXTRA_OUTPUT the camera writes its image into this file.
           intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(img));

           mCurrCorpImageId = imageId;
           intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
           startActivityForResult(intent, REQUEST_TAKE_PHOTO);
     }

     /**
      * 描述：startPhotoZoom 参数：uri 图片本地路径 sizeSquare 压缩内部图片大小 作用 ：调用系统裁剪图片
      */
     private void startPhotoZoom(Uri uri, int sizeSquare, String imageId) {
           // Sends the image to the system crop action. It asks for a 1:1 frame and a sizeSquare
           // by sizeSquare output (480 from both callers), written to a new time-named .jpg file,
           // while the outputFormat extra asks for PNG.
           mPhotoPathCrop = new File(getFILE_PATH_TEMP(), String.format("%s.jpg", System.currentTimeMillis())).getAbsolutePath();

           Intent intent = new Intent("com.android.camera.action.CROP");
           intent.setDataAndType(uri, "image/*"); // uri是已经选择的图片Uri
           intent.putExtra("crop", "true");
           intent.putExtra("aspectX", 1); // 裁剪框比例
           intent.putExtra("aspectY", 1);
           intent.putExtra("outputX", sizeSquare); // 输出图片大小
           intent.putExtra("outputY", sizeSquare);

           // With return-data false, the bitmap stays out of the result Intent; the crop is read
           // from the EXTRA_OUTPUT file instead.
           intent.putExtra("return-data", false);

           intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPhotoPathCrop)));

           intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
           intent.putExtra("noFaceDetection", true);

           // The crop path is stored for the slot before the crop finishes. If the crop is
           // cancelled, the file never appears, and onResume's exists() check does not restore
           // that slot.
           if (imageId.equals(R.id.photoImg1 + "")) {
                 setCerCorpImag1(mPhotoPathCrop);
           } else if (imageId.equals(R.id.photoImg2 + "")) {
                 setCerCorpImag2(mPhotoPathCrop);
           }

           intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
           startActivityForResult(intent, REQUEST_CROP);
     }

     /**
      * onActivityResult 描述：处理相册、拍照、裁剪的返回结果
      */
     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
           // Pick and take both lead to cropping; a finished crop is shown and uploaded.
           super.onActivityResult(requestCode, resultCode, data);
           if (requestCode == REQUEST_PICK_IMAGE) {
                 if (data != null) {
                       // 得到图片的全路径
                       Uri uri = data.getData();

                       String[] filePathColumn = { MediaStore.Images.Media.DATA };
                       // The picked URI is resolved to a file path through the MediaStore DATA
                       // column. A null result Intent, null URI, empty cursor or null column value
                       // leaves imagePath null, and nothing follows.
                       Cursor cursor = uri == null ? null : getContentResolver().query(uri, filePathColumn, null, null, null);
                       String imagePath = null;
                       if (cursor != null) {
                             if (cursor.moveToFirst()) {
                                   imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                             }
                             cursor.close();
                       }

                       if (imagePath != null) {
                             startPhotoZoom(Uri.fromFile(new File(imagePath)), 480, mCurrCorpImageId);
                       }

                 }
           } else if (requestCode == REQUEST_TAKE_PHOTO) {
                 // Only a confirmed capture goes on to cropping, using the file set in takePhoto.
                 if (resultCode == Activity.RESULT_OK) {
                       startPhotoZoom(Uri.fromFile(new File(mPhotoPath)), 480, mCurrCorpImageId);
                 }
           } else if (requestCode == REQUEST_CROP) {
                 // The crop file must exist, so a crop that reports success without writing the
                 // file changes nothing.
                 if (resultCode == Activity.RESULT_OK && mPhotoPathCrop != null && new File(mPhotoPathCrop).exists()) {
                       setImageResource_(mCurrImgId, Uri.fromFile(new File(mPhotoPathCrop)));
                 }
           }

     }

     /**
      * The tags hold the photo view id set in listener, so camera and gallery both know which slot
      * the result belongs to.
      */
     View.OnClickListener takePhotoListener = new View.OnClickListener() {
           @Override
           public void onClick(View v) {
                 if (v.getId() == R.id.takePhoto_btn) {
                       takePhoto(v.getTag().toString());

                 } else if (v.getId() == R.id.pickPhoto_btn) {
                       pickPicture(v.getTag().toString());

                 } else if (v.getId() == R.id.cancel_btn) {
                       mTakeDialog.cancel();
                 }

                 // 关闭当前窗口
                 if (mTakeDialog != null && mTakeDialog.isShowing()) {
                       // Closes the dialog after any button. After the cancel button it is no
                       // longer showing, so this step is skipped.
                       mTakeDialog.dismiss();
                 }
           }
     };

     /**
      * 描述：setTitle 作用 ：设置Title
      */
     private void setTitle() {
           // The title view comes from the activity layout, so this needs setContentView first.
           TextView mUincon = (TextView) this.findViewById(R.id.titleTextView);
           mUincon.setText(getResources().getString(R.string.certification_two_1));
     }

     // 注册广播接受
     private void registBroadCast() {
           // Further calls while registered return here.
           if (mReceiverRegistered) {
                 return;
           }
           mUploadBroadCastReceive = new UploadBroadCastReceive();
           IntentFilter acceptFilter = new IntentFilter(BROADCAST_UPLOAD_FILTER_IND);
           registerReceiver(mUploadBroadCastReceive, acceptFilter);
           mReceiverRegistered = true;
     }

     /**
      * 发消息
      */
     final void sendMessage_() {
           // Validation is queued rather than run inline, so it runs after the current callback,
           // e.g. after a watcher has finished with the text.
           Message msg = new Message();
           msg.what = 2;
           handler.sendMessage(msg);
     }

     /**
      * 描述：图片上传返回结果处理
      */
     final void uploadImageEvent(String imageId, String returnMsg) {
           // Expects JSON with retcode and data.file_path. A parse failure leaves retcode empty,
           // which falls into the error branch. Only retcode "0000" counts as success; the server
           // path is then stored for the slot for startUploadDataService to send.
           boolean flag = false;// 判断是否上传成功
           String retcode = "";
           String filePath = "";

           try {
                 JSONObject mobRtc = new JSONObject(returnMsg);
                 retcode = mobRtc.getString("retcode");
                 JSONObject jsonData = mobRtc.getJSONObject("data");
                 filePath = jsonData.getString("file_path");

           } catch (Exception e) {
                 e.printStackTrace();
           }

           if (retcode.equals("0000")) {
                 if (imageId.equals(R.id.photoImg1 + "")) {
                       setImageServerPath1(filePath);

                 } else if (imageId.equals(R.id.photoImg2 + "")) {
                       setImageServerPath2(filePath);
                 }

                 flag = true;

           } else {
                 // The toast shows the generic error, "(" and the returned code.
                 showToast(getContext(), getResources().getString(R.string.err_unknown) + "(" + retcode);
           }

           serverUpadateUi(flag, imageId);
     }

     /**
      * 描述：根据图片上传结果更新UI
      */
     private void serverUpadateUi(boolean flag, String imageId) {
           // On success the delete icon is shown, which lets the slot count as complete in
           // validation; on failure delPhoto2 empties the slot.
           if ((R.id.photoImg1 + "").equals(imageId)) {
                 if (flag == true) {
                       mDelImg1.setVisibility(View.VISIBLE);

                       mMaskingView1.setVisibility(View.INVISIBLE);
                       mProgressBar1.setVisibility(View.INVISIBLE);
                       mPhotoImg1.setClickable(true);

                 } else {
                       delPhoto2(imageId);

                 }
           } else if ((R.id.photoImg2 + "").equals(imageId)) {
                 if (flag == true) {
                       mDelImg2.setVisibility(View.VISIBLE);

                       mMaskingView2.setVisibility(View.INVISIBLE);
                       mProgressBar2.setVisibility(View.INVISIBLE);
                       mPhotoImg2.setClickable(true);

                 } else {
                       delPhoto2(imageId);
                 }
           }
     }

     /**
      * 描述：剪切图片完成之后进行处理
      */
     private void setImageResource_(String imageId, Uri mUri) {
           // Shows the crop result in the slot and starts its upload; a missing file does nothing.
           String mUri_ = mUri.getPath();
           File file = new File(mUri_);

           if (file.exists()) {
                 // 加载图片
                 BitmapFactory.Options options = new BitmapFactory.Options();
                 // inSampleSize 2 decodes at half width and half height, so a 480 by 480 crop is
                 // shown as 240 by 240, a quarter of the pixels.
                 options.inSampleSize = 2;
                 Bitmap bm = BitmapFactory.decodeFile(mUri_, options);

                 // 设置图片
                 if (imageId.equals(R.id.photoImg1 + "")) {
                       mPhotoImg1.setImageBitmap(bm);
                       mProgressBar1.setVisibility(View.VISIBLE);
                       mMaskingView1.setVisibility(View.VISIBLE);
                       mPhotoImg1.setClickable(false);

                       // The upload request carries the slot id string, the crop path and
                       // uploadType 1006. The receiver routes progress and results by the id in
                       // each broadcast's imageId extra.
                       Intent mStartService = new Intent(getContext(), UploadService.class);
                       mStartService.putExtra(EXTRA_IMAGE_ID_STR, R.id.photoImg1 + "");
                       mStartService.putExtra("image_path", mPhotoPathCrop);
                       mStartService.putExtra("uploadType", 1006);
                       startService(mStartService);

                 } else if (imageId.equals(R.id.photoImg2 + "")) {
                       mPhotoImg2.setImageBitmap(bm);
                       mProgressBar2.setVisibility(View.VISIBLE);
                       mMaskingView2.setVisibility(View.VISIBLE);
                       mPhotoImg2.setClickable(false);

                       Intent mStartService = new Intent(getContext(), UploadService.class);
                       mStartService.putExtra(EXTRA_IMAGE_ID_STR, R.id.photoImg2 + "");
                       mStartService.putExtra("image_path", mPhotoPathCrop);
                       mStartService.putExtra("uploadType", 1006);
                       startService(mStartService);
                 }

                 // The slot now shows no delete icon while uploading, so validation keeps submit
                 // grey until the answer arrives.
                 sendMessage_();
           }
     }

     // 所有信息提交服务器
     final void startUploadDataService() {
           // the answer to this upload is awaited, whatever the photos' answers left the flag at
           messageFromBroadCastFlag = true;
           // uploadType 1007, with name, ID, date and both server image paths.
           Intent mStartService = new Intent(getContext(), UploadService.class);
           mStartService.putExtra("uploadType", 1007);

           mStartService.putExtra("cerName", getCerName());
           mStartService.putExtra("cerId", getCerId());

           // A missing date is sent as "0"; otherwise the stored text goes through
           // Utils.delCharacter first.
           String cerDate = getCerDate() == null ? "0" : Utils.delCharacter(getCerDate());
           mStartService.putExtra("cerDate", cerDate);

           // These are the server paths stored by uploadImageEvent on a "0000" answer.
           mStartService.putExtra("cerImage1", getImageServerPath1());
           mStartService.putExtra("cerImage2", getImageServerPath2());

           startService(mStartService);
     }

     // 成功处理
     final void successAll() {
           Log.e("fuck", "successAll");
           // Stops UploadService, then opens WdWaitVertifyActivity with wd_status_key set to
           // wd_status_wait; this activity is not finished here.
           final Intent mGoToIntent;
           // 关闭服务
           Intent mStartService = new Intent(getContext(), UploadService.class);
           stopService(mStartService);

           mGoToIntent = new Intent(getContext(), WdWaitVertifyActivity.class);
           mGoToIntent.putExtra("wd_status_key", "wd_status_wait");
           mGoToIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
           startActivity(mGoToIntent);
     }

     @Override
     protected void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           // The layout must be set before setTitle and initView look up views. The receiver is
           // registered before the first check, and sendMessage_ sets the initial button state.
           setContentView(R.layout.activity_wd_certification_ind);
           setTitle();
           initView();
           registBroadCast();
           sendMessage_();
     }

     @Override
     protected void onResume() {
           // Registers again after onStop, reopens the broadcast gate, and refills the form from
           // the stored values.
           super.onResume();
           // 注册广播接受
           registBroadCast();
           messageFromBroadCastFlag = true;

           // 根据设置的全局变量，填充已经缓存的数据
           if (getCorpImage1() != null && getCorpImage1().length() != 0) {
                 // A slot is restored only when its stored crop file still exists; the visible
                 // delete icon then makes it count as complete in validation.
                 File mCerAge1 = new File(getCorpImage1());
                 if (mCerAge1.exists()) {
                       mPhotoImg1.setImageURI(Uri.fromFile(new File(getCorpImage1())));
                       mDelImg1.setVisibility(View.VISIBLE);
                 }
           }

           if (getCorpImage2() != null && getCorpImage2().length() != 0) {
                 File mCerAge2 = new File(getCorpImage2());
                 if (mCerAge2.exists()) {
                       mPhotoImg2.setImageURI(Uri.fromFile(new File(getCorpImage2())));
                       mDelImg2.setVisibility(View.VISIBLE);
                 }
           }

           if (getCerName() != null) {
                 // setText runs the field's watcher, which queues a check as well.
                 mEditName.setText(getCerName());
           }

           if (getCerId() != null) {
                 mEditId.setText(getCerId());

           }

           if (getCerDate() != null) {
                 mDateText.setText(getCerDate());
                 mDateText.setTextColor(Color.BLACK);
           }

           // Final re-check after refilling. MobclickAgent.onResume and onPause are called as a
           // pair for each visible period.
           sendMessage_();
           MobclickAgent.onResume(this);
     }

     @Override
     protected void onPause() {
           super.onPause();
           MobclickAgent.onPause(this);
     }

     @Override
     protected void onStart() {
           super.onStart();
           // Registers again when the activity comes back from onStop.
           registBroadCast();
     }

     @Override
     protected void onStop() {
           // Unregisters only when registered, so unregisterReceiver runs once per registration.
           // Clearing the flag lets the next registBroadCast register again.
           if (mUploadBroadCastReceive != null && mReceiverRegistered) {
                 unregisterReceiver(mUploadBroadCastReceive);
                 mReceiverRegistered = false;
           }

           super.onStop();
     }

     /**
      * UploadBroadCastReceive 描述:广播接收器 作用:接受发送成功的广播
      */
     private class UploadBroadCastReceive extends BroadcastReceiver {
           /**
            * Branches are tried in order: progress, photo done, photo error, data done, data
            * error. Only the first match runs, and none runs while the gate is false. Each result
            * is posted to the front of the Handler queue, so it is handled before pending
            * validation messages.
            */
           @Override
           public void onReceive(Context context, Intent intent) {

                 // 接受改变进度
                 if (messageFromBroadCastFlag && intent.getIntExtra(BROADCAST_UPLOAD_PROGRESS, 0) != 0) {
                       // A missing or zero progress extra is treated as no progress; a value of
                       // 101 closes the gate.
                       String imageId = intent.getStringExtra(EXTRA_IMAGE_ID_STR);
                       int progressCount = intent.getIntExtra(BROADCAST_UPLOAD_PROGRESS, 0);

                       Message mMessage = new Message();
                       mMessage.what = 1;
                       mMessage.arg1 = progressCount;
                       mMessage.getData().putString(EXTRA_IMAGE_ID_STR, imageId);
                       handler.sendMessageAtFrontOfQueue(mMessage);

                       if (progressCount == 101) {
                             messageFromBroadCastFlag = false;
                       }
                 }

                 // 上传照片成功
                 else if (messageFromBroadCastFlag
                             && intent.getStringExtra(EXTRA_IMAGE_UPLOAD_DONE) != null) {
                       String doneMsg = intent.getStringExtra(EXTRA_IMAGE_UPLOAD_DONE);
                       String imageId = intent.getStringExtra(EXTRA_IMAGE_ID_STR);

                       Message mMessage = new Message();
                       mMessage.what = 3;
                       mMessage.getData().putString(EXTRA_IMAGE_ID_STR, imageId);
                       mMessage.getData().putString("returnMsg", doneMsg);
                       handler.sendMessageAtFrontOfQueue(mMessage);

                       // Closes the gate after one result, so repeats are dropped until it is
                       // reopened.
                       messageFromBroadCastFlag = false;
                 }

                 // 上传照片出错
                 else if (messageFromBroadCastFlag
                             && intent.getStringExtra(EXTRA_IMAGE_UPLOAD_ERROR) != null) {
                       String errorMsg = intent.getStringExtra(EXTRA_IMAGE_UPLOAD_ERROR);
                       String imageId = intent.getStringExtra(EXTRA_IMAGE_ID_STR);

                       Message mMessage = new Message();
                       mMessage.what = 4;
                       mMessage.getData().putString(EXTRA_IMAGE_ID_STR, imageId);
                       mMessage.getData().putString("clientException", errorMsg);
                       handler.sendMessageAtFrontOfQueue(mMessage);

                       messageFromBroadCastFlag = false;
                 }

                 // 用户信息上传成功
                 else if (messageFromBroadCastFlag
                             && intent.getStringExtra(EXTRA_CERDATA_UPLOAD_DONE) != null) {

                       Message mMessage = new Message();
                       mMessage.what = 5;
                       handler.sendMessageAtFrontOfQueue(mMessage);

                       messageFromBroadCastFlag = false;
                 }

                 // 用户信息上传出错
                 else if (messageFromBroadCastFlag
                             && intent.getStringExtra(EXTRA_CERDATA_UPLOAD_ERROR) != null) {
                       // Closes the gate before posting; either way both happen in this one call.
                       messageFromBroadCastFlag = false;

                       String errorMsg = intent.getStringExtra(EXTRA_CERDATA_UPLOAD_ERROR);
                       Message mMessage = new Message();
                       mMessage.what = 6;
                       mMessage.getData().putString("clientException", errorMsg);
                       handler.sendMessageAtFrontOfQueue(mMessage);
                 }
           }
     }

     /**
      * TextWatcher watcherId 描述：身份证号输入框输入监听事件 , 过滤 "
      */
     TextWatcher watcherId = new TextWatcher() {
           // Removes every double quote, e.g. a"b becomes ab, and passes the cleaned text to
           // rebindEdiText; the check is queued whether or not anything was removed.
           @Override
           public void afterTextChanged(Editable s) {
                 if (s.toString().contains("\"")) {
                       String str = s.toString();
                       str = str.replace("\"", "");

                       rebindEdiText(mEditId, str);
                 }

                 sendMessage_();
           }

           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {

           }

           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {

           }
     };

     /**
      * TextWatcher watcherName 描述：真实姓名输入监听事件，过滤空格
      */
     TextWatcher watcherName = new TextWatcher() {
           @Override
           public void afterTextChanged(Editable s) {
                 // Spaces are removed only when isMX4() is false, the same condition as the input
                 // filter; e.g. "a b" becomes "ab".
                 if (!isMX4() && s.toString().contains(" ")) {
                       String str = s.toString();
                       str = str.replace(" ", "");

                       rebindEdiText(mEditName, str);
                 }

                 sendMessage_();
           }

           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {

           }

           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {

           }
     };

}
