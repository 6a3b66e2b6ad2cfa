/*
 * Runs the wallet's personal-center screen. It shows the cached profile, a masked phone number,
 * the balance, bank-card and coupon counts, the member level and the student-card status, and
 * routes taps on its rows to other screens or to the SuperPaymentPlugin card list. Each onResume
 * refreshes student info, card count and coupon count through loopj AsyncHttpClient posts; each
 * reply is read by its "retcode" field. Changing the avatar is a chain: picker or camera result,
 * then onHeadResult, then the crop screen, then sent broadcasts the output path, then the receiver
 * registered in onCreate uploads it and reloads student info. onHeadResult, startPhotoZoom and
 * sHeadClipPath are static so that a hosting parent activity can run the same chain with itself as
 * host.
 */
package com.ixnenor.wallet.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.ProFileEntity;
import com.ixnenor.wallet.network.HttpUploadTask;
import com.ixnenor.wallet.ui.set.SetActivity;
import com.ixnenor.wallet.ui.trainee.activity.TraineeMainActivity;
import com.ixnenor.wallet.ui.withdraw.WdDepositListActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.ixnenor.wallet.utils.FileUtils;
import com.ixnenor.wallet.utils.SharePrefenceManager;
import com.ixnenor.wallet.views.CircleImageView;
import com.ixnenor.wallet.views.clips.ClipImageActivity;
import com.ixnenor.wallet.views.clips.ClipImageActivity.ClipOptions;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.yiji.superpayment.SuperPaymentPlugin;
import com.yiji.superpayment.model.ExtraParam;
import com.yiji.superpayment.model.ExtraParams;

import java.nio.charset.Charset;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the views bound in initViews and the profile values copied in by parseProfile. The click
 * listener reads those values when it builds extras for the settings and withdraw screens.
 */
public class HomePageIndividualCenterActivity extends WBaseActivity {

    /**
     * Time of the last Back press that showed the quit hint. It starts at 0, so on the first press
     * the current millis minus 0 is far above 2000 and only the hint appears.
     */
    private long mExitTime;
    private TextView tv_username;
    private TextView tv_school;
    TextView tv_balance;
    private TextView tv_bank_card;
    TextView tv_cards_count;
    TextView tv_cards_voucher_count;

    private RelativeLayout rl_login_status;
    private RelativeLayout rl_balance;
    private RelativeLayout rl_cards;
    private RelativeLayout rl_intern;
    private RelativeLayout rl_card_voucher;

    private TextView mLevelTv;
    private ImageView mLevelIv;
    private TextView mIdCardStatuseTv;
    private RelativeLayout mIdCardStatuseRl;

    private SharedPreferences.Editor editor;
    private String userid;
    /**
     * Re-read from the "isLogin" preference on every initUser call. It decides whether the
     * login-only rows are enabled.
     */
    private Boolean isLogin = false;
    private CircleImageView school_logo;
    private SharedPreferences preferences;
    private String username;
    private TextView tv_mobile;

    String is_cert = "";// 实名认证标记
    /**
     * Passed as the "bankCount" extra when the balance row is tapped. It starts at -1 and is a
     * separate field from mAcountBandCar, which getBandCardAmount fills.
     */
    int bc_count = -1;//银行卡数量
    /**
     * Overwritten by parseProfile through Integer.valueOf. A non-numeric cached value throws
     * there, and parseProfile then skips every assignment after it.
     */
    int ykt_type = 1;//一卡通类型
    private String binded_cards_datas = "";//已绑定卡

    String real_name = "";// 真实姓名
    private String cert_no = "";//证件号码
    String stuempno = "";//学生卡号
    private String school_name = "";//学校名称
    private String school_logo_url;//学校logo地址
    private String yjf_balance = "";//余额
    /**
     * Keeps the default "1" until parseProfile copies the cached school id over it.
     */
    private String school_id = "1";//学校id

    /**
     * Loaded in onCreate from the "currentuser_profile" preference, or "" when the key is absent.
     */
    private String profile_data = "";
    /**
     * Loaded in onCreate from the "currentuser" preference, or "" when the key is absent.
     */
    private String realNameStr = "";

    private RelativeLayout rl1;
    private RelativeLayout mll_option;
    RelativeLayout mSpaceRl;

    /**
     * Set by parseYJFIdInfo only when the reply contains "yjf_bind_id", then passed to
     * SuperPaymentPlugin. It stays null until the first reply that carries the key.
     */
    private String yjf_bind_id;

    /**
     * Set by parseYJFIdInfo only when the reply contains "real_name". startBanksFromYJFSDK
     * forwards it only when it is non-empty.
     */
    private String yjf_real_name;

    public static final String BROADCAST_FROM_WD = "broadcast_drom_wd";
    public static final String BROADCAST_FROM_WD_FLAG = "broadcast_drom_wd_flag";
    public static final String EXTRA_FROM_WITHDRAW = "fromWithDraw";

    /**
     * Request codes for the album picker and the camera; HEAD_PICTURE_CROP is matched in
     * onHeadResult as well. onHeadResult tells results apart by comparing against these values and
     * the crop request code 1000, so all of them must stay distinct. They are non-final statics,
     * so reassigning one changes the matching everywhere.
     */
    public static int HEAD_PHOTO = 0x35;
    public static int HEAD_PHONE = 0x36;
    public static int HEAD_PICTURE_CROP = 0x37;

    /**
     * Computed once, when the class loads, from the external storage root plus a fixed subfolder.
     */
    private static final String FILE_SAVEPATH_CAMERA = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/sample_user/Camera/";
    /**
     * The image URI from the last album pick or camera shot, stored by onHeadResult just before
     * cropping starts.
     */
    public static Uri URI_HEAD;
    /**
     * Static so that the static startPhotoZoom can record it and the receiver can compare against
     * it. Only a broadcast whose path equals the latest crop output triggers an upload, so an
     * older path or any other path is dropped.
     */
    private static String sHeadClipPath;
    /**
     * Latest "total_amount" from the card-count request. It stays 0 until the first successful
     * reply.
     */
    int mAcountBandCar = 0;

    /**
     * One listener shared by every view wired in initViews; it dispatches on the view ID. The
     * Intent built at the top is used only by the cases that call setClass on it.
     */
    View.OnClickListener clickListenter = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            // The flag is set once here. Cases that add it again change nothing, because flags are
            // OR-ed together.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            switch (view.getId()) {
                case R.id.rl_balance:
                    // Proceeds only when the balance view holds a real value. initUser blanks it
                    // to "" on logout, so a logged-out tap falls through to the toast. "— —" is
                    // the other placeholder string checked here.
                    if ((!tv_balance.getText().equals("— —")) && (tv_balance.getText().length() != 0)) {
                        intent.setClass(getApplicationContext(), WdDepositListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent.putExtra("balance", tv_balance.getText().toString().trim());
                        intent.putExtra("bankCount", bc_count);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.xifu_me_login, Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.rl_login_cards:
                    // Taps that isFastDoubleClick rejects are ignored, and the network check runs
                    // before any request. The progress dialog shown here is hidden by getYJFId's
                    // callbacks: always in onFinish, and also on failure.
                    if (!isFastDoubleClick()) {
                        if (Config.hasInternet(HomePageIndividualCenterActivity.this)) {
                            Config.showProgress(HomePageIndividualCenterActivity.this, R.string.me_bank);
                            MobclickAgent.onEvent(HomePageIndividualCenterActivity.this, "me_myBankCards");
                            // Opening the card list is asynchronous. getYJFId fetches the bind id,
                            // parseYJFIdInfo stores it, and startBanksFromYJFSDK then opens the
                            // SDK screen, so this tap starts no activity itself.
                            getYJFId();
                        } else {
                            Config.showNetWorkWarring(HomePageIndividualCenterActivity.this);
                        }
                    }

                    break;
                case R.id.rl_card_voucher:
                    if (!isFastDoubleClick()) {
                        if (Config.hasInternet(HomePageIndividualCenterActivity.this)) {
                            MobclickAgent.onEvent(HomePageIndividualCenterActivity.this, "me_my_Card_voucher");
                            intent.setClass(HomePageIndividualCenterActivity.this, WebBizActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            intent.putExtra("biz_id", "11");
                            HomePageIndividualCenterActivity.this.startActivity(intent);
                        } else {
                            Config.showNetWorkWarring(HomePageIndividualCenterActivity.this);
                        }
                    }

                    break;
                case R.id.rl_intern:
                    MobclickAgent.onEvent(HomePageIndividualCenterActivity.this, "me_XiFuTrainee");
                    // Started from the application context with only the no-user-action flag and
                    // no extras.
                    Intent modifyTrainee = new Intent(HomePageIndividualCenterActivity.this.getApplicationContext(), TraineeMainActivity.class);
                    modifyTrainee.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(modifyTrainee);
                    break;
                case R.id.set:
                    intent.setClass(HomePageIndividualCenterActivity.this, SetActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    // The settings screen receives whatever parseProfile cached last. Before any
                    // profile has been parsed, these are the "" defaults.
                    intent.putExtra("is_cert", is_cert);
                    intent.putExtra("real_name", real_name);
                    intent.putExtra("stuempno", stuempno);
                    startActivity(intent);
                    break;
                case R.id.mIdCardStatuseRl:
                    MobclickAgent.onEvent(HomePageIndividualCenterActivity.this, "me_XiFuStudentsIDCard");
                    intent.setClass(HomePageIndividualCenterActivity.this, WebBizActivity.class);
                    intent.putExtra("url", "https://api.service.example/static/web_app/business/studentInfo/index.html");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                    break;

                //以下部分为设置头像的代码
                case R.id.school_logo:
                    // mSpaceRl is the avatar source sheet. A tap on the avatar shows it, and the
                    // cancel button or a tap on the sheet's own background hides it again.
                    mSpaceRl.setVisibility(View.VISIBLE);
                    break;
                case R.id.btnCancle:
                case R.id.rl_g_space:
                    mSpaceRl.setVisibility(View.GONE);
                    break;
                case R.id.btnPhoto:
                    mSpaceRl.setVisibility(View.GONE);
                    Intent intent2 = new Intent(Intent.ACTION_PICK, null);
                    intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    // Embedded in the tab host, the request goes through the parent activity, so
                    // the result arrives in the parent's onActivityResult; on its own (from the new
                    // home) it comes back here. Both hand it to onHeadResult. HEAD_PHOTO and
                    // HEAD_PHONE tell the two sources apart there.
                    (getParent() != null ? getParent() : HomePageIndividualCenterActivity.this).startActivityForResult(intent2, HEAD_PHOTO);
                    break;
                case R.id.btnTakePhoto:
                    mSpaceRl.setVisibility(View.GONE);
                    // No EXTRA_OUTPUT is given, so the camera returns a small Bitmap in the "data"
                    // extra instead of writing a file. onHeadResult handles both a data URI and
                    // that Bitmap.
                    Intent intent3 = new Intent("android.media.action.IMAGE_CAPTURE");// 照相获取图片
                    intent3.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    (getParent() != null ? getParent() : HomePageIndividualCenterActivity.this).startActivityForResult(intent3, HEAD_PHONE);
                    break;
                case R.id.mll_option:
                    intent.setClass(HomePageIndividualCenterActivity.this, WebBizActivity.class);
                    intent.putExtra("url", "https://api.service.example/static/web_app/business/member/index.html");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Looks up a drawable from this activity's resources. parseStudentInfo uses it to pick the
     * level badge.
     */
    private Drawable getLevelDrawable(int resID) {
        return getResources().getDrawable(resID);
    }

    /**
     * Registered in onCreate for four actions. Every delivery first hides the progress dialog
     * unless the activity is finishing, so "CARDSCHANGE" and "PROFILE" have only that effect here.
     * Login/logout reruns initUser, and the avatar action uploads the cropped file.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (!HomePageIndividualCenterActivity.this.isFinishing()) {
                Config.hideProgress();
            }
            String action = intent.getAction();
            if (action.equals("com.ixnenor.wallet.LOGIN_OR_LOGOUT")) {
                HomePageIndividualCenterActivity.this.initUser();
            }


            if (action.equals("xifu_me_set_head_filter")) {
                String[] paths = new String[1];
                String path = intent.getStringExtra("path");
                // Rejects a missing path and any path other than the latest crop output recorded
                // by startPhotoZoom, so stale or repeated broadcasts cause no upload.
                if (path == null || !path.equals(sHeadClipPath)) {
                    return;
                }
                paths[0] = path;
                // Uploads the single cropped file as the "portrait_image" form field with UTF-8
                // encoding. getParams(1000, new String[1]) sees a null first value and so adds
                // service "realNameCertifyPersonal", file_name "cert_front_path" and an empty
                // file_type.
                HttpUploadTask task = new HttpUploadTask(getBaseContext(),
                        "https://api.service.example/app/member/v1/upload_portrait_image",
                        paths, "UTF-8", "portrait_image", getParams(1000, new String[1]),
                        1000);
                // The progress callback is empty, so no upload progress is shown.
                task.setCallBack(new HttpUploadTask.CallBack() {
                    @Override
                    public void update(Integer progress) {
                    }
                });

                task.setCallBackMsg(new HttpUploadTask.CallBackMsg() {
                    @Override
                    public void msg(String message) {
                        // Reloading student info makes parseStudentInfo read the new
                        // "user_portrait_url" and load it into the avatar view with Glide.
                        getStudentInformation();
                        Toast.makeText(getApplicationContext(), "上传头像成功", Toast.LENGTH_LONG).show();
                    }
                });

                task.setCallBackError(new HttpUploadTask.CallBackError() {
                    @Override
                    public void error(String message) {
                        Toast.makeText(getApplicationContext(), "上传头像失败，请重新上传", Toast.LENGTH_LONG).show();
                    }
                });
                // Uses the thread-pool executor so the upload can run beside other AsyncTasks
                // instead of queuing on the default serial executor. The empty array fills the
                // varargs parameter.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpResponse[0]);
            }
        }
    };

    /*
     * 获取绑定银行卡数量
     */
    private void getBandCardAmount() {
        // Fetches only the bound-card total ("count_only" = "1") and shows it in tv_cards_count.
        // The progress dialog is hidden in onFinish and on each failure path. Example:
        // {"retcode":"0000","data":{"total_amount":2}} sets mAcountBandCar to 2 and the view to
        // "2".
        AsyncHttpClient httpClient = Config.getHttpClientWithParams(this, true);
        RequestParams requestParams = Config.addOSInfo(getContext());
        requestParams.put("count_only", "1");
        httpClient.post("https://api.service.example/app/v4/binded_cards_list", requestParams,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        throwable.printStackTrace();
                        Config.hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Config.hideProgress();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        Config.hideProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                        try {
                            if (statusCode == 200) {
                                if (response.has("retcode")) {
                                    String retcode = response.getString("retcode");
                                    // "0000" is success and "2002" sends the user to log in again.
                                    // Any other code shows the server's "retmsg". A reply without
                                    // "retcode", or a status other than 200, changes nothing on
                                    // screen.
                                    if (retcode.equals("0000")) {
                                        mAcountBandCar = response.getJSONObject("data").getInt("total_amount");
                                        tv_cards_count.setText("" + mAcountBandCar);
                                    } else if (retcode.equals("2002")) {
                                        Config.reLogin(getContext());
                                    } else {
                                        Toast.makeText(getApplicationContext(), response.getString("retmsg"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Config.hideProgress();
                        }
                    }
                });
    }

    /*
     * 获取卡券总数
     */
    private void getCardVoucherAmount() {
        // Fetches the coupon count into tv_cards_voucher_count. Unlike the other requests, success
        // here is the six-digit "000000", and failures show nothing and never trigger a re-login.
        AsyncHttpClient httpClient = Config.getHttpClientWithParams(this, true);
        RequestParams requestParams = Config.addOSInfo(getContext());
        httpClient.post("https://api.service.example/coupon_server/external/v2/number_of_coupons", requestParams,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                        try {
                            if (statusCode == 200) {
                                if (response.has("retcode")) {
                                    String retcode = response.getString("retcode");
                                    if (retcode.equals("000000")) {
                                        // getInt throws JSONException when "data" or
                                        // "number_of_coupons" is missing. The catch below then
                                        // leaves the previous count on screen.
                                        int currentCount = response.getJSONObject("data").getInt("number_of_coupons");
                                        if (!TextUtils.isEmpty("" + currentCount)) {
                                            tv_cards_voucher_count.setText("" + currentCount);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Config.hideProgress();
                        }
                    }
                });
    }

    /**
     * Builds the extra multipart form fields for an upload, chosen by type. The only shown caller
     * passes 1000, from the avatar receiver.
     */
    private FormBodyPart[] getParams(int type, String... values) {
        FormBodyPart[] parts = null;
        if (type == 1000) {
            try {
                parts = new FormBodyPart[3];
                String fileName;
                // For type 1000 the first value picks file_name. The receiver passes new
                // String[1], so values[0] is null and file_name becomes "cert_front_path".
                if (values[0] == null) {
                    fileName = "cert_front_path";
                } else if (values[0].equals("2131559835")) {
                    fileName = "cert_front_path";
                } else if (values[0].equals("2131559840")) {
                    fileName = "cert_back_path";
                } else {
                    fileName = "hold_cert_pic_path";
                }
                parts[0] = new FormBodyPart("service", new StringBody("realNameCertifyPersonal"));
                parts[1] = new FormBodyPart("file_name", new StringBody(fileName));
                parts[2] = new FormBodyPart("file_type", new StringBody(""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 1) {
            // Type 1 expects at least eight values in this order. Fewer values throw
            // ArrayIndexOutOfBoundsException, which the catch swallows, so a partly filled array
            // is returned. Only real_name is encoded explicitly as UTF-8; the other parts use
            // StringBody's default charset.
            try {
                parts = new FormBodyPart[8];
                parts[0] = new FormBodyPart("real_name", new StringBody(values[0], Charset.forName("UTF-8")));
                parts[1] = new FormBodyPart("cert_no", new StringBody(values[1]));
                parts[2] = new FormBodyPart("cert_valid_time", new StringBody(values[2]));
                parts[3] = new FormBodyPart("cert_front_path", new StringBody(values[3]));
                parts[4] = new FormBodyPart("cert_back_path", new StringBody(values[4]));
                parts[5] = new FormBodyPart("hold_cert_pic_path", new StringBody(values[5]));
                parts[6] = new FormBodyPart("email", new StringBody(values[6]));
                parts[7] = new FormBodyPart("grade", new StringBody(values[7]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 1) {
            try {
                parts = new FormBodyPart[3];
                parts[0] = new FormBodyPart("service", new StringBody("stuVideoUploadedNotify"));
                parts[1] = new FormBodyPart("file_name", new StringBody("video_path"));
                parts[2] = new FormBodyPart("file_type", new StringBody(""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 1) {
            try {
                parts = new FormBodyPart[2];
                parts[0] = new FormBodyPart("video_path", new StringBody(values[0]));
                parts[1] = new FormBodyPart("order_no", new StringBody(values[1]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((type != 1) && (type != 1) && (type != 1)) {
            if ((type != 1) && (type != 1) && (type != 1)) {
                if (type == 1) {
                    try {
                        parts = new FormBodyPart[6];
                        parts[0] = new FormBodyPart("real_name", new StringBody(values[0], Charset.forName("UTF-8")));
                        parts[1] = new FormBodyPart("cert_no", new StringBody(values[1]));
                        parts[2] = new FormBodyPart("grade", new StringBody(values[2]));
                        parts[3] = new FormBodyPart("enroll_year", new StringBody(values[3]));
                        parts[4] = new FormBodyPart("cert_front_path", new StringBody(values[4]));
                        parts[5] = new FormBodyPart("mobile", new StringBody(""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    parts = new FormBodyPart[5];
                    parts[0] = new FormBodyPart("real_name", new StringBody(values[0], Charset.forName("UTF-8")));
                    parts[1] = new FormBodyPart("cert_no", new StringBody(values[1]));
                    parts[2] = new FormBodyPart("cert_valid_time", new StringBody(values[2]));
                    parts[3] = new FormBodyPart("cert_front_path", new StringBody(values[3]));
                    parts[4] = new FormBodyPart("cert_back_path", new StringBody(values[4]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                parts = new FormBodyPart[3];
                String fileName;
                if (values[0] == null) {
                    fileName = "cert_front_path";
                } else if (values[0].equals("2131559835")) {
                    fileName = "cert_front_path";
                } else {
                    fileName = "cert_back_path";
                }
                parts[0] = new FormBodyPart("service", new StringBody("realNameCertifyPersonal"));
                parts[1] = new FormBodyPart("file_name", new StringBody(fileName));
                parts[2] = new FormBodyPart("file_type", new StringBody(""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns null for any type other than 1000 and 1. If a StringBody constructor throws, it
        // returns the array partly filled.
        return parts;
    }

    // 获取学生资料
    final void getStudentInformation()

    {
        // Called from onResume and after a successful avatar upload. On "0000" the "data" object
        // goes to parseStudentInfo. A JSONException or NumberFormatException thrown there lands in
        // the catch below, which hides the progress dialog and leaves the views as they were.
        AsyncHttpClient httpClient = Config.getHttpClientWithParams(this, true);
        RequestParams requestParams = Config.addOSInfo(getContext());
        httpClient.post("https://api.service.example/app/member/v1/get_user_detail_info", requestParams, new JsonHttpResponseHandler() {
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
                Config.hideProgress();
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Config.hideProgress();
            }

            public void onFinish() {
                super.onFinish();
                Config.hideProgress();
            }

            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (statusCode == 200) {
                        boolean hasRetcode = response.has("retcode");
                        if (hasRetcode) {
                            String retcode = response.getString("retcode");
                            if (retcode.equals("0000")) {
                                JSONObject data = response.getJSONObject("data");
                                parseStudentInfo(data);
                            } else if (retcode.equals("2002")) {
                                Config.reLogin(getContext());
                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("retmsg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Config.hideProgress();
                }
            }
        });
    }


    // 获取易极付绑定ID
    final void getYJFId() {
        // First step of opening the bound-card list; the row tap that shows the progress dialog
        // starts it. On "0000" the "data" object goes to parseYJFIdInfo, which stores the ids and
        // launches the SDK screen. The other retcodes are handled as in the other requests.
        final AsyncHttpClient httpClient = Config.getHttpClientWithParams(this, true);
        RequestParams requestParams = Config.addOSInfo(getContext());
        httpClient.post("https://api.service.example/app/member/v1/get_yjf_bind_id", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
                Config.hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Config.hideProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Config.hideProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                try {
                    if (statusCode == 200) {
                        if (response.has("retcode")) {
                            String retcode = response.getString("retcode");
                            if (retcode.equals("0000")) {
                                //取出yjf_bind_id,real_name,并跳转易极付SDK
                                JSONObject currentJsonObj = response.getJSONObject("data");
                                parseYJFIdInfo(currentJsonObj);

                            } else if (retcode.equals("2002")) {
                                Config.reLogin(getContext());
                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("retmsg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Config.hideProgress();
                }
            }
        });
    }

    /**
     * Runs when the login/logout broadcast arrives. When logged out, it hides the login status,
     * disables the login row and the cards row, and blanks the balance. When logged in, it enables
     * them, shows the masked username and applies the cached profile.
     */
    final void initUser()

    {

        // 是否登录
        Config.putLog("获取用户数据....");
        isLogin = preferences.getBoolean("isLogin", false);
        if (!isLogin) {
            rl_login_status.setVisibility(View.GONE);
            rl1.setEnabled(false);
            rl_cards.setEnabled(false);
            tv_balance.setText("");
        } else {
            rl1.setEnabled(true);
            rl_cards.setEnabled(true);
            userid = preferences.getString("userid", null);
            rl_login_status.setVisibility(View.VISIBLE);
            username = preferences.getString("username", null);
            assert username != null;
            // The first 3-4-4 digit run keeps its first three and last four digits, so
            // "12345678901" becomes "123****8901". A string with no such run is shown unchanged.
            String maskMobile = username.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            tv_mobile.setText(maskMobile);

            ProFileEntity proFileEntity = ProFileEntity.getInstance(getApplicationContext());
            // The cached profile is applied only when it holds a mobile number, so an empty cache
            // leaves the views as they were.
            if (!TextUtils.isEmpty(proFileEntity.getMobile()))

            {
                tv_balance.setText(ProFileEntity.getInstance(getApplicationContext()).getYjf_balance());
                parseProfile(proFileEntity);
            }

        }

    }

    /**
     * Must run after setContentView, because each findViewById searches the inflated layout. It
     * shows the default avatar before any network image arrives and wires every clickable view to
     * clickListenter.
     */
    private void initViews() {
        rl1 = (RelativeLayout) findViewById(R.id.rl_login);
        rl_login_status = (RelativeLayout) findViewById(R.id.rl_login_status);
        rl_balance = (RelativeLayout) findViewById(R.id.rl_balance);
        rl_cards = (RelativeLayout) findViewById(R.id.rl_login_cards);
        rl_intern = (RelativeLayout) findViewById(R.id.rl_intern);
        rl_card_voucher = (RelativeLayout) findViewById(R.id.rl_card_voucher);
        tv_cards_voucher_count = (TextView) findViewById(R.id.tv_cards_voucher_count);

        school_logo = (CircleImageView) findViewById(R.id.school_logo);
        school_logo.setImageResource(R.drawable.img_default);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_school = (TextView) findViewById(R.id.tv_school);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_cards_count = (TextView) findViewById(R.id.tv_cards_count);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        mLevelIv = (ImageView) findViewById(R.id.mLeveliv);
        mLevelTv = (TextView) findViewById(R.id.mLeveltv);
        mIdCardStatuseTv = (TextView) findViewById(R.id.mIdCardtv);
        mIdCardStatuseRl = (RelativeLayout) findViewById(R.id.mIdCardStatuseRl);
        mll_option = (RelativeLayout) findViewById(R.id.mll_option);
        mSpaceRl = (RelativeLayout) findViewById(R.id.rl_g_space);
        Button btnCancel = (Button) findViewById(R.id.btnCancle);
        Button btnTakePhoto = (Button) findViewById(R.id.btnTakePhoto);
        Button btnPhoto = (Button) findViewById(R.id.btnPhoto);
        btnPhoto.setOnClickListener(clickListenter);
        btnTakePhoto.setOnClickListener(clickListenter);
        btnCancel.setOnClickListener(clickListenter);
        mSpaceRl.setOnClickListener(clickListenter);
        mll_option.setOnClickListener(clickListenter);
        mIdCardStatuseRl.setOnClickListener(clickListenter);
        rl1.setOnClickListener(clickListenter);
        rl_balance.setOnClickListener(clickListenter);
        rl_cards.setOnClickListener(clickListenter);
        rl_card_voucher.setOnClickListener(clickListenter);
        findViewById(R.id.set).setOnClickListener(clickListenter);
        rl_intern.setOnClickListener(clickListenter);
        school_logo.setOnClickListener(clickListenter);

    }

    //提取用户基本信息
    private void parseProfile(ProFileEntity proFileEntity)

    {
        // Copies cached profile fields into this activity's fields and views. Order matters:
        // Integer.valueOf on ykt_type runs before school_logo_url, real_name and the text views
        // are set, so a non-numeric value skips all of those and only prints the stack trace.
        try {
            is_cert = proFileEntity.getIs_cert();//实名认证信息
            school_name = proFileEntity.getSchool_name();//学校名称
            school_id = proFileEntity.getSchool_id();//学校ID
            yjf_balance = proFileEntity.getYjf_balance();//余额
            ykt_type = Integer.valueOf(proFileEntity.getYkt_type());//一卡通类型
            school_logo_url = proFileEntity.getSchool_logo();
            real_name = proFileEntity.getReal_name();// 真实姓名
            tv_username.setText(real_name);
            tv_school.setText(school_name);
            stuempno = proFileEntity.getStuempno();
            tv_username.setVisibility(View.VISIBLE);
            tv_school.setVisibility(View.VISIBLE);
            // Fixes the school line at 14 sp whatever size the layout sets.
            tv_school.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //解析学生资料（头像、等级、学生证认证状态）
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    final void parseStudentInfo(JSONObject jsonObject) throws JSONException {
        // All four keys are read before any view changes. A missing key throws JSONException
        // first, so a partial reply updates nothing, and the caller's catch handles it. A
        // non-empty portrait URL is loaded with Glide and saved through SharePrefenceManager.
        String mIdCardStatuseStr = jsonObject.getString("user_student_card_status");
        String mLevelStr = jsonObject.getString("user_level_desc");
        String mLeveLiv = jsonObject.getString("user_level");
        String urlStr = jsonObject.getString("user_portrait_url");
        if (!TextUtils.isEmpty(urlStr)) {
            Glide.with(this).load(urlStr).into(school_logo);
            SharePrefenceManager.setLoginAvaterData(getApplicationContext(), urlStr);
        }

        if (!TextUtils.isEmpty(mLevelStr)) {
            mLevelTv.setText(mLevelStr);
        }

        if (!TextUtils.isEmpty(mIdCardStatuseStr)) {
            // parseInt throws on a non-numeric status. Codes 0 to 3 each set their label; any
            // other number leaves the label unchanged.
            switch (Integer.parseInt(mIdCardStatuseStr)) {
                case 0: //未认证
                    mIdCardStatuseTv.setText("未认证");
                    break;
                case 1: //认证中
                    mIdCardStatuseTv.setText("认证中");
                    break;
                case 2:
                    mIdCardStatuseTv.setText("已认证");
                    break;
                case 3: //认证失败
                    mIdCardStatuseTv.setText("认证失败");
                    break;
                default:
                    break;
            }
        }

        if (!TextUtils.isEmpty(mLeveLiv)) {
            // Levels 0 to 4 each choose a badge drawable. Any other number leaves the current
            // background. setBackground needs API 16, which is why the method is marked for
            // JELLY_BEAN.
            switch (Integer.parseInt(mLeveLiv)) {
                case 0:
                    mLevelIv.setBackground(getLevelDrawable(R.drawable
                            .level_zero));
                    break;
                case 1:
                    mLevelIv.setBackground(getLevelDrawable(R.drawable
                            .level_one));
                    break;
                case 2:
                    mLevelIv.setBackground(getLevelDrawable(R.drawable
                            .level_two));
                    break;
                case 3:
                    mLevelIv.setBackground(getLevelDrawable(R.drawable
                            .level_three));
                    break;
                case 4:
                    mLevelIv.setBackground(getLevelDrawable(R.drawable
                            .level_four));
                    break;

            }
        }
    }

    //提取易极付绑定信息
    final void parseYJFIdInfo(JSONObject jsonObject) {
        // Overwrites each id only when its key is present, so a missing key keeps the value from
        // an earlier reply, or null. It then always opens the SDK card list.
        try {
            if (jsonObject.has("real_name"))
                yjf_real_name = jsonObject.getString("real_name");
            if (jsonObject.has("yjf_bind_id"))
                yjf_bind_id = jsonObject.getString("yjf_bind_id");
            startBanksFromYJFSDK();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries the media store's DATA column for the given URI and returns that column from the
     * first row.
     */
    private String path(Uri uri) {
        String[] imgs = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, imgs, null, null, null);
        cursor.moveToFirst();
        return cursor.getString(cursor.getColumnIndex(imgs[0]));
    }

    //调用易极付 SDK 打开已绑定银行卡列表
    private void startBanksFromYJFSDK() {
        // Opens the SDK's bound-card list for yjf_bind_id. A non-empty real name goes along as an
        // ExtraParam built with false; otherwise the overload without extra parameters is used.
        ExtraParams extraParams = new ExtraParams();
        if (!TextUtils.isEmpty(yjf_real_name)) {
            extraParams.setRealName(new ExtraParam(yjf_real_name, false));
            SuperPaymentPlugin.startBindCardList(getContext(), yjf_bind_id, 0, extraParams);
        } else {
            SuperPaymentPlugin.startBindCardList(getContext(), yjf_bind_id, 0);
        }
    }

    /**
     * setContentView has to come before initViews so the views exist. The receiver is registered
     * here and unregistered in onDestroy, so it lives exactly as long as the activity. The two
     * cached preference strings are read once, at creation.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_individual_center);
        isNeedLock = false;
        isNeedRegistLockBroadCast = false;
        this.preferences = getSharedPreferences("datas", MODE_PRIVATE);
        this.editor = this.preferences.edit();
        Config.setMIUITitle(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ixnenor.wallet.CARDSCHANGE");
        intentFilter.addAction("com.ixnenor.wallet.LOGIN_OR_LOGOUT");
        intentFilter.addAction("com.ixnenor.wallet.PROFILE");
        intentFilter.addAction("xifu_me_set_head_filter");//设置或修改用户头像
        // The RECEIVER_NOT_EXPORTED flag exists from API 33, so older versions use the
        // two-argument overload.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(this.receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.receiver, intentFilter);
        }
        this.profile_data = preferences.getString("currentuser_profile", "");
        this.realNameStr = preferences.getString("currentuser", "");
        initViews();
    }

    /**
     * Matches the registration in onCreate. Leaving this out would leak the receiver that holds
     * this activity.
     */
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.receiver);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second Back press within 2000 ms finishes this activity and exits the app;
            // otherwise a hint is shown and the timer restarts. Back is consumed; other keys get
            // the default handling.
            if (System.currentTimeMillis() - this.mExitTime <= 2000L) {
                finish();
                ExitApplication.getInstance().exit();
            } else {
                Toast.makeText(getApplicationContext(), R.string.hint_quit, Toast.LENGTH_SHORT).show();
                this.mExitTime = System.currentTimeMillis();
            }
            return true;
        }
        // Keys other than Back keep the base class handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Ends the analytics page that onResume starts under the same name; the two names must match
     * for the pair to be recorded.
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomePageIndividualCenterActivity");
    }

    /**
     * Every return to the foreground starts three requests: student info, card count and coupon
     * count. It then applies the cached profile and the masked phone number without waiting for
     * those replies.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomePageIndividualCenterActivity");

        // 获取缓存的用户资料
        ProFileEntity proFileEntity = ProFileEntity.getInstance(getApplicationContext());
        // 获取学生信息
        getStudentInformation();
        // 获取银行卡数量和卡券数量
        getBandCardAmount();
        getCardVoucherAmount();
        if (!TextUtils.isEmpty(proFileEntity.getMobile())) {
            tv_balance.setText(ProFileEntity.getInstance(getApplicationContext()).getYjf_balance());
            parseProfile(proFileEntity);
        }
        // If the username is missing, replaceAll throws. The empty catch then leaves tv_mobile as
        // it was.
        try {
            username = preferences.getString("username", null);
            assert username != null;
            String maskMobile = username.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            tv_mobile.setText(maskMobile);
        } catch (Exception e) {
        }
    }



    private static void sent(Activity host, String file)

    {

        // Broadcasts the cropped file path under the action the receiver listens for. The receiver
        // uploads it only if it equals sHeadClipPath.
        Intent sendIntent = new Intent();
        sendIntent.setAction("xifu_me_set_head_filter");
        sendIntent.putExtra("path", file);
        host.sendBroadcast(sendIntent);


    }

    /**
     * 调用图库后的剪裁
     *
     * @param uri
     */
    private static void startPhotoZoom(Activity host, Uri uri) {

        // Creates an empty output file named "xifu", then the current millis, then ".jpg", and
        // records its path in sHeadClipPath before the crop starts. It then opens the crop screen
        // with a 3:2 aspect ratio and request code 1000, which onHeadResult matches when the crop
        // returns.
        String out = FileUtils.getEmptyFile("xifu" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        sHeadClipPath = out;
        ClipOptions prepare = ClipImageActivity.prepare();
        ClipOptions aspectY = prepare.aspectX(3).aspectY(2);
        ClipOptions inputPath = aspectY.inputPath(uri.toString());
        ClipOptions outputPath = inputPath.outputPath(out);
        outputPath.startForResult(host, 1000);
    }

    /**
     * The avatar's picture on its way back from the album or the camera and the crop screen, to
     * whichever screen asked for it: the tab host, or this screen when it stands on its own.
     */
    static void onHeadResult(Activity host, int requestCode, int resultCode, Intent data) {

        // Camera results use the data URI when present. Otherwise the "data" thumbnail Bitmap is
        // inserted into the media store to get a URI. In both cases the URI is stored in URI_HEAD
        // and cropped. A null Intent or null extras ends the flow quietly.
        if (requestCode == HomePageIndividualCenterActivity.HEAD_PHONE) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Uri uri = null;
                    if (data.getData() != null) {
                        uri = data.getData();
                    } else if (extras.get("data") != null) {
                        Bitmap photo = (Bitmap) extras.get("data");
                        uri = Uri.parse(MediaStore.Images.Media.insertImage(host.getContentResolver(), photo, null, null));
                    }
                    if (uri != null) {
                        HomePageIndividualCenterActivity.URI_HEAD = uri;

                        startPhotoZoom(host, uri);
                    }
                }
            }


        } else if (requestCode == HomePageIndividualCenterActivity.HEAD_PHOTO) {
            if (data != null) {
                // An album pick goes straight to cropping with the chosen URI. A cancelled pick
                // returns no data and stops here.
                HomePageIndividualCenterActivity.URI_HEAD = data.getData();
                startPhotoZoom(host, data.getData());
            }
        } else if (requestCode == HomePageIndividualCenterActivity.HEAD_PICTURE_CROP) {
            if (data != null) {
                if (data.getExtras() != null) {
                    // A cancelled crop is ignored.
                    if (resultCode != RESULT_CANCELED) {
                        // Prefers the returned data URI. Otherwise the Bitmap in the extras is
                        // inserted into the media store and the resulting URI is sent through
                        // startPhotoZoom again.
                        Uri uri = null;
                        if (data.getData() != null) {
                            uri = data.getData();
                        } else {
                            Bitmap photo = (Bitmap) data.getExtras().get("data");
                            uri = Uri.parse(MediaStore.Images.Media.insertImage(host.getContentResolver(), photo, null, null));
                        }
                        if (uri != null) {
                            startPhotoZoom(host, uri);
                        }
                    }
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 1000) {

            // Only a successful crop under request code 1000 reaches here. Its output path, read
            // back from the result, is broadcast for the receiver to upload.
            String path = ClipOptions.createFromBundle(data).getOutputPath();
            if (path != null) {
                sent(host, path);
            }
        }


    }

    /**
     * Used when this screen runs on its own. The super call runs first, then the same static
     * handler the tab host uses.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onHeadResult(this, requestCode, resultCode, data);
    }
}
