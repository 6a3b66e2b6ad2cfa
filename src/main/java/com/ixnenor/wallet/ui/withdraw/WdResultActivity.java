/*
 * Shows the outcome of a withdrawal from Intent extras. The amount, expected arrival time and bank
 * texts are always filled. TYPE_VALUE then decides whether the fail or the in-review headline,
 * image and center text replace the layout's defaults; any other value, such as TYPE_SUCCESS,
 * keeps the defaults. The back icon is hidden, and both the right header button and the back key
 * return to FiveMainActivity on tab 3.
 */
package com.ixnenor.wallet.ui.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.five.homepage.FiveMainActivity;
import com.umeng.analytics.MobclickAgent;

public class WdResultActivity extends WdDepositBaseActivity {

	/**
	 * TYPE_AUDING, TYPE_FAIL and TYPE_SUCCESS are the values expected under the TYPE_VALUE extra
	 * key.
	 */
	public final static String TYPE_AUDING = "wd_auding";
	public final static String TYPE_FAIL = "wd_fail";
	
	
	public final static String TYPE_SUCCESS = "wd_success";
	public final static String TYPE_SUCCESS_COUNT = "wd_success_count"; //提现金额
	public final static String TYPE_SUCCESS_TIME = "wd_success_time"; //预计到账时间
	public final static String TYPE_SUCCESS_BANK = "wd_success_bank";   //银行卡
	public final static String TYPE_VALUE = "wd_result_value";
	
	private TextView mShowTxtId;
	private ImageView mResultImg;
	private TextView mCenterTxt;
	private TextView mSucBalanceTxt; //提现金额
	private TextView mSucTimeTxt;   //预计到账时间
	private TextView mSucBankTxt;  //银行名字
	
	
	/**与 获取余额相关*/
	public final static String EXTRA_BANK_ISCERT = "bankIsCert";
	public final static String EXTRA_BANK_BALANCE = "bankBalance";
	public final static String EXTRA_BANK_BANKCOUNT = "bankCount";
	
	
	/**
	 * Bound only to the back icon, which initData hides.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.head_icon_back_id) {
				goBack();
			}
		}
		
	};
	
	/**
	 * Starts the main screen with tab_index 3 instead of finishing.
	 */
	final void goBack() {
		Intent intent = new Intent(getContext(), FiveMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra("tab_index", 3);
		startActivity(intent);
	}
	
	/**
	 * Must run after setContentView so that findViewById finds these views.
	 */
	private void initData() {
		String value = getIntent().getStringExtra(TYPE_VALUE);
		ImageView img =(ImageView)findViewById(R.id.head_icon_back_id);
		img.setVisibility(View.GONE);
		
		mResultImg = (ImageView)findViewById(R.id.wd_result_img_id);
		mShowTxtId = (TextView)findViewById(R.id.show_result_id);
		mCenterTxt = (TextView)findViewById(R.id.wd_auding_txt_id);
		
		mSucBalanceTxt = (TextView)findViewById(R.id.wd_count_id);
		mSucTimeTxt = (TextView)findViewById(R.id.wd_time_id);
		mSucBankTxt = (TextView)findViewById(R.id.wd_bank_id);
		
		img.setOnClickListener(listener);
		// The value read from TYPE_VALUE is dereferenced in operaUI, so callers must supply that
		// extra.
		operaUI(value);
	}
	
	private void operaUI(String value) {
		// These are set for every result type; a missing extra leaves the text empty, because
		// TextView shows null as "".
		mSucBalanceTxt.setText(getIntent().getStringExtra(TYPE_SUCCESS_COUNT));
		mSucTimeTxt.setText(getIntent().getStringExtra(TYPE_SUCCESS_TIME));
		mSucBankTxt.setText(getIntent().getStringExtra(TYPE_SUCCESS_BANK));
		
		// Only TYPE_FAIL and TYPE_AUDING change the screen; any other value keeps whatever the
		// layout shows by default.
		if(value.equals(TYPE_FAIL)) {
			mShowTxtId.setText(getResources().getString(R.string.wd_get_fail_txt));
			mResultImg.setBackgroundResource(R.drawable.get_money_fail_img);
			mCenterTxt.setText(getResources().getString(R.string.wd_unknow_reason_txt));
		}
		else if(value.equals(TYPE_AUDING)) {
			mShowTxtId.setText(getResources().getString(R.string.wd_withrawaling_txt));
			mResultImg.setBackgroundResource(R.drawable.withrawaling_img);
			mCenterTxt.setText(getResources().getString(R.string.wd_waitting_check_txt));
		}
	}
	
	
	private void setMainTitle() {
		TextView titleView = (TextView)findViewById(R.id.head_title_id);
		titleView.setText(getResources().getString(R.string.wd_result_txt));
		
		//head right
		TextView rightTxtView = (TextView)findViewById(R.id.head_right_txt_id);
		
		//显示的
		rightTxtView.setVisibility(View.VISIBLE);
		// The right header text acts as a confirm button that leads to the same place as back.
		rightTxtView.setText(getResources().getString(R.string.wd_result_ok_txt));
		
		rightTxtView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
			
		});
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wd_result_activity);
		
		initData();
		// Runs after initData, so it also runs after the back icon has been hidden.
		setMainTitle();
	}
	
	public boolean onKeyDown(int keyCode,
			android.view.KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			// goBack starts the main screen, and then super still handles the back key as usual.
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	protected void onPause() {
		super.onPause();
		// Pauses the analytics session together with the activity; onResume resumes it.
		MobclickAgent.onPause(this);
	};

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};
}
