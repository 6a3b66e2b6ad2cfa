/*
 * Shows an introduction screen for paying a shop, with a description whose first three characters
 * are bold and whose next span is orange, and a scan button. Tapping the button stores a true flag
 * in a private preferences file, opens the QR capture screen and closes this one.
 */
package com.ixnenor.wallet.ui.shop_to_pay.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.helppay.YBaseActivity;
import com.ixnenor.wallet.utils.ResourseUtils;
import com.ixnenor.wallet.views.TitleBar;
import com.ixnenor.wallet.zxing.CaptureActivity;

public class ShopToPayIntroduceActivity extends YBaseActivity {
	
	/**
	 * Name of the private preferences file that holds the introduction flag.
	 */
	public static String introduce = "shop_to_pay_introduce_flag";

	public static String flag = "flag";
	
	private TitleBar mTitleBar;
	
	private SharedPreferences sharedPreferences;
	
	private SpannableString msp = null;

	@Override
	protected void initTitleBar() {
		mTitleBar = getTitleBar();
		mTitleBar.setTitle(ResourseUtils.getStringByResourceId(
				getApplicationContext(), R.string.shop_to_pay_txt));
	}

	@Override
	protected void initViews() {
		TextView tv = (TextView) findViewById(R.id.dec);	
		msp = new SpannableString(getResources().getString(R.string.shop_to_pay_description));
		
		// Bold covers characters 0 to 2 and orange covers 3 to 44, so the description string must
		// be at least 45 characters long or setSpan throws IndexOutOfBoundsException.
		msp.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.yongbaoOrange)), 3, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(msp);	
		
		sharedPreferences = getSharedPreferences(introduce, Activity.MODE_PRIVATE);
		final Editor editor =  sharedPreferences.edit();
		final Button scanCode = (Button) findViewById(R.id.img_btn_scan_code);
		scanCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// commit writes the flag synchronously, so it is stored before this activity
				// finishes.
				editor.putBoolean(flag, true);
				editor.commit();
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.setClass(getContext(), CaptureActivity.class);
				startActivity(intent);
				// Finishing removes the introduction from the back stack, so going back from the
				// scanner does not return here.
				finish();				
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_to_pay_introduce);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
