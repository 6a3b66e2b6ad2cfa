/*
 * Verifies the borrower's mobile with a code from the loan endpoint, then submits the loan. The
 * card, amount, repayment type, installments and pay password come from the launching Intent, and
 * the code from input. On success it opens the borrow record, finishes every activity held in
 * Config.BP_LIST_ACTIVITY, clears that list and closes itself.
 */
package com.ixnenor.wallet.ui.alter_phone;

import android.app.Activity;
import android.content.Intent;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.VerifyCodeActivity;
import com.ixnenor.wallet.ui.borrow.BorrowRecordActivity;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 借款前的手机验证：输入借款页发出的验证码，连同借款信息一起提交借款
 */
public class AlterPhoneVolidateActivity extends VerifyCodeActivity {
	@Override
	protected int getTitleRes() {
		return R.string.borrow_verify_mobile;
	}

	@Override
	protected String getMobile() {
		return getIntent().getStringExtra("strNumber");
	}

	@Override
	protected String getSendCodeUrl() {
		return Config.BASE_URL + "/loan/app/v3/create_verifycode";
	}

	@Override
	protected void onCodeEntered(String code) {
		Intent extra = getIntent();
		RequestParams params = Config.addOSInfo(this);
		params.put("card_no", extra.getStringExtra("card_no"));
		params.put("apply_amount", extra.getStringExtra("apply_amount"));
		params.put("repayment_type", extra.getStringExtra("repayment_type"));
		params.put("installments", extra.getStringExtra("installments"));
		params.put("pay_passwd", extra.getStringExtra("pay_passwd"));
		params.put("verifycode", code);
		submit(Config.BASE_URL + "/loan/app/v3/borrow", params, new HttpSuccess() {
			@Override
			public void onHttpSuccess(JSONObject response) {
				startActivity(new Intent(getContext(), BorrowRecordActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
				for (Activity activity : Config.BP_LIST_ACTIVITY) {
					activity.finish();
				}
				// Cleared after the loop so the static list keeps no references to the finished
				// activities.
				Config.BP_LIST_ACTIVITY.clear();
				finish();
			}
		});
	}
}
