/*
 * Shows an amount-entry screen for paying toward a project and routes the payer to a payment or
 * card-binding screen. onCreate wires the views, leaves the confirm button and agreement checkbox
 * disabled, and requests the bound-card list; a successful reply enables both and stores the list
 * in bankcards. onResume copies balance, certification, name and project extras from the current
 * intent into fields. Pressing the confirm button requests the profile, and its success callback
 * uses those fields, bankcards and the entered amount to pick the next screen. A text watcher
 * trims the amount input and keeps the button state in step with the checkbox.
 */
package com.ixnenor.wallet.ui.ribition;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.app.AlertDialog;
import android.app.Dialog;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.AddCardActivity;
import com.ixnenor.wallet.ui.PayCenterActivity;
import com.ixnenor.wallet.ui.ProtocolActivity;
import com.ixnenor.wallet.ui.XifuBaseActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.ixnenor.wallet.views.EditTextWithDel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RibutionPayActivity extends XifuBaseActivity {
    private String ykt_recharge_valuse;
    private String pay_password;
    private String bank_card_no = "";
    private String bank_code = "";
    /**
     * Intent whose extras onResume reads; onNewIntent replaces it so a later resume picks up the
     * newest extras.
     */
    private Intent intent;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    String is_cert = "";
    /**
     * Balance text from the intent; getProfile treats null or empty as a balance of 0.
     */
    String yjf_balance = "";
    private String userid = "";
    private String school_id;
    private String stuempno;
    String real_name = "";

    String project_title = "";
    /**
     * Stays -1 when the starting intent carries no project_id extra, and is forwarded as is to the
     * next screen.
     */
    int project_id = -1;
    EditTextWithDel et_value;
    private TextView tv_protocol;
    CheckBox cb_agreed;
    Button btn_ok;

    /**
     * JSON array text of bound cards; remains null when the list is empty, missing or the request
     * fails, which getProfile reads as "no card bound".
     */
    String bankcards;
    /**
     * Full profile reply as text, forwarded unchanged to the next screen.
     */
    String profile_data;

    /**
     * Posts the user id with the session cookie and a 60 second timeout; only this callback
     * enables the checkbox, so the user cannot agree until the card list has loaded.
     */
    private void getBankcards() {
        AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
        RequestParams params = Config.addOSInfo(getApplicationContext());
        params.put("userid", userid);
        client.addHeader("Cookie", Config.getSessionId(this));
        client.setTimeout(60 * 1000);
        client.post("https://api.paycampus.example/app/v4/binded_cards_list", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Replies with any other status reach no branch and leave the controls disabled.
                if (statusCode == 200) {
                    Config.putLog("XXXXXXXXXXXY服务器连接成功YYYYYYYYYYYY");
                    Config.putLog(response.toString());
                    try {
                        if (response.has("retcode")) {
                            String retcode = response.getString("retcode");
                            Config.putLog("返回碼：" + retcode);
                            // Both controls are enabled before parsing, so they become usable even
                            // if the reply has no bound cards.
                            if (retcode.equals("0000")) {
                                btn_ok.setEnabled(true);
                                cb_agreed.setEnabled(true);
                                parseData(response.getJSONObject("data"));
                            } else if (retcode.equals("2002")) {
                                // Code 2002 hands control to the re-login flow instead of showing
                                // an error.
                                Config.reLogin(RibutionPayActivity.this);
                            } else {
                                Toast.makeText(getApplicationContext(), "服务器出错啦，请返回重试！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                Config.putLog("XXXXXXXXXXXY服务器连接失敗JSONObjectYYYYYYYYYYYY" + statusCode);
                super.onFailure(statusCode, headers, e, errorResponse);
                // Progress is hidden here as well as in onFinish, so a failure dismisses it even
                // before onFinish runs.
                Config.hideProgress();
                Config.showThrowableMsg(e, getApplicationContext());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                Config.putLog("XXXXXXXXXXXY服务器连接失敗YYYYYYYYYYYY");
                throwable.printStackTrace();
                Config.hideProgress();
                Config.showThrowableMsg(throwable, getApplicationContext());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Config.hideProgress();
            }
        });
    }

    /**
     * Stores the binded_cards array as text only when it has at least one entry; a missing key
     * throws JSONException, which is caught and leaves bankcards unchanged.
     */
    final void parseData(JSONObject jsonObject) {
        Config.putLog("******:" + jsonObject);
        JSONArray jsonArray;
        try {
            jsonArray = jsonObject.getJSONArray("binded_cards");
            if (jsonArray != null && jsonArray.length() > 0) {
                bankcards = jsonArray.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes made to the Editable here fire afterTextChanged again with the edited text, so each
     * rule only needs to handle one character at a time.
     */
    TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String temp = s.toString();
            // 判断小数点后只能输入两位
            int posDot = temp.indexOf(".");
            // An empty field disables the button, while a non-empty one enables it only when the
            // agreement box is checked.
            if (temp.length() <= 0) {
                btn_ok.setEnabled(false);
            } else {
                if (cb_agreed.isChecked()) {
                    btn_ok.setEnabled(true);
                }
            }
            // A leading dot is removed, so "." becomes "".
            if (posDot == 0) {
                s.delete(0, 1);
                return;
            } else if (temp.length() > 0) {
                // Any leading zero clears the whole field, because amounts below 1 are refused;
                // for example "05" or "0.5" is cleared with a toast.
                if (temp.charAt(0) == '0') {
                    Toast.makeText(getApplicationContext(), "最低支付金额1元！", Toast.LENGTH_SHORT).show();
                    s.clear();
                    return;
                }
                if (temp.length() > 1 && temp.charAt(0) == '0' && temp.charAt(1) != '.') {
                    s.delete(0, 1);
                    return;
                }
            }
            if (posDot > 0) {
                // Counts digits after the dot and deletes the third one. For "12.345", posDot is 2
                // and 6-2-1 = 3 > 2, so the character at index 5 is deleted, leaving "12.34".
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        }
    };

    /**
     * Binds the views and listeners; called from onCreate before any request, because the request
     * callbacks touch btn_ok and cb_agreed.
     */
    private void intiViews() {
        btn_ok = (Button) findViewById(R.id.btn_ok);
        cb_agreed = (CheckBox) findViewById(R.id.cb_agreed);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);

        et_value = (EditTextWithDel) findViewById(R.id.et_value);
        et_value.addTextChangedListener(tw);
        // Checking the box enables the button only if an amount is entered; unchecking always
        // disables it.
        cb_agreed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (et_value.getText().toString().length() > 0) {
                        btn_ok.setEnabled(true);
                    }
                } else {
                    btn_ok.setEnabled(false);
                }
            }
        });
        tv_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RibutionPayActivity.this, ProtocolActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // Type 3 selects which protocol text ProtocolActivity shows.
                i.putExtra("type", 3);
                startActivity(i);
            }
        });
        if (et_value.getText().toString().length() > 0) {
            btn_ok.setEnabled(true);
        }
        // Both controls start disabled whatever the field holds, and stay so until the card-list
        // request succeeds.
        btn_ok.setEnabled(false);
        cb_agreed.setEnabled(false);
    }

    /**
     * Requests the profile with no_ykt_balance=yes; on code 0000 it builds the intent for the next
     * screen from the profile, the entered amount and the project fields.
     */
    public void getProfile() {
        AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
        RequestParams params = Config.addOSInfo(getApplicationContext());
        params.put("userid", userid);
        params.put("no_ykt_balance", "yes");
        client.addHeader("Cookie", Config.getSessionId(this));
        client.setTimeout(60 * 1000);
        client.post("https://api.paycampus.example/app/v5/profile", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (statusCode == 200) {
                    Config.putLog("XXXXY服务器连接成功YYYYY");
                    try {
                        if (response.has("retcode")) {
                            String retcode = response.getString("retcode");
                            Config.putLog("返回碼：" + retcode);
                            if (retcode.equals("0000")) {
                                profile_data = response.toString();
                                final Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                intent.putExtra("profile_data", profile_data);
                                // Passes the string resource id, an int, not the text itself.
                                intent.putExtra("pay_item", R.string.pay_ribution);
                                // "#.##" keeps at most two decimals and drops trailing zeros:
                                // "12.50" is sent as "12.5" and "3.00" as "3". An empty or
                                // non-numeric field makes parseDouble throw, which the catch below
                                // swallows, so nothing opens.
                                DecimalFormat df = new DecimalFormat("#.##");
                                String entry_value = df.format(Double.parseDouble(et_value.getText().toString()));
                                intent.putExtra("ykt_recharge_valuse", entry_value);
                                intent.putExtra("project_id", project_id);
                                intent.putExtra("project_title", project_title);
                                intent.putExtra("isRibition", true);
                                Double d_sum_prices = Double.valueOf(entry_value);//实际支付金额
                                Double d_yjf_balance = (yjf_balance == null || yjf_balance.length() == 0) ? 0d : Double.valueOf(yjf_balance);// 钱包余额

                                // Order of choice: any bound card goes straight to the pay center
                                // with the card list, whatever the balance. Without cards, a
                                // balance of "20" and an amount of 15 also goes to the pay center,
                                // while an amount of 25 shows the dialog.
                                if (bankcards != null && bankcards.length() > 0) {
                                    //已绑定银行卡，带上银行卡列表
                                    intent.setClass(RibutionPayActivity.this, PayCenterActivity.class);
                                    intent.putExtra("bankcards", bankcards);
                                    startActivity(intent);
                                    finish();
                                } else if (d_sum_prices <= d_yjf_balance) {
                                    //钱包余额足够
                                    intent.setClass(RibutionPayActivity.this, PayCenterActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    //余额不足也没有绑定银行卡，则提示他去绑定银行卡
                                    Dialog showWarning = new AlertDialog.Builder(RibutionPayActivity.this).setTitle(R.string.title_dialog_warring).setMessage("dear" + real_name + ",您的钱包余额不足，请绑定一张银行卡进行支付。").setNegativeButton(R.string.exit, null).setPositiveButton(R.string.dialog_choose_union_pay, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            intent.putExtra("from", 11);
                                            intent.putExtra("is_cert", is_cert);
                                            intent.setClass(RibutionPayActivity.this, AddCardActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }

                                    }).create();
                                    // Touching outside cannot dismiss the dialog; the user must
                                    // pick one of its buttons.
                                    showWarning.setCanceledOnTouchOutside(false);
                                    showWarning.show();
                                }

                            } else if (retcode.equals("2002")) {
                                Config.reLogin(RibutionPayActivity.this);
                            } else {
                                // Other codes show the server's retmsg text.
                                Toast.makeText(getApplicationContext(), response.getString("retmsg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                Config.putLog("XXXXXXXXXXXY服务器连接失敗JSONObjectYYYYYYYYYYYY" + statusCode);
                super.onFailure(statusCode, headers, e, errorResponse);
                Config.hideProgress();
                Config.showThrowableMsg(e, getApplicationContext());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                Config.putLog("XXXXXXXXXXXY服务器连接失敗YYYYYYYYYYYY");
                throwable.printStackTrace();
                Config.hideProgress();
                Config.showThrowableMsg(throwable, getApplicationContext());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Config.hideProgress();
            }
        });
    }

    /**
     * Handles clicks by view id. The confirm path shows progress before calling getProfile, whose
     * callbacks hide it; without a connection a warning is shown and no request is made.
     */
    public void onClickEvent(View v) {
        int id = v.getId();
        Intent intent = new Intent();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_ok:
                if (Config.hasInternet(this)) {
                    Config.showProgress(this, R.string.please_wait_get_datas);
                    getProfile();
                } else {
                    Config.showNetWorkWarring(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView adds content, or the call
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ribution_pay);
        Config.setMIUITitle(this);
        ExitApplication.getInstance().addActivity(this);
        preferences = getSharedPreferences("datas", MODE_PRIVATE);
        editor = preferences.edit();
        // Read from the "datas" preferences; null when no user id has been stored, and sent as is
        // in both requests.
        userid = preferences.getString("userid", null);

        intent = getIntent();
        intiViews();
        // The card list is fetched once per creation, so returning to this screen later does not
        // refresh bankcards.
        if (Config.hasInternet(this)) {
            Config.showProgress(this, R.string.please_wait_get_datas);
            getBankcards();
        } else {
            Config.showNetWorkWarring(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Android calls onResume after onNewIntent, so the new extras are applied straight away.
        this.intent = intent;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        // Each extra is copied only when present, so a later intent without a key keeps the
        // earlier value.
        super.onResume();
        MobclickAgent.onResume(this);
        if (intent.hasExtra("yjf_balance")) {
            yjf_balance = intent.getStringExtra("yjf_balance");
        }
        if (intent.hasExtra("is_cert")) {
            is_cert = intent.getStringExtra("is_cert");
        }
        if (intent.hasExtra("real_name")) {
            real_name = intent.getStringExtra("real_name");
        }
        if (intent.hasExtra("project_id")) {
            project_id = intent.getIntExtra("project_id", -1);
        }
        if (intent.hasExtra("project_title")) {
            project_title = intent.getStringExtra("project_title");
        }
    }
}
