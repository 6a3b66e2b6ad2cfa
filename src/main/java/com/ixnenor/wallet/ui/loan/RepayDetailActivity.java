/*
 * Shows one repayment order. onCreate copies the order's fields from intent extras and binds the
 * views. It then fills in the repayment type, status text and icon, amounts and creation time. On
 * each onResume where an order number was passed, it fetches that order's repayment records and
 * replaces the adapter's list with them. A 2002 retcode sends the user to log in again, and other
 * failures show the server message or a generic error.
 */
package com.ixnenor.wallet.ui.loan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.adapter.RepayRecordAdapter;
import com.ixnenor.wallet.bean.RepayRecordInfo;
import com.ixnenor.wallet.ui.WBaseActivity;
import com.ixnenor.wallet.utils.Config;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RepayDetailActivity extends WBaseActivity {

    private TextView tv_loan_amount, tv_remain_amount, tv_time, tv_repay_time, tv_repayment_type, tv_status;
    private ImageView img_status;
    private String status;
    RepayRecordAdapter adapter;
    List<RepayRecordInfo> list_repay;
    private ListView listView;
    private String repayment_type, create_time, loan_amount, order_no, remain_amount, repay_date, installments,
            installment_amount, current_installment_repay_date;
    private RelativeLayout rl_time;
    /**
     * Server status codes, compared against the status extra to choose the label and icon.
     */
    private String UN_REPAYMENT = "UN_REPAYMENT";//未还款
    private String OVERDUE = "OVERDUE";//逾期
    private String PAYING = "PAYING";//还款中
    private String REPAYENTED = "REPAYENTED";//已还款

    private void initViews() {
        tv_loan_amount = (TextView) findViewById(R.id.tv_repay21);
        tv_remain_amount = (TextView) findViewById(R.id.tv_repay23);
        tv_time = (TextView) findViewById(R.id.tv_repay11);
        tv_repay_time = (TextView) findViewById(R.id.tv_repay25);
        tv_repayment_type = (TextView) findViewById(R.id.trt);
        tv_status = (TextView) findViewById(R.id.tv_retu);
        img_status = (ImageView) findViewById(R.id.iv_retu2);
        listView = (ListView) findViewById(R.id.lv_repay_record);
        // Initial empty list for the adapter. loadDataRepayRecord1 later passes a freshly parsed
        // list instead of appending here.
        list_repay = new ArrayList<>();
        rl_time = (RelativeLayout) findViewById(R.id.rl_time);
        adapter = new RepayRecordAdapter(RepayDetailActivity.this, list_repay);
        listView.setAdapter(adapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Config.BP_LIST_ACTIVITY.add(this);

        setContentView(R.layout.activity_repay_detail1);
        // Every extra is optional, and a field whose extra is missing stays null.
        Intent intent = getIntent();
        if (intent.hasExtra("status")) {
            status = intent.getStringExtra("status");
        }
        if (intent.hasExtra("repayment_type")) {
            repayment_type = intent.getStringExtra("repayment_type");
        }
        if (intent.hasExtra("create_time")) {
            create_time = intent.getStringExtra("create_time");
        }
        if (intent.hasExtra("loan_amount")) {
            loan_amount = intent.getStringExtra("loan_amount");
        }
        if (intent.hasExtra("order_no")) {
            order_no = intent.getStringExtra("order_no");
        }
        if (intent.hasExtra("remain_amount")) {
            remain_amount = intent.getStringExtra("remain_amount");
        }
        if (intent.hasExtra("current_installment_repay_date")) {
            current_installment_repay_date = intent.getStringExtra("current_installment_repay_date");
        }
        if (intent.hasExtra("installments")) {
            installments = intent.getStringExtra("installments");
        }
        if (intent.hasExtra("installment_amount")) {
            installment_amount = intent.getStringExtra("installment_amount");
        }
        if (intent.hasExtra("repay_date")) {
            repay_date = intent.getStringExtra("repay_date");
        }
        initViews();

        // Any repayment_type other than SCHEDULED, including a missing one, is shown as an
        // installment plan with its due date row.
        if ("SCHEDULED".equals(repayment_type)) {//随时还
            tv_repayment_type.setText("随时还");
            rl_time.setVisibility(View.GONE);
        } else {
            tv_repay_time.setText("还款时间：" + repay_date);
            rl_time.setVisibility(View.VISIBLE);
            // For example, installments 6 and installment_amount 100 give 分期还 (6期-100元/期). A
            // missing extra appears as null in the text.
            tv_repayment_type.setText("分期还" + " (" + installments + "期-" + installment_amount + "元/期" + ")");
        }
        // Requires the status extra. PAYING shares the 未还完 text with UN_REPAYMENT but uses a
        // different icon. Any status outside the four constants is shown as a failed repayment.
        if (status.equals(REPAYENTED)) {
            tv_status.setText("已还完");
            img_status.setImageResource(R.drawable.repay_right);
        } else if (status.equals(UN_REPAYMENT)) {
            tv_status.setText("未还完");
            img_status.setImageResource(R.drawable.repay_wait);
        } else if (status.equals(OVERDUE)) {
            tv_status.setText("已逾期");
            img_status.setImageResource(R.drawable.repay_overdue);

        } else if (status.equals(PAYING)) {
            tv_status.setText("未还完");
            img_status.setImageResource(R.drawable.repay_status_finish);
        } else {
            tv_status.setText("还款失败");
            img_status.setImageResource(R.drawable.repay_overdue);
        }
        // Amounts and creation time are shown as the raw strings received, without formatting.
        tv_remain_amount.setText(remain_amount);
        tv_loan_amount.setText(loan_amount);
        tv_time.setText(create_time);
        tv_loan_amount.setText(loan_amount);

    }

    /**
     * Only the title back button is handled, and it closes the screen.
     */
    public void onClickEvent(View v) {
        switch (v.getId()) {

            case R.id.ll_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        // The request runs on every resume, so returning to this screen refreshes the record list.
        MobclickAgent.onResume(this);
        super.onResume();

        if (order_no != null) {
            loadDataRepayRecord1(order_no);
        }
    }

    /**
     * Builds the OS info params plus order_no and posts them via initHttpRequest. The reply is
     * handled in the success callback registered with setHttpSuccess.
     */
    private void loadDataRepayRecord1(String orderno) {
        RequestParams params = Config.addOSInfo(getApplicationContext());
        params.put("order_no", orderno);
        initHttpRequest("https://api.wallet.example/loan/app/v3/repay/query", params, true);
        setHttpSuccess(new HttpSuccess() {
            @Override
            public void onHttpSuccess(JSONObject response) throws JSONException {
                // Starts empty, so a reply without retcode skips the 2002 branch and falls through
                // to the message handling.
                String retcode = "";
                if (response.has("retcode")) {
                    retcode = response.getString("retcode");
                }
                if (isSuccessFromServer(response)) {

                    // On success, data is a JSON array of repayment records, parsed with Gson.
                    String data = response.getString("data");
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<RepayRecordInfo>>() {
                    }.getType();
                    // The field is reassigned to the parsed list, so repeated loads replace the
                    // rows rather than duplicate them.
                    list_repay = gson.fromJson(data, type);
                    adapter.updateListView(list_repay);

                } else if (retcode.equals("2002")) {
                    Config.reLogin(RepayDetailActivity.this);
                } else {
                    // The server's retmsg is shown only when isLegalDateFromJson accepts it;
                    // otherwise the alipay_error string is shown.
                    if (isLegalDateFromJson(response, "retmsg")) {
                        showToast(getContext(), response.getString("retmsg"));
                    } else {
                        showToast(getContext(), getString(R.string.alipay_error));
                    }
                }
            }
        });
    }
}
