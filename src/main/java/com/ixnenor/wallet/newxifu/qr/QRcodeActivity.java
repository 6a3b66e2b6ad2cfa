/*
 * Shows a payment code screen that turns a per-user secret into a rotating numeric code, drawn as
 * a QR code, a barcode and two sets of four text groups. onResume starts a chain of requests: the
 * bound-card count, then whether code payment is enabled (enabling it if not), then a stored or
 * newly fetched secret, then a check for an open order. With a secret and no open order, creadCode
 * builds the code and reposts itself through mHandler at the end of each 90-unit TOTP window,
 * while a CountDownTimer polls order status every five seconds and opens an order web page when an
 * order exists. onPause, onStop and onDestroy cancel the timer or the handler posts, and the next
 * onResume rebuilds the whole chain.
 */
package com.ixnenor.wallet.newxifu.qr;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.BindedCardsEntity;
import com.ixnenor.wallet.bean.NormalResultEntity;
import com.ixnenor.wallet.bean.ProFileEntity;
import com.ixnenor.wallet.http.BaseJsonResponseHandler;
import com.ixnenor.wallet.http.DisposeDataListener;
import com.ixnenor.wallet.http.NormalHttpModel;
import com.ixnenor.wallet.invokeitem.ActiveQrPay;
import com.ixnenor.wallet.invokeitem.QueryCreditAmount;
import com.ixnenor.wallet.newxifu.NewBaseActivity;
import com.ixnenor.wallet.newxifu.customview.ChangeTextSpaceView;
import com.ixnenor.wallet.newxifu.customview.Totp;
import com.ixnenor.wallet.newxifu.individual.model.BankCardAmountItem;
import com.ixnenor.wallet.newxifu.individual.model.GetBankSettingUrlItem;
import com.ixnenor.wallet.newxifu.qr.adapter.QRPayListAdapter;
import com.ixnenor.wallet.newxifu.qr.modle.ChangePayWayItem;
import com.ixnenor.wallet.newxifu.qr.modle.CheckScanStatusItem;
import com.ixnenor.wallet.newxifu.qr.modle.JudgeOpenQRItem;
import com.ixnenor.wallet.newxifu.qr.modle.QRGetPayListItem;
import com.ixnenor.wallet.newxifu.qr.modle.QRGetSecriteItem;
import com.ixnenor.wallet.newxifu.qr.modle.QRPayWayData;
import com.ixnenor.wallet.newxifu.ui.NoTitleWebViewActivity;
import com.ixnenor.wallet.ui.WebBizActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.SharePrefenceManager;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay panels (pay-way chooser, settings, enlarged code) are plain views toggled by visibility;
 * onClick opens and closes them and onKeyDown closes them before letting back leave the screen.
 */
public class QRcodeActivity extends NewBaseActivity {
    /**
     * First set of four text groups; initCode fills them with characters 0-4, 4-8, 8-12 and 12 to
     * the end, and turenCard blanks them before a flip.
     */
    private ChangeTextSpaceView code_1;
    private ChangeTextSpaceView code_2;
    private ChangeTextSpaceView code_3;
    private ChangeTextSpaceView code_4;
    ImageView qca_pay_way_icon_tv;
    TextView qca_pay_way_text_tv;
    RelativeLayout out_rl;
    /**
     * out_rl is shown while no card is bound and is hidden once a code is built; in_rl is shown
     * once a code is built. The two are the targets of the flip animators.
     */
    RelativeLayout in_rl;
    /**
     * Its text doubles as state: onClick compares it with the label set when no card is bound, to
     * choose between opening the bank list and starting the secret check.
     */
    Button qca_use_at_once_btn;
    TextView text_notice;
    private RelativeLayout qca_pay_way_choice_rl;
    private RelativeLayout qca_big_picture_rl;
    private RelativeLayout qr_setting_rl;
    ListView qca_pay_list_lv;

    ImageView qca_shape_code_iv;
    ImageView qca_qr_code_iv;
    ImageView qca_big_picture_shape_iv;
    ImageView qca_big_picture_qr_iv;
    private RelativeLayout qca_big_picture_shape_rl;
    private TextView qca_pay_way_tv;
    /**
     * Polls checkScanStatus on each tick; created once in onCreate and restarted only by
     * startCountDownTimer.
     */
    private MyCountDownTimerr myCountDownTimer;
    /**
     * Second set of four groups, filled with the same substrings as code_1 to code_4.
     */
    private ChangeTextSpaceView code_11;
    private ChangeTextSpaceView code_22;
    private ChangeTextSpaceView code_33;
    private ChangeTextSpaceView code_44;

    QRPayListAdapter mQRadapter;
    String mUserId;
    /**
     * Latest code from creadCode; initCode reads this field, so it must be set before initCode
     * runs.
     */
    private String mQRCode;
    /**
     * Pay ways from the last getPayList response; list rows in qca_pay_list_lv index into it, and
     * after setPayWayChoiceFlag at most one entry carries the choice flag.
     */
    List<QRPayWayData> mPayListData;
    /**
     * mRightOutSet animates out_rl and mLeftInSet animates in_rl; both are started together in
     * turenCard.
     */
    private Animator mRightOutSet;
    private Animator mLeftInSet;
    /**
     * Main-thread handler that carries the delayed mRunnableCode refresh; cleared in onPause and
     * onDestroy.
     */
    private Handler mHandler = new Handler();
    /**
     * Pixel sizes for the generated bitmaps, computed once in init.
     */
    private int mCodemeasure;
    private int mShapmeasureHight;
    private int mShapmeasureWidth;
    /**
     * Enlarge animation of the barcode overlay; kept so closing the overlay can turn off its
     * fill-after.
     */
    private Animation mAnimationShape;

    /**
     * Each run builds a new code, and creadCode posts this runnable again for the next window, so
     * the refresh keeps looping until onPause or onDestroy removes it.
     */
    Runnable mRunnableCode = new Runnable() {
        @Override
        public void run() {
            creadCode();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings and off non-secure
        // displays while a payable code is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_qrcode);
        // Total 500000*10 = 5,000,000 ms with a 5000 ms step, so up to about 1000 status polls
        // (roughly 83 minutes) per start.
        myCountDownTimer = new MyCountDownTimerr(500000*10L, 5000L);
        // Animators and views are set up here, but no request starts until onResume calls
        // getBandCardAmount.
        setAnimators();
        init();
        // Must run after init, which looks up out_rl and in_rl.
        setCameraDistance();
    }

    /**
     * 判断是否开通二维码支付
     */
    final void judgeOpenQRPay() {
        Config.putLog("ysj","-------检查是否开通二维码支付");
        JudgeOpenQRItem mOrderItem = new JudgeOpenQRItem(mUserId);
        NormalHttpModel<NormalResultEntity> mService = new NormalHttpModel<>();
        mService.invoke(mOrderItem, new BaseJsonResponseHandler<>(
                new DisposeDataListener<NormalResultEntity>() {
                    @Override
                    public void onSuccess(NormalResultEntity response1)
                            throws JSONException {
                        // "000000" is this endpoint's success code; the card-count and profile
                        // calls compare against "0000" instead.
                        if (response1.getRetcode().equals("000000")) {
                            String data = response1.getData();
                            JSONObject mjson=new JSONObject(data);
                            // Concatenating with an empty string turns any JSON type into text, so
                            // a numeric 1 and a string "1" both match below; a missing key makes
                            // get throw JSONException.
                            String is_usable = ""+mjson.get("is_usable");
                            if (!TextUtils.isEmpty(is_usable)) {
                                if (is_usable.equals("1")) {//1已开通
                                    checkSecriteCode();
                                }else {
                                    // Any other value enables code payment first; activeQrPay
                                    // calls checkSecriteCode once the server accepts.
                                    activeQrPay();
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), response1.getRetmsg(), Toast.LENGTH_SHORT).show();

                        }
                    }

                    // Failures are ignored here, so the screen stays as it was.
                    @Override
                    public void onFailure(NormalResultEntity error) {
                    }

                    @Override
                    public void onFinish() {

                    }
                }), Config.getSessionId(QRcodeActivity.this));

    }

    //判断是否有密钥
    final void checkSecriteCode() {
        Config.putLog("ysj","-------判断是否有个人密钥");
        // 1.先判断sharefrence是否存在密钥，
        if (TextUtils.isEmpty(SharePrefenceManager.getReadCodeSecrite(getApplicationContext()))) {
            //2.不存在密钥再判断后台是否显示领取
            getQRsecrite();
        } else {
            // A stored secret skips fetching and goes straight to the open-order check, which
            // builds a code only when no order is pending.
            checkHasOrder();
        }
    }

    /**
     * Called from onPause and onStop; the timer runs again only after startCountDownTimer.
     */
    private void closeCountDownTimer() {
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }

    /**
     * 生成二维码随机数字
     */
    final String creadCode() {
        // Shadows the field; the field is assigned only after the loop ends.
        String mQRCode = null;
        // The secret must already be in preferences; every path reaching creadCode passes through
        // checkSecriteCode or getQRsecrite, which store or confirm it first.
        String secrite = SharePrefenceManager.getReadCodeSecrite(QRcodeActivity.this);
        boolean needCreate = true;
        // Each pass makes a candidate and records it in a per-window list in preferences; the loop
        // repeats until the candidate's random suffix is new for the current window, so two codes
        // in the same window do not share a suffix.
        while (needCreate) {
            // Window length is 90; now() gives the TOTP value of the secret for the current
            // window.
            Totp totp = new Totp(secrite,90);
            String currentCode =totp.now();
            long interval = totp.clock.returnCurrentInterval();
            // time is the window index and timemill what is left of the window: for interval 1000,
            // time = 1000 / 90 = 11 and timemill = 90 - 1000 % 90 = 80, so the next refresh is
            // posted 80 * 1000 ms later.
            long time =  interval/90;
            String mmp = time+"";
            long timemill =  90 - (interval % 90);
            Config.putLog("zzg",currentCode);
            boolean up = true;
            while (up ){
                if (Math.random()>=0.0){
                    up = false;
                }
            }
            //添加随机数
            int adddd=(int) (Math.random()*100);
            int fir=adddd/10;
            int cond=adddd%10;
            String current = fir+currentCode+cond;
            do {
                // current times 73939133 plus the user id, left-padded with zeros to at least 16
                // digits and prefixed with "32", gives the final code of at least 18 characters;
                // mUserId must parse as a long or parseLong throws.
                String teststr = Long.parseLong(current)*73939133+Long.parseLong(mUserId)+ "";
                while (teststr.length()<16){
                    teststr="0"+teststr;
                }
                mQRCode = "32"+teststr;
            }while (false);
            //保存二维码数组
            if (TextUtils.isEmpty(SharePrefenceManager.getCodeSecriteArray(QRcodeActivity.this))){
                // An empty list is only seeded; needCreate stays true, so the loop runs again and
                // the code kept comes from that second pass.
                SharePrefenceManager.setCodeSecriteArray(QRcodeActivity.this,Config.getMD5(mmp)+adddd);
            }else {
                String arrayString = SharePrefenceManager.getCodeSecriteArray(QRcodeActivity.this);

                // startsWith compares only the first entry, so the list counts as belonging to
                // this window by its first hash.
                if (arrayString.startsWith(Config.getMD5(mmp))){
                    String AAA = Config.getMD5(mmp)+adddd;
                    // A suffix already used in this window leaves needCreate true and another
                    // candidate is made.
                    if (!arrayString.contains(AAA)){
                        arrayString = arrayString+","+Config.getMD5(mmp)+adddd;
                        SharePrefenceManager.setCodeSecriteArray(QRcodeActivity.this,arrayString);
                        needCreate = false;
                    }
                }else {
                    // A list from an older window is replaced by this one entry, dropping the old
                    // suffixes.
                    SharePrefenceManager.setCodeSecriteArray(QRcodeActivity.this,Config.getMD5(mmp)+adddd);
                    needCreate = false;
                }
            }

            // Schedules the next refresh for the end of the window; judgeFirstJumpTime cancels any
            // pending one first, so only one refresh is queued.
            if (!needCreate){
                if (timemill!=0){
                    judgeFirstJumpTime((int)timemill*1000);
                }else {
                    judgeFirstJumpTime(90*1000);
                }
            }
        }
        // initCode reads the field, so it is assigned before drawing.
        QRcodeActivity.this.mQRCode = mQRCode;
        initCode();
        return mQRCode;
    }

    /**
     * 获取银行卡绑卡数量
     */

    private void getBandCardAmount() {
        // Gets the bound-card count; this is the first request of the chain run by every onResume.
        Config.putLog("ysj","-------获取银行卡绑卡数量");
        // The progress dialog stays up until one of the three callbacks hides it.
        Config.showProgress(QRcodeActivity.this, getString(R.string.please_wait));
        BankCardAmountItem mBankCardAmountItem=new BankCardAmountItem("0");
        NormalHttpModel<NormalResultEntity> mService = new NormalHttpModel<>();
        mService.invoke(mBankCardAmountItem, new BaseJsonResponseHandler<>(
                new DisposeDataListener<NormalResultEntity>() {
                    @Override
                    public void onSuccess(NormalResultEntity response1) {
                        // Success code here is "0000"; any other code leaves the faces and button
                        // label unchanged.
                        if(response1.getRetcode().equals("0000")) {
                            String data = response1.getData();
                            if (!TextUtils.isEmpty(data)) {
                                try {
                                    JSONObject jb=new JSONObject(data);
                                    String bankcardInfo=jb.getString("binded_cards");

                                    List<BindedCardsEntity> bindedCards = new ArrayList<>();
                                    bindedCards=JSON.parseArray(bankcardInfo,BindedCardsEntity.class);
                                    // At least one bound card leads into the enable-and-secret
                                    // chain; with none, the out_rl face is shown and the button is
                                    // relabelled, which onClick then uses to open the bank list.
                                    if (bindedCards.size() > 0) {
                                        qca_use_at_once_btn.setText("立即使用");
                                        judgeOpenQRPay();
                                    }else{
                                        out_rl.setVisibility(View.VISIBLE);
                                        in_rl.setVisibility(View.INVISIBLE);
                                        text_notice.setVisibility(View.INVISIBLE);
                                        qca_use_at_once_btn.setText("绑定银行卡");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                            }else{
                                // Empty data is treated as no cards for the button label, but the
                                // faces keep their current visibility.
                                qca_use_at_once_btn.setText("绑定银行卡");
                            }
                        }
                       Config.hideProgress();
                    }

                    @Override
                    public void onFailure(NormalResultEntity error) {
                        Config.hideProgress();
                    }

                    @Override
                    public void onFinish() {
                        Config.hideProgress();
                    }
                }), Config.getSessionId(getApplicationContext()));
    }

    /**
     * Fetches the bank list page address and opens it in NoTitleWebViewActivity; an empty address
     * opens nothing.
     */
    private void getBankSettingUrl(){
        Config.showProgress(QRcodeActivity.this, getString(R.string.please_wait));
        GetBankSettingUrlItem getBankSettingUrlItem=new GetBankSettingUrlItem();
        NormalHttpModel<NormalResultEntity> mService = new NormalHttpModel<>();
        mService.invoke(getBankSettingUrlItem, new BaseJsonResponseHandler<>(
                new DisposeDataListener<NormalResultEntity>() {
                    @Override
                    public void onSuccess(NormalResultEntity response1) throws JSONException {
                        if(response1.getRetcode().equals("000000")){
                            // Progress is hidden here only on success; onFinish covers the other
                            // outcomes.
                            Config.hideProgress();
                            String data = response1.getData();
                            if(!TextUtils.isEmpty(data)){
                                JSONObject mjson = new JSONObject(data);
                                String bank_list_url = (String)mjson.get("bank_list_url");
                                Intent intent=new Intent(QRcodeActivity.this,NoTitleWebViewActivity.class);
                                if(!TextUtils.isEmpty(bank_list_url)) {
                                    intent.putExtra("url", bank_list_url);
                                    startActivity(intent);
                                }
                            }
                        }else{
                            Toast.makeText(getApplicationContext(), response1.getRetmsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(NormalResultEntity error) {
                        Config.hideProgress();
                    }

                    @Override
                    public void onFinish() {
                        Config.hideProgress();
                    }
                }), Config.getSessionId(getApplicationContext()));
    }

    /**
     * 获取静态二维码支持图标
     */
    final void getPayList() {
        // A non-empty stuempno in the profile replaces the selectable list with one fixed credit
        // pay way: the change link is hidden and disabled and queryCreditAmount appends the
        // available credit.
        if (!TextUtils.isEmpty(ProFileEntity.getInstance(getApplicationContext()).getStuempno())){
            qca_pay_way_text_tv.setText("静脉信用金");
            qca_pay_way_tv.setVisibility(View.GONE);
            qca_pay_way_tv.setEnabled(false);
            Glide.with(QRcodeActivity.this).load(R.drawable.accounttransfer_bf_icon).into(qca_pay_way_icon_tv);
            // queryCreditAmount appends to the label set just above, so setText must run first.
            queryCreditAmount();
        }else{
            QRGetPayListItem mQRgetPayListItem = new QRGetPayListItem(mUserId);
            NormalHttpModel<NormalResultEntity> mService = new NormalHttpModel<>();
            mService.invoke(mQRgetPayListItem, new BaseJsonResponseHandler<>(
                    new DisposeDataListener<NormalResultEntity>() {
                        @Override
                        public void onSuccess(NormalResultEntity response1)
                                throws JSONException {
                            if (response1.getRetcode().equals("000000")) {
                                String data = response1.getData();
                                JSONObject mjson = new JSONObject(data);
                                // optString returns "" for a missing key; the parsed list must
                                // hold at least one entry, since setPayWayChoiceFlag(0) reads
                                // index 0.
                                String pay_way = mjson.optString("pay_way");

                                mPayListData = JSON.parseArray(pay_way, QRPayWayData.class);
                                // Marks the first entry as chosen before the adapter exists, so
                                // the adapter's first draw already has the flags set.
                                setPayWayChoiceFlag(0);
                                mQRadapter = new QRPayListAdapter(QRcodeActivity.this, mPayListData);
                                qca_pay_list_lv.setAdapter(mQRadapter);
                            }
                        }

                        @Override
                        public void onFailure(NormalResultEntity error) {
                        }

                        @Override
                        public void onFinish() {
                            Config.hideProgress();
                        }
                    }), Config.getSessionId(QRcodeActivity.this));
        }
    }

    /**
     * Appends the credit_amount_available value to the pay-way label in a fixed format; any
     * failure leaves the label without it.
     */
    private void queryCreditAmount(){
        QueryCreditAmount mItem=new QueryCreditAmount(mUserId);
        NormalHttpModel<NormalResultEntity> mService = new NormalHttpModel<>();
        mService.invoke(mItem, new BaseJsonResponseHandler<>(
                new DisposeDataListener<NormalResultEntity>() {
                    @Override
                    public void onSuccess(NormalResultEntity response1)
                            throws JSONException {
                        if (response1.getRetcode().equals("000000")) {
                            String data = response1.getData();
                            JSONObject jb = new JSONObject(data);
                            String data1 = jb.getString("credit_amount_available");
                            qca_pay_way_text_tv.append("(剩余额度:¥"+data1+")");
                        }
                    }

                    @Override
                    public void onFailure(NormalResultEntity error) {
                    }
                    @Override
                    public void onFinish() {
                        Config.hideProgress();
                    }
                }), Config.getSessionId(this));
    }

    /**
     * 获取个人密钥
     */

    private void getQRsecrite() {
        // Fetches a new per-user secret, stores it and flips to the first code; also called when
        // an opened activity returns result code 20.
        Config.putLog("ysj","-------获取个人密钥");
        QRGetSecriteItem mQRgetSecriteItem = new QRGetSecriteItem(mUserId);
        final NormalHttpModel<NormalResultEntity> mService = new NormalHttpModel<>();
        mService.invoke(mQRgetSecriteItem, new BaseJsonResponseHandler<>(
                new DisposeDataListener<NormalResultEntity>() {
                    @Override
                    public void onSuccess(NormalResultEntity response1) throws JSONException {
                        if (response1.getRetcode().equals("000000")) {
                            String data = response1.getData();
                            JSONObject mjson = new JSONObject(data);
                            String secret = (String) mjson.get("secret");
                            // Stored before turenCard because creadCode reads the secret back from
                            // preferences.
                            SharePrefenceManager.setReadCodeSecrite(QRcodeActivity.this, secret);
                            Config.putLog("ysj","-------获取个人密钥成功");
                            turenCard();//存储密钥后进入动画
                        } else {
                            Toast.makeText(getApplicationContext(), response1.getRetmsg(), Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onFailure(NormalResultEntity error) {
                    }

                    @Override
                    public void onFinish() {

                    }

                }), Config.getSessionId(QRcodeActivity.this));

    }


    /**
     * Finds every view and reads the user id; runs in onCreate, before onResume starts any request
     * that sends mUserId.
     */
    private void init() {
        SharedPreferences preferences = getSharedPreferences("datas", MODE_PRIVATE);
        // Read from the "datas" preferences; every request and creadCode use this value.
        mUserId = preferences.getString("userid", null);
        code_1 = (ChangeTextSpaceView) findViewById(R.id.qr_back_text_1);
        code_2 = (ChangeTextSpaceView) findViewById(R.id.qr_back_text_2);
        code_3 = (ChangeTextSpaceView) findViewById(R.id.qr_back_text_3);
        code_4 = (ChangeTextSpaceView) findViewById(R.id.qr_back_text_4);
        code_11 = (ChangeTextSpaceView) findViewById(R.id.qr_text_1);
        code_22 = (ChangeTextSpaceView) findViewById(R.id.qr_text_2);
        code_33 = (ChangeTextSpaceView) findViewById(R.id.qr_text_3);
        code_44 = (ChangeTextSpaceView) findViewById(R.id.qr_text_4);
        qca_pay_way_icon_tv = (ImageView) findViewById(R.id.qca_pay_way_icon_tv);
        qca_pay_way_text_tv = (TextView) findViewById(R.id.qca_pay_way_text_tv);
        out_rl = (RelativeLayout) findViewById(R.id.out_rl);
        in_rl = (RelativeLayout) findViewById(R.id.in_rl);
        qca_use_at_once_btn = (Button) findViewById(R.id.qca_use_at_once_btn);
        text_notice=(TextView)findViewById(R.id.text_notice);
        qca_pay_way_choice_rl = (RelativeLayout) findViewById(R.id.qca_pay_way_choice_rl);
        qca_big_picture_rl = (RelativeLayout) findViewById(R.id.qca_big_picture_rl);
        qca_big_picture_shape_rl = (RelativeLayout) findViewById(R.id.qca_big_picture_shape_rl);
        qr_setting_rl = (RelativeLayout) findViewById(R.id.qr_setting_rl);
        qca_pay_list_lv = (ListView) findViewById(R.id.qca_pay_list_lv);
        // Tapping a row sends the change to the server; the row is marked chosen only after the
        // server accepts.
        qca_pay_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                changePayWay(position);
            }
        });

        qca_shape_code_iv = (ImageView) findViewById(R.id.qca_shape_code_iv);
        qca_qr_code_iv = (ImageView) findViewById(R.id.qca_qr_code_iv);
        qca_big_picture_shape_iv = (ImageView) findViewById(R.id.qca_big_picture_shape_iv);
        qca_big_picture_qr_iv = (ImageView) findViewById(R.id.qca_big_picture_qr_iv);
        qca_pay_way_tv = (TextView) findViewById(R.id.qca_pay_way_tv);
        qca_pay_way_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        qca_pay_way_tv.getPaint().setAntiAlias(true);
        // A stored secret means a code can be shown, so the out_rl face starts hidden.
        if (!TextUtils.isEmpty(SharePrefenceManager.getReadCodeSecrite(QRcodeActivity.this))){
            out_rl.setVisibility(View.GONE);
            text_notice.setVisibility(View.VISIBLE);
        }
        // The QR side is 170 dp and the barcode height is 100 dp. For the barcode width, 20 dp
        // is subtracted from the display width in pixels.
        mCodemeasure = Config.dip2px(this, 170);
        mShapmeasureHight =Config.dip2px(this,100);
        mShapmeasureWidth = getWindowManager().getDefaultDisplay().getWidth()-Config.dip2px(this,20);
    }

    /**
     * 改变支付方式
     */
    final void changePayWay(final int position) {
        // position indexes mPayListData, which the adapter shows in the same order.
        Config.showProgress(QRcodeActivity.this, "网络请求中...");
        String id = mPayListData.get(position).getId();
        ChangePayWayItem mChangePayWayItem = new ChangePayWayItem(mUserId, id);
        NormalHttpModel<NormalResultEntity> mService = new NormalHttpModel<>();
        mService.invoke(mChangePayWayItem, new BaseJsonResponseHandler<>(
                new DisposeDataListener<NormalResultEntity>() {
                    @Override
                    public void onSuccess(NormalResultEntity response1) {
                        if (response1.getRetcode().equals("000000")) {
                            // Only a confirmed change moves the choice flag and closes the
                            // chooser; a rejected one shows the server's message and keeps the old
                            // choice.
                            setPayWayChoiceFlag(position);
                        } else {
                            Config.showToast(QRcodeActivity.this, response1.getRep_msg());
                        }
                        Config.hideProgress();
                    }

                    @Override
                    public void onFailure(NormalResultEntity error) {
                        Config.showToast(QRcodeActivity.this, "网络错误，更改支付方式失败！");
                        Config.hideProgress();
                    }

                    @Override
                    public void onFinish() {
                        Config.hideProgress();
                    }
                }), Config.getSessionId(QRcodeActivity.this));
    }

    /**
     * 选中更改支付方式
     *
     * @param position
     */
    final void setPayWayChoiceFlag(int position) {
        // Clears every flag except the one at position, so at most one entry is chosen.
        for (int i = 0; i < mPayListData.size(); i++) {
            if (i == position) {
                mPayListData.get(i).setChoiceFlag(true);
            } else {
                mPayListData.get(i).setChoiceFlag(false);
            }
        }
        // Null on the first call from getPayList, where the adapter is created right after.
        if (mQRadapter != null) {
            mQRadapter.notifyDataSetChanged();
        }
        QRPayWayData mQRPayWayData = mPayListData.get(position);
        Glide.with(QRcodeActivity.this).load(mQRPayWayData.getImage_url()).into(qca_pay_way_icon_tv);
        // Label is the pay-way name followed by a comma and a space.
        qca_pay_way_text_tv.setText(mQRPayWayData.getName() + ", ");
        // Closing the chooser here also covers the path through changePayWay.
        qca_pay_way_choice_rl.setVisibility(View.GONE);
    }

    /**
     * Holds no state of its own: each tick sends one status request and finishing does nothing, so
     * polling ends after the total time unless restarted.
     */
    private class MyCountDownTimerr extends CountDownTimer {

        public MyCountDownTimerr(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Fires every 5000 ms while the timer runs.
            checkScanStatus();
        }

        @Override
        public void onFinish() {

        }

    }

    /**
     * 检查是否有未完成订单
     */
    private void checkHasOrder() {
        Config.putLog("ysj","-------检查是否存在订单");
        // Same request as checkScanStatus; here the answer decides whether a code is shown at all.
        CheckScanStatusItem mCheckScanStatusItem = new CheckScanStatusItem(mUserId);
        NormalHttpModel<NormalResultEntity> mService = new NormalHttpModel<>();
        mService.invoke(mCheckScanStatusItem, new BaseJsonResponseHandler<>(
                new DisposeDataListener<NormalResultEntity>() {
                    @Override
                    public void onSuccess(NormalResultEntity response1) throws JSONException {
                        if (response1.getRetcode().equals("000000")) {
                            String data = response1.getData();
                            JSONObject mjson = new JSONObject(data);

                            String s = "" + mjson.get("exist_order");
                            if (!TextUtils.isEmpty(s)) {
                                // An open order goes to the order web page with request code 2; a
                                // code is built only when there is none.
                                if (s.equals("1")) {
                                    //有单跳网页
                                    JSONObject orderjson = (JSONObject) mjson.get("order_info");
                                    // optString gives "" for a missing field, so absent order
                                    // fields become empty parameters rather than errors.
                                    String pay_statusurl = orderjson.optString("pay_status");
                                    String is_checkupurl = orderjson.optString("is_checkup");
                                    String pay_amounturl = orderjson.optString("pay_amount")+"";
                                    String pay_summaryurl = orderjson.optString("pay_summary");
                                    String qr_order_no = orderjson.optString("qr_order_no")+"";
                                    String seller_name = orderjson.optString("seller_name");
                                    String pay_time = orderjson.optString("pay_time");
                                    String pay_way_desc = orderjson.optString("pay_way_desc");

                                    // pay_summary, seller_name, pay_way_desc and pay_time are
                                    // percent-encoded with Uri.encode; the other values are
                                    // appended as returned.
                                    String url = "https://api.campus-pay.example/static/web_app/test_business/qrPay/index.html?user_id=" + mUserId + "&pay_status=" + pay_statusurl +
                                            "&is_checkup=" + is_checkupurl + "&pay_amount=" + pay_amounturl+"&pay_summary="+
                                            Uri.encode(pay_summaryurl)+"&qr_order_no=" +qr_order_no + "&seller_name=" + Uri.encode(seller_name) +"&pay_way_desc="+
                                            Uri.encode(pay_way_desc)+ "&pay_time="+Uri.encode(pay_time);


                                    Intent intent=new Intent(QRcodeActivity.this,QRwebViewActivity.class);
                                    intent.putExtra("url",url);
                                    startActivityForResult(intent,2);
                                } else {
                                    // creadCode sets mQRCode, draws it and starts the refresh
                                    // loop; then polling starts and the pay way is loaded.
                                    creadCode();
                                    startCountDownTimer();
                                    getPayList();
                                    in_rl.setVisibility(View.VISIBLE);
                                    out_rl.setVisibility(View.GONE);
                                    text_notice.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), response1.getRetmsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(NormalResultEntity error) {
                    }

                    @Override
                    public void onFinish() {
                        Config.hideProgress();
                    }
                }), Config.getSessionId(QRcodeActivity.this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Config.putLog("ysj","-------onDestroy");
        if (mHandler != null) {
            // Removes every pending post, including the next code refresh.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling and the refresh while the screen is not in front; the request chain from
        // onResume restarts both.
        closeCountDownTimer();
        mHandler.removeCallbacks(mRunnableCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, re-checking cards, enablement, secret and open
        // orders from the start.
        getBandCardAmount();
    }

    @Override
    protected void onStop() {
        super.onStop();
        closeCountDownTimer();
    }

    /**
     * Draws mQRCode in every form: one QR bitmap of mCodemeasure pixels for both the small and
     * enlarged views, one barcode of mShapmeasureWidth by mShapmeasureHight for both, and the text
     * groups. An 18-character code splits as 4, 4, 4 and 6 characters.
     */
    private void initCode() {
        Bitmap qr_code = QRCodeUtil.createQRCode(mQRCode, mCodemeasure);
        qca_qr_code_iv.setImageBitmap(qr_code);
        qca_big_picture_qr_iv.setImageBitmap(qr_code);
        Config.putLog("zzg",mShapmeasureWidth+"-------"+mQRCode);
        Bitmap shape_code = QRCodeUtil.creatBarcode(this, mQRCode, mShapmeasureWidth, mShapmeasureHight,false);
        qca_shape_code_iv.setImageBitmap(shape_code);
        qca_big_picture_shape_iv.setImageBitmap(shape_code);
        // mQRCode must have at least 12 characters or substring throws; creadCode's output has at
        // least 18.
        code_1.setText(mQRCode.substring(0, 4));
        code_1.setSpacing(11);
        code_2.setText(mQRCode.substring(4, 8));
        code_2.setSpacing(11);
        code_3.setText(mQRCode.substring(8, 12));
        code_3.setSpacing(11);
        code_4.setText(mQRCode.substring(12));
        code_4.setSpacing(11);
        code_11.setText(mQRCode.substring(0, 4));
        code_11.setSpacing(11);
        code_22.setText(mQRCode.substring(4, 8));
        code_22.setSpacing(11);
        code_33.setText(mQRCode.substring(8, 12));
        code_33.setSpacing(11);
        code_44.setText(mQRCode.substring(12));
        code_44.setSpacing(11);
    }

    /**
     * 设置动画
     */
    private void setAnimators() {
        // Loaded from resources; targets are set later in turenCard.
        mRightOutSet = (Animator) AnimatorInflater.loadAnimator(this,
                R.animator.out_animation);
        mLeftInSet = (Animator) AnimatorInflater.loadAnimator(this,
                R.animator.in_animation);
        // The button stops taking clicks when the out animation starts and takes them again when
        // the in animation ends, so it cannot be tapped during the flip.
        mRightOutSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                qca_use_at_once_btn.setClickable(false);
            }

        });
        mLeftInSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                qca_use_at_once_btn.setClickable(true);
            }
        });
    }

    /**
     * 获取支付结果
     */
    final void checkScanStatus() {
        // Polled by the timer; only an open order has an effect. Opening the order page pauses
        // this screen, and onPause cancels the timer, so polling stops while the page is shown.
        CheckScanStatusItem mCheckScanStatusItem = new CheckScanStatusItem(mUserId);
        final NormalHttpModel<NormalResultEntity> mService = new NormalHttpModel<>();
        mService.invoke(mCheckScanStatusItem, new BaseJsonResponseHandler<>(
                new DisposeDataListener<NormalResultEntity>() {
                    @Override
                    public void onSuccess(NormalResultEntity response1) throws JSONException {
                        if (response1.getRetcode().equals("000000")) {
                            String data = response1.getData();
                            JSONObject json = new JSONObject(data);
                            Config.putLog("zzg",json.toString());
                            String exist = ""+json.get("exist_order");
                            if(!TextUtils.isEmpty(exist)){
                                if (exist.equals("1")){
                                    //exit_order==1,有单则进入webView页面显示
                                    JSONObject orderjson = (JSONObject) json.get("order_info");
                                    // Fields are read with get and casts, unlike checkHasOrder's
                                    // optString, so a missing key throws JSONException and a
                                    // non-string value throws ClassCastException.
                                    String pay_status = (String)orderjson.get("pay_status");
                                    String is_checkup = ""+orderjson.get("is_checkup");
                                    String pay_amount = ""+orderjson.get("pay_amount");
                                    String pay_summary = (String)orderjson.get("pay_summary");
                                    String qr_order_no = ""+orderjson.get("qr_order_no");
                                    String seller_name = (String)orderjson.get("seller_name");
                                    String pay_time = (String)orderjson.get("pay_time");
                                    String pay_way_desc = (String)orderjson.get("pay_way_desc");

                                    String url = "https://api.campus-pay.example/static/web_app/test_business/qrPay/index.html?user_id=" + mUserId + "&pay_status=" + pay_status +
                                            "&is_checkup=" + is_checkup + "&pay_amount=" + pay_amount+"&pay_summary="+Uri.encode(pay_summary)+"&qr_order_no=" +qr_order_no + "&seller_name=" + Uri.encode(seller_name) +"&pay_way_desc="+
                                            Uri.encode(pay_way_desc)+ "&pay_time="+Uri.encode(pay_time);


                                    Intent intent=new Intent(QRcodeActivity.this,QRwebViewActivity.class);
                                    intent.putExtra("url",url);
                                    startActivityForResult(intent,2);
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(NormalResultEntity error) {
                    }

                    @Override
                    public void onFinish() {
                        Config.hideProgress();
                    }


                }), Config.getSessionId(QRcodeActivity.this));

    }

    /**
     * 设置分镜 、使文本翻转的时候不失真
     */
    private void setCameraDistance() {
        // Multiplying by density keeps the camera distance the same in dp across screens.
        float scale = getResources().getDisplayMetrics().density * 16000;
        out_rl.setCameraDistance(scale);
        in_rl.setCameraDistance(scale);
    }

    /**
     * Asks the server to enable code payment, then repeats the secret check; an error shows the
     * server's message and ends the chain.
     */
    final void activeQrPay() {
        Config.putLog("ysj","-------开通二维码支付");
        ActiveQrPay activeQrPay = new ActiveQrPay(mUserId);
        NormalHttpModel<NormalResultEntity> mService = new NormalHttpModel<>();
        mService.invoke(activeQrPay, new BaseJsonResponseHandler<>(
                new DisposeDataListener<NormalResultEntity>() {
                    @Override
                    public void onSuccess(NormalResultEntity response1)
                    {
                        if (response1.getRetcode().equals("000000")) {
                            checkSecriteCode();
                        } else {
                            Toast.makeText(getApplicationContext(), response1.getRetmsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(NormalResultEntity error) {

                    }

                    @Override
                    public void onFinish() {

                    }
                }), Config.getSessionId(this));
    }

    /**
     * Cancelling first resets the countdown to its full length instead of leaving an older run
     * going.
     */
    final void startCountDownTimer() {
        myCountDownTimer.cancel();
        myCountDownTimer.start();
    }

    /**
     * 开始反转动画
     */
    final void turenCard() {
        // Used right after a new secret is stored: blanks the first text set, builds and draws a
        // code, reloads the profile (which then loads the pay way), runs the flip and starts
        // polling.
        Config.putLog("ysj","-------开始反转动画");
        code_1.setText("");
        code_2.setText("");
        code_3.setText("");
        code_4.setText("");
        creadCode();
        initCode();
        getProfile();
        mRightOutSet.setTarget(out_rl);
        mLeftInSet.setTarget(in_rl);
        mRightOutSet.start();
        mLeftInSet.start();

        // Leaves the same final visibility as the no-order branch of checkHasOrder.
        in_rl.setVisibility(View.VISIBLE);
        out_rl.setVisibility(View.GONE);
        text_notice.setVisibility(View.VISIBLE);
        startCountDownTimer();
    }

    /**
     * 获取当前登录用户信息
     */
    public void getProfile() {
        // Posts directly with AsyncHttpClient, sending the session id as the Cookie header with a
        // 60000 ms timeout.
        Config.showProgress(QRcodeActivity.this, R.string.please_wait);
        final SharedPreferences preferences = getSharedPreferences("datas", MODE_PRIVATE);
        AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
        RequestParams params = Config.addOSInfo(QRcodeActivity.this);
        params.put("userid", preferences.getString("userid", null));
        params.put("no_ykt_balance", "yes");
        String url = "https://api.campus-pay.example/app/v5/profile";
        client.addHeader("Cookie", Config.getSessionId(QRcodeActivity.this));
        client.setTimeout(60000);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int code, Header[] headers, JSONObject result) {
                try {
                    if (code == HttpStatus.SC_OK) {
                        if (result.has("retcode")) {
                            String retcode = result.getString("retcode");
                            // Success code "0000"; the real name and the whole data object are
                            // saved to the "datas" preferences before getPayList runs.
                            if (retcode.equals("0000")) {
                                final SharedPreferences.Editor editor = preferences
                                        .edit();
                                editor.putString("currentuser", new JSONObject(result.toString()).getJSONObject("data").getString("real_name"));
                                editor.putString("currentuser_profile", new JSONObject(result.toString()).getJSONObject("data").toString());
                                editor.apply();
                                getPayList();
                            } else {
                                String retmsg = result.getString("retmsg");
                                Toast.makeText(QRcodeActivity.this, retmsg, Toast.LENGTH_SHORT).show();
                            }
                            Config.hideProgress();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Config.hideProgress();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Config.hideProgress();
            }

            @Override
            public void onFailure(int code, Header[] headers, String response, Throwable e) {
                Config.hideProgress();
            }
        });


    }

    /**
     * 延时跳转
     */
    private void judgeFirstJumpTime(int timemill) {
        // Removing first keeps at most one refresh pending.
        mHandler.removeCallbacks(mRunnableCode);
        mHandler.postDelayed(mRunnableCode, timemill);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 20 from any launched activity fetches a fresh secret, which also rebuilds
        // the code through turenCard; requestCode is not checked.
        if (resultCode==20){
            getQRsecrite();
        }
    }

    /**
     * Dispatches taps by view id; each enlarge case shows the overlay for one code and hides the
     * other.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            //在出现遮罩层的时候，点击遮罩层使其遮罩层消失并且设置背景为普通背景,默认遮罩层消失
            case R.id.qca_big_picture_rl:
            case R.id.qca_big_picture_qr_iv:
            case R.id.qca_big_picture_shape_rl:
            case R.id.qca_big_picture_shape_iv:
                // Closing the overlay re-enables the small code views and hides every overlay
                // part.
                qca_qr_code_iv.setEnabled(true);
                qca_shape_code_iv.setEnabled(true);
                qca_big_picture_rl.setVisibility(View.GONE);
                qca_big_picture_qr_iv.setVisibility(View.GONE);
                qca_big_picture_shape_rl.setVisibility(View.GONE);
                if (mAnimationShape != null) {
                    mAnimationShape.setFillAfter(false);
                }
                break;
            case R.id.qr_setting:
                qr_setting_rl.setVisibility(View.VISIBLE);
                break;
            case R.id.qca_pay_way_tv:
                qca_pay_way_choice_rl.setVisibility(View.VISIBLE);
                break;
            //点击上面遮罩层隐藏支付方式选择
            case R.id.qca_pay_way_choice_top_view:
                qca_pay_way_choice_rl.setVisibility(View.GONE);
                break;
            case R.id.qr_setting_top_view:
                qr_setting_rl.setVisibility(View.GONE);
                break;
            case R.id.qca_shape_code_iv:
                // The barcode enlarge keeps its end state through fill-after, and the field lets
                // closing undo it; the QR enlarge below uses a local animation without fill-after.
                mAnimationShape = AnimationUtils.loadAnimation(this, R.anim.shape_code_pic_amplificterm);
                mAnimationShape.setFillAfter(true);
                qca_big_picture_shape_rl.startAnimation(mAnimationShape);
                qca_big_picture_rl.setVisibility(View.VISIBLE);
                qca_big_picture_qr_iv.setVisibility(View.GONE);
                qca_big_picture_shape_rl.setVisibility(View.VISIBLE);
                break;
            case R.id.qca_qr_code_iv:
                Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.qr_code_pic_amplification);
                qca_big_picture_qr_iv.startAnimation(mAnimation);
                qca_big_picture_rl.setVisibility(View.VISIBLE);
                qca_big_picture_qr_iv.setVisibility(View.VISIBLE);
                qca_big_picture_shape_rl.setVisibility(View.GONE);
                break;

            case R.id.qca_use_at_once_btn:
                // Compares against the label set by getBandCardAmount when no card is bound.
                if (qca_use_at_once_btn.getText().equals("绑定银行卡")){
                    getBankSettingUrl();
                }else{
                    checkSecriteCode();
                }
                break;
            // qr_exit_clearKEY_btn and qr_exit_look_often_btn only close the settings panel.
            case R.id.qr_exit_clearKEY_btn:
                qr_setting_rl.setVisibility(View.GONE);
                break;
            case R.id.qr_exit_look_often_btn:
                qr_setting_rl.setVisibility(View.GONE);
                break;
            // Closes the settings panel and opens the payment intro page in WebBizActivity.
            case R.id.qr_exit_look_free_btn:
                qr_setting_rl.setVisibility(View.GONE);
                Intent intent = new Intent(QRcodeActivity.this,WebBizActivity.class);
                intent.putExtra("url","https://api.campus-pay.example/static/xifu_files/schools/payment/paymentIntro.html");
                startActivity(intent);
                break;
            case R.id.qca_back_img:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes any open overlay and consumes the key; only with none open does the
        // default back handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            if (qca_pay_way_choice_rl.getVisibility()==View.VISIBLE || qr_setting_rl.getVisibility()==View.VISIBLE || qca_big_picture_rl.getVisibility()==View.VISIBLE) {
                qca_pay_way_choice_rl.setVisibility(View.GONE);
                qr_setting_rl.setVisibility(View.GONE);
                qca_big_picture_rl.setVisibility(View.GONE);
                qca_big_picture_qr_iv.setVisibility(View.GONE);
                qca_big_picture_shape_rl.setVisibility(View.GONE);
                if (mAnimationShape != null) {
                    mAnimationShape.setFillAfter(false);
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
