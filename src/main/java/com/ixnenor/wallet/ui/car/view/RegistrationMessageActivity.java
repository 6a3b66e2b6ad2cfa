/*
 * Signs the user up for the driving-school class passed in as the "classkey" extra. The class name
 * and fee are shown, and the phone field is prefilled with the username. The submit button
 * validates the name and the mobile number before posting the sign-up. On success the sign-up
 * progress list opens and this screen closes.
 */
package com.ixnenor.wallet.ui.car.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.DrivingClassEntity;
import com.ixnenor.wallet.ui.WBaseActivity;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 驾校报名：所选班级，填姓名和手机号报名，成功后看报名进度
 */
public class RegistrationMessageActivity extends WBaseActivity {
	private DrivingClassEntity mClass;
	private EditText et_name;
	private EditText et_phone_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration_message);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The extra is required: mClass is dereferenced on the next line for the info text and
		// again in signUp for the class key.
		mClass = (DrivingClassEntity) getIntent().getSerializableExtra("classkey");
		((TextView) findViewById(R.id.tv_info)).setText(getString(R.string.sign_up_class,
				mClass.getClass_name(), mClass.getClass_total_fee()));
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone_num = (EditText) findViewById(R.id.et_phone_num);
		// The username serves as the default mobile number, and the user can still edit it.
		et_phone_num.setText(getUsername());
		((Button) findViewById(R.id.btn_submit)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signUp(et_name.getText().toString().trim(), et_phone_num.getText().toString().trim());
			}
		});
	}

	/**
	 * Checks the name first, then the mobile number, and stops with a toast at the first failure,
	 * so no request is built while either is invalid.
	 */
	final void signUp(String name, String mobile) {
		if (TextUtils.isEmpty(name)) {
			showToast(getContext(), getString(R.string.hint_name_num_mobile));
			return;
		}
		if (!Config.isMobileNO(mobile)) {
			showToast(getContext(), getString(R.string.input_correct_mobile_num));
			return;
		}
		RequestParams params = Config.addOSInfo(this);
		params.put("userid", getUserId_2());
		params.put("class_key", mClass.getClass_key());
		params.put("name", name);
		params.put("mobile", mobile);
		// This callback replaces the form with the progress list, so going back from the list
		// skips the filled form.
		submit(Config.JAVA_URL + "/external/driving_server/v1/sign_up", params, new HttpSuccess() {
			@Override
			public void onHttpSuccess(JSONObject response) {
				startActivity(new Intent(getContext(), StudnentsListAdapterAvtivty.class)
						.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
				finish();
			}
		});
	}
}
