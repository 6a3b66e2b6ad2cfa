/*
 * Shows the user's name, school and bound card number, plus real-name certification state.
 * onCreate binds views and requests certification status; onResume reloads fields from
 * extra_intent, which onNewIntent replaces, and shows either the bind row or the change row
 * depending on whether stuempno is empty. The HTTP callback stores mState and applies certified or
 * uncertified styling; only the uncertified styling attaches the click listener, which routes by
 * is_cert and mState to the bind-card dialog, the submission page or the waiting page.
 */
package com.ixnenor.wallet.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.ProFileEntity;
import com.ixnenor.wallet.ui.certification.CerIndependentActivity;
import com.ixnenor.wallet.ui.changestuempno.ChangeStuempnoActivity;
import com.ixnenor.wallet.ui.withdraw.WdDepositBaseActivity;
import com.ixnenor.wallet.ui.withdraw.WdWaitVertifyActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.yiji.superpayment.SuperPaymentPlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalProfileActivity extends WdDepositBaseActivity{

    private TextView tv_name, tv_school, tv_stuempno,tv_bind,tv_now_stuempno; //姓名,学校
    private RelativeLayout rl_bind,rl_change_stuempno;
    private String real_name;
    private String school_name;
    private String stuempno;
    String is_cert;
    private String profile_data;
    Intent extra_intent; //接收传递来的 Intent
    /**
     * Stays 1 unless the intent supplies ykt_type; forwarded to the bind screen.
     */
    int ykt_type = 1;//一卡通已绑定类型，用于修改一卡通绑定

    private ImageView mCerImg;
    private RelativeLayout mCerLy;
    String mState;
    /**
     * Sent as the "cerIn" extra to the waiting screen.
     */
    public static final String CER_WAIT_FROM_VALUE = "fromIndValue";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        Config.setMIUITitle(this);
        //添加到Activity栈
        ExitApplication.getInstance().addActivity(this);

        extra_intent = this.getIntent();

        initViews();

        // Status is requested only here, so it reflects the moment the activity was created, not
        // each resume.
        judgeWdCerCertify();
    }

    public void onClickEvent(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                this.finish();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume runs after onNewIntent, so replacing the reference lets it read the new extras
        // instead of the original ones.
        extra_intent = intent;

    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        //是否传递来的  stuempno 是否为空
        if (extra_intent.hasExtra("stuempno")) {
            stuempno = extra_intent.getStringExtra("stuempno");
        }

        if (extra_intent.hasExtra("real_name")) {
            real_name = extra_intent.getStringExtra("real_name");
        }
        if (extra_intent.hasExtra("school_name")) {
            school_name = extra_intent.getStringExtra("school_name");
        }
        if (extra_intent.hasExtra("is_cert")) {
            is_cert = extra_intent.getStringExtra("is_cert");
        }
        if (extra_intent.hasExtra("profile_data")) {
            profile_data = extra_intent.getStringExtra("profile_data");
        }
        if (extra_intent.hasExtra("ykt_type")) {
            ykt_type = extra_intent.getIntExtra("ykt_type",1);
        }

        // 赋值相关信息  姓名，学校
        tv_name.setText(real_name);
        tv_stuempno.setText(stuempno);
        tv_school.setText(school_name);

        // Null or empty stuempno enables the bind row and hides the change row; a value such as
        // "20150101" instead appears in both text views with the bind row disabled.
        if (TextUtils.isEmpty(stuempno)){ //学工号没有绑定，绑定有关的都显示
            rl_bind.setEnabled(true);
            tv_stuempno.setVisibility(View.GONE);
            tv_bind.setVisibility(View.VISIBLE);
            rl_change_stuempno.setVisibility(View.GONE);
        } else {  //学工号已经绑定，只显示更换绑定一卡通信息
            rl_bind.setEnabled(false);
            tv_stuempno.setVisibility(View.VISIBLE);
            tv_bind.setVisibility(View.GONE);
            rl_change_stuempno.setVisibility(View.VISIBLE);
            tv_now_stuempno.setText(stuempno);
        }

    }

    private void initViews() {
        // 大头像、姓名
        tv_name = (TextView) findViewById(R.id.txv_name);
        tv_stuempno = (TextView) findViewById(R.id.txv_stuempno);
        tv_now_stuempno = (TextView) findViewById(R.id.txv_now_stuempno);
        tv_school = (TextView) findViewById(R.id.txv_school);
        tv_bind = (TextView) findViewById(R.id.txv_bind);
        rl_bind = (RelativeLayout) findViewById(R.id.rl_bind);
        rl_change_stuempno = (RelativeLayout) findViewById(R.id.rl_change_stuempno);

        //未绑定一卡通
        rl_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the received intent itself, so all its extras travel to the bind screen,
                // and the class, flags and extras set here remain on extra_intent afterwards.
                Intent intent = extra_intent;
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.setClass(PersonalProfileActivity.this, YKTBindActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("ykt_type", ykt_type);
                startActivity(intent);
            }
        });

        //修改一卡通绑定
        rl_change_stuempno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = extra_intent;
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.setClass(PersonalProfileActivity.this, ChangeStuempnoActivity.class);
                startActivity(intent);
            }
        });
      /*
      实名认证模块
       */
        mCerImg =(ImageView) findViewById(R.id.id_personalcer_img);
        mCerLy = (RelativeLayout)findViewById(R.id.id_personalcer_rl);
    }


    /**
     * 判断是否微点代实名认证审核通过。
     */
    private void judgeWdCerCertify() {
        RequestParams params = new RequestParams();
        initHttpRequest(Config.BASE_URL_WD + Config.WD_VERTIFY_SEARCH, params, true);

        setHttpSuccess(new HttpSuccess() {
            @Override
            public void onHttpSuccess(JSONObject res) throws JSONException {
                // data.status is read before retcode is checked, so mState is set even when
                // retcode is not "0000"; a missing key throws JSONException out of the callback.
                JSONObject body = res.getJSONObject("data");
                mState = body.getString("status");

                if (res.has("retcode")) {
                    String status = res.getString("retcode");

                    // Only retcode "0000" changes the UI: "ATP" gives the certified style, any
                    // other status the uncertified, clickable style.
                    if (status.equals("0000")) {
                        if (mState.equals("ATP")) {
                            operaOKUI();
                        } else {
                            opearUnOKUI();
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads is_cert and mState when tapped; is_cert "no" in any case shows the bind-card dialog
     * regardless of mState, then "NOA" opens submission, "AUT" the waiting page, and anything else
     * the failure page.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (is_cert.equalsIgnoreCase("no")) {
                showBindCardTips();
            } else if (mState.equals("NOA")) { //没有提交过实名认证信息，跳转到提交页面
                startActivity(new Intent(getContext(), CerIndependentActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
            } else if(mState.equals("AUT")){  //正在认证中，跳转到等待页面
                wdWaitOrUnpass("wd_status_wait");
            }else{
                wdWaitOrUnpass("wd_status_fail"); //认证失败
            }
        }
    };

    /**
     * 当前认证状态为未认证时，显示“未认证”样式
     */
    void opearUnOKUI() {
        // The listener is attached only here, so the row ignores taps once certified.
        mCerLy.setOnClickListener(listener);
        mCerImg.setBackgroundResource(R.drawable.side_personalcenter_useruncertified);
        mCerLy.setBackgroundResource(R.drawable.side_userunactify_frame);
    }
    /**
     * 当前认证状态为认证通过时，显示“以认证”样式
     */
    void operaOKUI() {
        mCerImg.setBackgroundResource(R.drawable.side_personalcenter_usercertified);
        mCerLy.setBackgroundColor(Color.WHITE);
        //删除临时目录
        delTempDirectory();
    }

    void showBindCardTips() {
        //一卡通绑定提示
        AlertDialog dialog = new AlertDialog.Builder(PersonalProfileActivity.this)
                .setTitle(R.string.label)
                .setMessage("实名认证前必须要绑定银行卡，是否现在绑定？")
                .setNegativeButton(R.string.cancel, null).
                        setPositiveButton(R.string.binding,
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Passes the stored bind id from ProFileEntity to the
                                        // payment plugin's bind-card list.
                                        SuperPaymentPlugin.startBindCardList(getContext(), ProFileEntity.getInstance(PersonalProfileActivity.this).getYjf_bind_id(), 0);
                                    }
                                }).create();
        // Only the buttons close the dialog; a tap outside does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * state is sent as "wd_status_key", either "wd_status_wait" or "wd_status_fail".
     */
    void wdWaitOrUnpass(String state){
        startActivity(new Intent(getContext(), WdWaitVertifyActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION).
                putExtra("wd_status_key", state).
                putExtra("cerIn",CER_WAIT_FROM_VALUE));
    }


}
