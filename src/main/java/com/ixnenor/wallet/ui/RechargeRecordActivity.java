/*
 * Shows the signed-in user's card recharge history in a list, falling back to an empty-state
 * message when there are none. onCreate reads the stored user id, finds the views and, if the
 * device is online, shows a progress dialog and calls getRecordRecords. That method posts the id
 * with the session cookie. A successful reply flows through parseData, which rebuilds the shared
 * record list and hands it to bindDataToList, which attaches a fresh adapter and picks which view
 * is visible. onPause and onResume only report to Umeng analytics.
 */
package com.ixnenor.wallet.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.adapter.ConsumerListAdapter;
import com.ixnenor.wallet.bean.RechargeRecord;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值记录
 */
public class RechargeRecordActivity extends XifuBaseActivity {

    /**
     * Shared by parseData, which refills it, and bindDataToList, which hands it to the adapter.
     */
    private List<RechargeRecord> list = new ArrayList<RechargeRecord>();
    private RelativeLayout root;
    private ListView record_list;
    private ConsumerListAdapter record_list_adapter;
    private TextView tv_empty_record;
    private SharedPreferences preferences;
    /**
     * Read from the "datas" preferences in onCreate; it stays null when no user id was saved, and
     * is then posted as is.
     */
    String userid;

    /**
     * Builds a new adapter over the current list on each call, so the list view always shows what
     * parseData last put there.
     */
    private void bindDataToList() {

        record_list_adapter = new ConsumerListAdapter(this, list);

        record_list_adapter.setShowLable(true);
        record_list.setAdapter(record_list_adapter);

        // With zero records the list is hidden and the empty text and decorated background are
        // shown instead.
        if (list.size() <= 0) {
            record_list.setVisibility(View.GONE);
            tv_empty_record.setVisibility(View.VISIBLE);
            // The background is only ever set here; the non-empty branch leaves whatever
            // background is already on the root.
            root.setBackgroundResource(R.drawable.empty_decorate);
        } else {
            record_list.setVisibility(View.VISIBLE);
            tv_empty_record.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the user id plus the OS info that Config.addOSInfo supplies, and parses the JSON reply
     * on success.
     */
    private void getRecordRecords() {

        AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
        RequestParams params = Config.addOSInfo(getApplicationContext());
        params.put("userid", userid);
        // Sends the stored session id as a cookie so the server can tie the request to the
        // logged-in user.
        client.addHeader("Cookie", Config.getSessionId(this));
        // Sixty seconds, given in milliseconds.
        client.setTimeout(60 * 1000);
        client.post("https://api.service.example/app/v4/ykt_recharges_list", params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(final int statusCode, final Header[] headers,
                                  final java.lang.String responseString, final Throwable throwable) {
                // String-body failure: logs, hides the progress dialog and shows a message derived
                // from the throwable.
                Config.putLog("XXXXXXXXXXXY服务器连接失敗YYYYYYYYYYYY");
                throwable.printStackTrace();
                Config.hideProgress();
                Config.showThrowableMsg(throwable, getApplicationContext());
            }

            @Override
            public void onFailure(final int statusCode, final Header[] headers,
                                  final Throwable throwable, final JSONObject errorResponse) {
                // JSON-body failure: also logs the status code before the same hide-and-report
                // steps.
                Config.putLog("XXXXXXXXXXXY服务器连接失敗JSONObjectYYYYYYYYYYYY" + statusCode);
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Config.hideProgress();
                Config.showThrowableMsg(throwable, getApplicationContext());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Config.hideProgress();
            }

            @Override
            public void onSuccess(final int statusCode, final Header[] headers,
                                  final JSONObject response) {
                // Any other status is ignored here; only onFinish runs for it.
                if (statusCode == 200) {
                    Config.putLog("XXXXXXXXXXXY服务器连接成功YYYYYYYYYYYY");
                    Config.putLog(response.toString());
                    try {
                        // A reply without "retcode" produces no list update and no message.
                        if (response.has("retcode")) {
                            final String retcode = response.getString("retcode");
                            Config.putLog("返回碼：" + retcode);
                            // "0000" parses the "data" object; "2002" hands control to
                            // Config.reLogin; any other code shows the server's "retmsg" as a
                            // toast. A missing field throws and is only printed by the catch
                            // below.
                            if (retcode.equals("0000")) {
                                parseData(response.getJSONObject("data"));
                            } else if (retcode.equals("2002")) {
                                Config.reLogin(RechargeRecordActivity.this);
                            } else {
                                final String retmsg = response.getString("retmsg");
                                Toast.makeText(getApplicationContext(),
                                        retmsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initViews() {

        root = (RelativeLayout) findViewById(R.id.root);
        record_list = (ListView) findViewById(R.id.record_list);
        tv_empty_record = (TextView) findViewById(R.id.tv_empty_record);
    }

    /**
     * Rebuilds the record list from data.recharges, mapping ykt_name, create_time and amount of
     * each entry into a RechargeRecord, then rebinds the view.
     */
    final void parseData(final JSONObject data) {
        Config.putLog("******:" + data);
        // Clearing first means a second reply replaces the records instead of adding to them.
        list.clear();
        try {
            final JSONArray recharges = data.getJSONArray("recharges");
            // An empty array skips the loop, leaving the list empty so bindDataToList shows the
            // empty-state view.
            if (recharges != null && recharges.length() > 0) {
                for (int i = 0; i < recharges.length(); i++) {
                    final JSONObject obj = recharges.getJSONObject(i);
                    final RechargeRecord record = new RechargeRecord();
                    record.setName(obj.getString("ykt_name"));
                    record.setTime(obj.getString("create_time"));
                    record.setRecord(obj.getString("amount"));
                    list.add(record);
                }
            }

        } catch (final JSONException e) {
            e.printStackTrace();
        }

        // Runs after the catch too, so the views are updated even when parsing stopped partway.
        bindDataToList();
    }

    /**
     * Wired to the back button; every other view id is ignored.
     */
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.backButton:
                this.finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since a window feature cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_record);
        Config.setMIUITitle(this);
        ExitApplication.getInstance().addActivity(this);
        preferences = this.getSharedPreferences("datas", Context.MODE_PRIVATE);
        userid = preferences.getString("userid", null);
        initViews();

        // Offline, it warns and returns without a request, so bindDataToList never runs and the
        // layout's default visibilities stay.
        if (!Config.hasInternet(RechargeRecordActivity.this)) {
            Config.showNetWorkWarring(RechargeRecordActivity.this);
            return;
        } else {
            Config.showProgress(RechargeRecordActivity.this, R.string.transaction_loading);
            getRecordRecords();
        }

    }

    @Override
    public void onPause() {
        // Paired with the MobclickAgent.onResume call below so the analytics can time each page
        // visit.
        super.onPause();
        // for Umeng Statistics

        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // for Umeng Statistics

        MobclickAgent.onResume(this);

    }

}
