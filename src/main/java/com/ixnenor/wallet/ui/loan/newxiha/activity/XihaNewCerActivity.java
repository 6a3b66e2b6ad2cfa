/*
 * Collects name, ID number, enrolment year and grade, prefilling the first three from the base
 * class getters. Next validates the input, writes it back through the base class setters and opens
 * BiMainActivity.
 */
package com.ixnenor.wallet.ui.loan.newxiha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.faceplus.BiMainActivity;

/**
 * 新版嘻哈贷实名资料：姓名、身份证号、年级、入学年份，保存后去做人脸检测
 */
public class XihaNewCerActivity extends XihaNewBaseActivity {
	/** 年级的显示名称，顺序与XihaNewBaseActivity.getGrandForServer的服务器编码一一对应 **/
	public static final String[] mGradeData = { "专科一年级", "专科二年级", "专科三年级", "本科一年级", "本科二年级", "本科三年级",
			"本科四年级", "本科五年级", "硕士一年级", "硕士二年级", "硕士三年级", "博士一年级", "博士二年级", "博士三年级" };

	private EditText et_name;
	private EditText et_id;
	private EditText et_value;
	private Spinner sp_grade;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiha_new_cer);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_name = (EditText) findViewById(R.id.et_name);
		et_id = (EditText) findViewById(R.id.et_id);
		et_value = (EditText) findViewById(R.id.et_value);
		sp_grade = (Spinner) findViewById(R.id.xiha_pay_cer_grade);
		// Spinner positions equal indexes into mGradeData, which next relies on when it maps the
		// selection back to a name.
		sp_grade.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mGradeData));
		et_name.setText(getXihaNewCerName());
		et_id.setText(getXihaNewcERId());
		et_value.setText(getXihaNewCerYear());
		((Button) findViewById(R.id.btn_next)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});
	}

	/**
	 * Checks stop at the first failure: any field empty after trimming shows the empty-field tip,
	 * then an ID that is not exactly 18 characters shows the ID error. Only the length of the ID
	 * is checked, not its characters.
	 */
	final void next() {
		String name = et_name.getText().toString().trim();
		String id = et_id.getText().toString().trim();
		String year = et_value.getText().toString().trim();
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id) || TextUtils.isEmpty(year)) {
			showToast(getContext(), getString(R.string.xiha_upload_info_empty_tip));
			return;
		}
		if (id.length() != 18) {
			showToast(getContext(), getString(R.string.IDnumberWrong));
			return;
		}
		setXihaNewCerName(name);
		setXihaNewCerId(id);
		setXihaNewCerYear(year);
		// The grade's display name is stored, not its index; position 0, for example, stores
		// 专科一年级.
		setXihaNewCerGrand(mGradeData[sp_grade.getSelectedItemPosition()]);
		startActivity(new Intent(getContext(), BiMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
	}
}
