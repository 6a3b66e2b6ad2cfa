/*
 * Lets the user pick how a loan will be repaid, then asks the server for a verification code and
 * moves to the validation screen. On creation it reads the card, amount and payment password
 * passed in, and fires two requests at the same plan simulation endpoint: one for installment
 * plans, which fills a radio group with one button per plan, and one for the scheduled option,
 * which shows its latest repayment date. The repayment type chosen in a dialog and the installment
 * count chosen in the radio group are kept in fields that the borrow button's request later
 * forwards with the other loan values. Every request sends the session cookie and hides the shared
 * progress indicator when it finishes.
 */
package com.ixnenor.wallet.ui.borrow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.PlansInfo;
import com.ixnenor.wallet.ui.WBaseActivity;
import com.ixnenor.wallet.ui.alter_phone.AlterPhoneVolidateActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.DecimalUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class BorrowWayActivity extends WBaseActivity
{
    /**
     * Sent as the grade parameter of both simulation requests; nothing in this class changes it.
     */
    private String grade = "1";
    RadioGroup rl_fenqi;
    TextView tv_select;
    TextView tv_notice2;
    private TextView tv_notice1;
    RelativeLayout rl_suishi;
    /**
     * Mobile number read from preferences in initViews; it is the number the verification code is
     * requested for.
     */
    private String strNumber;
    
    String card_no;
    String apply_amount;
    String pay_passwd;
    
    protected void onCreate(Bundle savedInstanceState)
    {
        // Android requires window features to be requested before content is set, so this has to
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Config.BP_LIST_ACTIVITY.add(this);
        setContentView(R.layout.activity_borrow_way);
        initViews();
        // Both requests start at once. Only getData1 shows the progress indicator, but both hide
        // it in onFinish, so whichever finishes first removes it.
        getData1(grade, apply_amount, "INSTALLMENT");
        getData2(grade, apply_amount, "SCHEDULED", "");
    }
    
    private void initViews()
    {
        // Cleared on every start of this screen and set again only when the borrow button is
        // pressed.
        Config.IS_BORROW_VER = false;
        // Falls back to an empty string when no username has been stored.
        strNumber = getSharedPreferences("datas", Context.MODE_PRIVATE).getString("username", "");
        Intent intent = getIntent();
        // Each extra is read only if present; a missing one leaves the field null, and it is then
        // sent and forwarded as null.
        if (intent.hasExtra("card_no"))
        {
            card_no = intent.getStringExtra("card_no");
        }
        if (intent.hasExtra("apply_amount"))
        {
            apply_amount = intent.getStringExtra("apply_amount");
        }
        if (intent.hasExtra("pay_passwd"))
        {
            pay_passwd = intent.getStringExtra("pay_passwd");
        }
        tv_notice1 = (TextView)findViewById(R.id.tv_notice1);
        tv_notice2 = (TextView)findViewById(R.id.tv_notice2);
        tv_select = (TextView)findViewById(R.id.tv_select);
        rl_suishi = (RelativeLayout)findViewById(R.id.rl_suishi);
        rl_fenqi = (RadioGroup)findViewById(R.id.rl_fenqi);
        rl_fenqi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Derives the count from the button text that getData1 built: "6期  (175.00元/期) ,
                // 每月15号之前还款日" is cut before the first 期, giving "6".
                RadioButton rb = (RadioButton)findViewById(checkedId);
                String str = rb.getText().toString();
                int index = str.indexOf("期");
                // This writes the static field, so the choice is shared by every instance of this
                // class and is what registByAsyncHttpClientPost forwards.
                installments = str.substring(0, index);
            }
        });
    }
    
    /**
     * Requests a verification code for the given mobile. The caller shows the progress indicator
     * first, and each callback below hides it. On retcode 0000 it opens the validation screen with
     * every loan value; 2002 sends the user to log in again; any other code shows the server's
     * retmsg.
     */
    public void registByAsyncHttpClientPost(final String mobile)
    {
        AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
        RequestParams params = Config.addOSInfo(getApplicationContext());
        params.put("mobile", mobile);
        // The session cookie ties this request to the logged-in user.
        client.addHeader("Cookie", Config.getSessionId(this));
        int timeout = 60000;
        client.setTimeout(timeout);
        client.post("https://api.wallet.example/loan/app/v3/create_verifycode", params, new JsonHttpResponseHandler()
        {
            // Called when the response body is not JSON.
            public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable e)
            {
                e.printStackTrace();
                Config.hideProgress();
                Config.showThrowableMsg(e, BorrowWayActivity.this.getApplicationContext());
            };
            
            // Called when the server returns an error status with a JSON body.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
            {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Config.hideProgress();
                Config.showThrowableMsg(throwable, BorrowWayActivity.this.getApplicationContext());
            }
            
            @Override
            public void onFinish()
            {
                super.onFinish();
                Config.hideProgress();
            }
            
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject json)
            {
                Config.hideProgress();
                try
                {
                    if (statusCode == 200)
                    {
                        if (json.has("retcode"))
                        {
                            String retcode = json.getString("retcode");
                            Config.putLog("返回碼：" + retcode);
                            if (retcode.equals("0000"))
                            {
                                Config.putLog(json.toString());
                                Intent intent = new Intent(BorrowWayActivity.this, AlterPhoneVolidateActivity.class);
                                intent.putExtra("isborrow", true);
                                intent.putExtra("card_no", card_no);
                                intent.putExtra("apply_amount", apply_amount);
                                intent.putExtra("repayment_type", repayment_type);
                                intent.putExtra("pay_passwd", pay_passwd);
                                intent.putExtra("strNumber", mobile);
                                // The installment count matters only for installment loans;
                                // scheduled repayment forwards an empty string.
                                if ("INSTALLMENT".equals(repayment_type))
                                {
                                    intent.putExtra("installments", installments);
                                }
                                else
                                {
                                    intent.putExtra("installments", "");
                                }
                                // Stops the system from calling onUserLeaveHint on this screen
                                // while the next one opens.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                startActivity(intent);
                            }
                            else if (retcode.equals("2002"))
                            {
                                // 需重新登录
                                Config.reLogin(BorrowWayActivity.this);
                            }
                            else
                            {
                                BorrowWayActivity.this.showToast(BorrowWayActivity.this.getContext(), json.getString("retmsg"));
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            };
        });
    }
    
    public void onClickEvent(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_menu_back:
                finish();
                break;
            case R.id.tv_borrow_list:
                Intent intent = new Intent(BorrowWayActivity.this, BorrowRecordActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
                break;
            case R.id.btn_borrow:
                // Set before the network check, so it stays true even when no request is sent.
                Config.IS_BORROW_VER = true;
                if (!Config.hasInternet(BorrowWayActivity.this))
                {
                    Config.showNetWorkWarring(BorrowWayActivity.this);
                }
                else
                {
                    Config.showProgress(BorrowWayActivity.this, R.string.waiting);
                    registByAsyncHttpClientPost(strNumber);
                }
                break;
            case R.id.tv_select:
                int select;
                // Preselects the dialog row matching the current type: index 0 is "分期还"
                // (installment), index 1 is "随时还" (scheduled). With the default SCHEDULED, row 1
                // starts checked.
                if (repayment_type.equals("INSTALLMENT"))
                {
                    select = 0;
                }
                else
                {
                    select = 1;
                }
                // A one-element array lets the anonymous listener change the pending choice, which
                // a captured local variable could not do. Cancelling drops it and leaves
                // repayment_type as it was.
                final String[] chosen = { repayment_type };
                new AlertDialog.Builder(this).setTitle("还款方式").setSingleChoiceItems(new String[] { "分期还", "随时还" },
                    select, new DialogInterface.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The tapped item is held in chosen. Only 确定 stores it in
                            // repayment_type and brings the views in line with it.
                            if (which == 0)
                            {
                                chosen[0] = "INSTALLMENT";
                            }
                            else
                            {
                                chosen[0] = "SCHEDULED";
                            }
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Shows either the installment plan list or the scheduled section, never
                        // both, and updates the label and the stored type together.
                        if (chosen[0].equals("INSTALLMENT"))
                        {
                            tv_select.setText(R.string.borrow_repayment_1);
                            rl_suishi.setVisibility(View.GONE);
                            rl_fenqi.setVisibility(View.VISIBLE);
                            repayment_type = "INSTALLMENT";
                        }
                        else
                        {
                            tv_select.setText(R.string.borrow_repayment_2);
                            rl_suishi.setVisibility(View.VISIBLE);
                            rl_fenqi.setVisibility(View.GONE);
                            repayment_type = "SCHEDULED";
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }).show();
                break;
        }
    }
    
    /**
     * Starts as SCHEDULED and changes only through the dialog's 确定 button; read when the dialog
     * opens and when the verification-code request succeeds.
     */
    String repayment_type = "SCHEDULED";
    
    /**
     * Static, so it keeps its value across instances. It holds "3" until a plan list arrives or
     * the user picks a plan.
     */
    public static String installments = "3";
    
    /**
     * The parameters hide the fields of the same names, so the request uses what onCreate passes.
     * It sends an empty installments value and expects a plans array back, from which it builds
     * the radio buttons.
     */
    public void getData1(String grade, String apply_amount, final String repayment_type)
    {
        // The indicator shown here is also hidden by getData2's onFinish, whichever request
        // finishes first.
        Config.showProgress(BorrowWayActivity.this, R.string.waiting);
        AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
        RequestParams params = Config.addOSInfo(BorrowWayActivity.this);
        params.add("grade", grade);
        params.add("apply_amount", apply_amount);
        params.add("repayment_type", repayment_type);
        params.add("installments", "");
        client.addHeader("Cookie", Config.getSessionId(this));
        int timeout = 60 * 1000;
        client.setTimeout(timeout);
        
        client.post("https://api.wallet.example/loan/app/v3/simulate_repayment_plan", params,
            new JsonHttpResponseHandler()
            {
                
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
                {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Config.hideProgress();
                    Config.showThrowableMsg(throwable, BorrowWayActivity.this);
                }
                
                @Override
                public void onFinish()
                {
                    super.onFinish();
                    Config.hideProgress();
                }
                
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e)
                {
                    e.printStackTrace();
                    Config.showThrowableMsg(e, BorrowWayActivity.this);
                    Config.hideProgress();
                }
                
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                {
                    Config.hideProgress();
                    if (statusCode == 200)
                    {
                        try
                        {
                            if (response.has("retcode"))
                            {
                                String retcode = response.getString("retcode");
                                Config.putLog("返回碼：" + retcode);
                                if (retcode.equals("0000"))
                                {
                                    // The data value is read in string form and parsed again, then
                                    // its plans array is mapped by Gson to a list of PlansInfo.
                                    String data = new JSONObject(response.getString("data")).getString("plans");
                                    Gson gson = new Gson();
                                    List<PlansInfo> list = gson.fromJson(data, new TypeToken<List<PlansInfo>>()
                                    {
                                    }.getType());
                                    
                                    // Each call adds buttons to the group without removing earlier
                                    // ones.
                                    for (int k = 0; k < list.size(); k++)
                                    {
                                        PlansInfo info = list.get(k);
                                        RadioButton rb = new RadioButton(BorrowWayActivity.this);
                                        rb.setButtonDrawable(R.drawable.radio_borrow);
                                        rb.setPadding(5, 20, 20, 20);
                                        // For a plan with 6 installments of 175.00 due by day 15
                                        // this reads "6期  (175.00元/期) , 每月15号之前还款日"; the count
                                        // before 期 is what the radio group listener parses back
                                        // out.
                                        rb.setText(info.getInstallments() + "期  (" + info.getInstallment_amount()
                                            + "元/期) , 每月" + info.getRepay_date() + "号之前还款日");
                                        rb.setTextColor(getResources().getColor(R.color.blackgray));
                                        rl_fenqi.addView(rb, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                                        // The first plan is selected by default. Its count is also
                                        // stored directly, so installments matches the checked
                                        // button even if the user never taps one.
                                        if (k == 0)
                                        {
                                            rb.setChecked(true);
                                            // No local variable named installments exists in this
                                            // method, so this assigns the static field.
                                            installments = info.getInstallments() + "";
                                        }
                                    }
                                }
                                else
                                {
                                    showToast(getContext(), response.getString("retmsg"));
                                }
                                
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            });
    }
    
    /**
     * Requests the scheduled repayment simulation. onCreate passes an empty installments value,
     * which here hides the static field. A successful reply sets the latest repayment date in
     * tv_notice2.
     */
    public void getData2(String grade, String apply_amount, final String repayment_type, String installments)
    {
        AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
        RequestParams params = Config.addOSInfo(BorrowWayActivity.this);
        params.add("grade", grade);
        params.add("apply_amount", apply_amount);
        params.add("repayment_type", repayment_type);
        params.add("installments", installments);
        client.addHeader("Cookie", Config.getSessionId(this));
        int timeout = 60 * 1000;
        client.setTimeout(timeout);
        
        client.post("https://api.wallet.example/loan/app/v3/simulate_repayment_plan", params,
            new JsonHttpResponseHandler()
            {
                @Override
                public void onFinish()
                {
                    super.onFinish();
                    Config.hideProgress();
                }
                
                // A non-JSON failure here only prints the stack trace; the user sees no message.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e)
                {
                    e.printStackTrace();
                }
                
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                {
                    Config.hideProgress();
                    if (statusCode == 200)
                    {
                        try
                        {
                            if (response.has("retcode"))
                            {
                                String retcode = response.getString("retcode");
                                Config.putLog("返回碼：" + retcode);
                                if (retcode.equals("0000"))
                                {
                                    // Only repay_date is shown; interest_rate is read and passed
                                    // to DecimalUtils.toDecimal, whose result is not used.
                                    JSONObject data = new JSONObject(response.getString("data"));
                                    String interest_rate = data.getString("interest_rate");
                                    String repay_date = data.getString("repay_date");
                                    DecimalUtils.toDecimal(interest_rate);
                                    tv_notice2.setText("最晚还款时间:" + repay_date);
                                }
                                else
                                {
                                    showToast(getContext(), response.getString("retmsg"));
                                }
                                
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            });
    }
    
    @Override
    protected void onPause()
    {
        // The analytics library needs onPause and onResume to be called in pairs to track page
        // time. Hiding the progress indicator here keeps it from staying on screen after the user
        // leaves.
        super.onPause();
        MobclickAgent.onPause(this);
        Config.hideProgress();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
