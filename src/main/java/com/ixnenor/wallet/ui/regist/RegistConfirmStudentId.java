/*
 * Shows a dialog-style screen that asks the user to confirm that a masked card-holder name is
 * theirs before binding the student number. onCreate copies school_id, stuempno, verifycode,
 * mobile and custname from the launching intent into fields, masks the name and then fills the
 * prompt. The confirm button forwards every value except the name to SetLoginPasswordActivity, and
 * the close button finishes the screen.
 */
package com.ixnenor.wallet.ui.regist;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.SetLoginPasswordActivity;
import com.ixnenor.wallet.ui.XifuBaseActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.umeng.analytics.MobclickAgent;

public class RegistConfirmStudentId extends XifuBaseActivity
{
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	Intent intent = null;
	TextView tv_prompt;
	String userid;
	int school_id = 0;
	String stuempno = "";
	String verifycode = "";
	String mobile = "";
	String custname = "";
	
	private void initViews()
	{
		tv_prompt = (TextView) findViewById(R.id.tv_prompt);
		// Relies on onCreate having masked custname already, which is why initViews runs only
		// after the extras are read.
		tv_prompt.setText("您正在绑定 " + custname + " 的学号，若是本人操作，请点击就是我");
	}

	public void onClickEvent(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_close:
			finish();
			break;
		case R.id.btn_confirm:
			// Passes on the four values read in onCreate unchanged; the masked name is shown only
			// on this screen and is not forwarded.
			Intent intent = new Intent(this, SetLoginPasswordActivity.class);
			intent.putExtra("school_id", school_id);
			intent.putExtra("stuempno", stuempno);
			intent.putExtra("verifycode", verifycode);
			intent.putExtra("mobile", mobile);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
			break;
		
		default:
			break;
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.regist_confirm_student_id);
		Config.setMIUITitle(this);
		ExitApplication.getInstance().addActivity(this);
		preferences = getSharedPreferences("datas", MODE_PRIVATE);
		editor = preferences.edit();
		Intent intent = getIntent();
		if (intent.hasExtra("school_id"))
		{
			// The default of 1 applies only if the extra exists but is not an int; without the
			// extra the field keeps 0.
			school_id = intent.getIntExtra("school_id", 1);
		}
		if (intent.hasExtra("stuempno"))
		{
			stuempno = intent.getStringExtra("stuempno");
		}
		if (intent.hasExtra("verifycode"))
		{
			verifycode = intent.getStringExtra("verifycode");
		}
		if (intent.hasExtra("mobile"))
		{
			mobile = intent.getStringExtra("mobile");
		}
		if (intent.hasExtra("custname"))
		{
			custname = intent.getStringExtra("custname");
			// Masks the name: String.replace swaps every occurrence of the first character, so
			// "ABA" becomes "*B*". An empty custname makes substring(0, 1) throw.
			String first = custname.substring(0, 1);
			custname = custname.replace(first, "*");
		}
		initViews();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			// Keeps this dialog-style window open when the user touches outside it; the call
			// exists only from API 11 (HONEYCOMB), hence the version check.
			this.setFinishOnTouchOutside(false);
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		this.intent = intent;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// On a touch down that no view consumed, hides the soft keyboard, but only when some view
		// has focus and is attached to a window.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null)
			{
				imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

}
