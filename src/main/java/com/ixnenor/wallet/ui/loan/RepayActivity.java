/*
 * Shows the user's loans that can be repaid. onCreate reads the profile_data and data extras and
 * builds the list and adapter in initViews. getData then posts to the loan query endpoint with the
 * session cookie. A success reply is parsed with Gson into loan records, and only those with
 * status SUCCESS go into list_borrow. Either the list or the rl_over placeholder is then shown.
 * Clicks open the repay record screen, return to the borrow screen with the same extras, or close
 * the page.
 */
package com.ixnenor.wallet.ui.loan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.adapter.RepayAdapter;
import com.ixnenor.wallet.bean.BankCard;
import com.ixnenor.wallet.bean.BorrowRecordInfo;
import com.ixnenor.wallet.ui.WBaseActivity;
import com.ixnenor.wallet.ui.borrow.BorrowActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class RepayActivity extends WBaseActivity {

    private List<BankCard> list = new ArrayList<BankCard>();
    /**
     * Backing list shared with RepayAdapter. getData appends to it, so initViews must create it
     * before getData runs.
     */
    List<BorrowRecordInfo> list_borrow;
    RepayAdapter adapter;
    /**
     * Taken from the launching intent and passed unchanged to the adapter and back to
     * BorrowActivity.
     */
    private String profile_data;
    private String data;
    private ListView lv_repay;
    RelativeLayout rl_over;

    private void getData() {

        // The progress dialog is hidden in each failure callback and again in onFinish.
        Config.showProgress(RepayActivity.this, R.string.waiting);
        AsyncHttpClient client = new AsyncHttpClient(
                Config.getSchemeRegistry());

        RequestParams params = Config.addOSInfo(getApplicationContext());

        // The stored session id is sent as the Cookie header. A 2002 retcode in the reply sends
        // the user to log in again.
        client.addHeader("Cookie", Config.getSessionId(RepayActivity.this));

        client.setTimeout(60 * 1000);

        client.post("https://api.wallet.example/loan/app/v3/query", params, new JsonHttpResponseHandler() {
            /* 错误信息返回 */
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {

                throwable.printStackTrace();
                Config.hideProgress();
                Config.showThrowableMsg(throwable, getApplicationContext());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                Config.hideProgress();
                Config.showThrowableMsg(throwable, getApplicationContext());
            }

            /* 结束，关闭提示框 */
            @Override
            public void onFinish() {
                super.onFinish();
                Config.hideProgress();
            }

            /* 成功返回数据 */
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A success callback with any status other than 200 is ignored, leaving the list
                // and placeholder unchanged.
                if (statusCode == 200) {
                    Config.putLog("-----服务器连接成功-----YYY");
                    Config.putLog(response.toString());
                    try {
                        if (response.has("retcode")) {
                            String retcode = response.getString("retcode");
                            Config.putLog("返回碼：" + retcode);
                            // For retcode 0000, data is a JSON string whose loan_infos field holds
                            // the array of loan records.
                            if (retcode.equals("0000")) {

                                // This local data is the response payload. It is separate from the
                                // data field that is passed on to BorrowActivity.
                                String data = response.getString("data");
                                JSONObject jsonObject = new JSONObject(data);
                                String str_loan = jsonObject.getString("loan_infos");
                                Gson gson = new Gson();
                                List<BorrowRecordInfo> list_record = gson.fromJson(str_loan, new TypeToken<List<BorrowRecordInfo>>() {
                                }.getType());
                                if (list_record.size() == 0) {
                                    rl_over.setVisibility(View.VISIBLE);
                                } else {
                                    // Only SUCCESS loans are listed. For example, records with
                                    // statuses SUCCESS, FAIL and SUCCESS give two rows.
                                    for (int i = 0; i < list_record.size(); i++) {
                                        if (list_record.get(i).getStatus().equals("SUCCESS")) {
                                            list_borrow.add(list_record.get(i));
                                        }
                                    }
                                }
                                // This check runs after filtering, so a reply with records but
                                // none marked SUCCESS still shows the empty placeholder.
                                if (list_borrow.size() > 0) {
                                    adapter.updateListView(list_borrow);
                                    rl_over.setVisibility(View.GONE);
                                } else {
                                    rl_over.setVisibility(View.VISIBLE);
                                }

                            } else if (retcode.equals("2002")) {
                                Config.reLogin(RepayActivity.this);
                            } else {

                                // Any other retcode shows the server's retmsg text.
                                Toast.makeText(getApplicationContext(), response.getString("retmsg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Config.showThrowableMsg(e, getApplicationContext());
                    }
                }
            }
        });
    }

    private void initViews() {
        lv_repay = (ListView) findViewById(R.id.lv_repay);
        rl_over = (RelativeLayout) findViewById(R.id.rl_repay4);

        list_borrow = new ArrayList<>();

        // The adapter keeps this list reference. profile_data must already be read from the
        // intent, which onCreate does before calling this.
        adapter = new RepayAdapter(RepayActivity.this, list_borrow, profile_data);
        lv_repay.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, as the platform requires for window
        // features to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Config.BP_LIST_ACTIVITY.add(this);
        Config.setMIUITitle(this);
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_repay);
        // Stores BP_REPAY as the current B_OR_P value in shared Config state.
        Config.B_OR_P = Config.BP_REPAY;
        Intent intent = getIntent();
        if (intent.hasExtra("profile_data")) {
            profile_data = intent.getStringExtra("profile_data");
        }

        if (intent.hasExtra("data")) {
            data = intent.getStringExtra("data");
        }
        initViews();
        getData();
    }

    /**
     * Click handler dispatched by view id; ids not listed are ignored.
     */
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.rl_repay1:
                startActivity(new Intent(this, RepayRecord1Activity.class).addFlags
                        (Intent.FLAG_ACTIVITY_NO_USER_ACTION));
                break;
            case R.id.repay_back:
                // When Config.XIHA_OPEN is false, the borrow screen is not opened and the
                // bad_network message is shown instead.
                if (Config.XIHA_OPEN) {
                    Intent intent = new Intent(this, BorrowActivity.class);
                    intent.putExtra("profile_data", profile_data);
                    intent.putExtra("data", data);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                } else {
                    Toast.makeText(RepayActivity.this, getResources().getString(R.string.bad_network), Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.ll_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

}
