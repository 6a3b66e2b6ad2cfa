/*
 * Runs the launch splash screen and decides where the app goes next. onCreate asks the server for
 * an ad, reads the saved login state and schedules a two-second jump to goMainFace. If the ad
 * image loads first, it is shown with a countdown of availableTime seconds, and the countdown, a
 * skip tap or the ad page's return moves on instead. mGotoFlag is shared by the delayed jump and
 * the image callback, so only the first of them acts. goMainFace sends a logged-in user to the
 * lock screen or the home screen, and anyone else to the logged-out screen.
 */
package com.ixnenor.wallet.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.NormalResultEntity;
import com.ixnenor.wallet.http.BaseJsonResponseHandler;
import com.ixnenor.wallet.http.DisposeDataListener;
import com.ixnenor.wallet.http.NormalHttpModel;
import com.ixnenor.wallet.invokeitem.OpenAdItem;
import com.ixnenor.wallet.ui.five.homepage.FiveMainActivity;
import com.ixnenor.wallet.utils.Config;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity{
	private LinearLayout am_background;
	ImageView iv_splash;
	RelativeLayout ll_count_down;
	TextView tv_count_down;
	MyCountDownTimer timerCountDown;

    public static final String IS_FROM_NOTIFACATION = "isFromNotification";
	public static final String FROM_NOTIFICATION_VALUE_GROUP = "fromNotificationGroup";
	private Boolean isLogin = false;
	private Boolean hasLockPass = false;
	private Boolean isFirstStart = false;
	private String username = "";
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private Animation mFadeInScale;

	/**
	 * Starts true and is cleared by whichever of the delayed jump, the image callback or an ad
	 * click happens first.
	 */
	Boolean mGotoFlag = true;
	private String mGotoUrl;
	/**
	 * Passed as the request code for the ad page; onActivityResult does not check it.
	 */
	private int RETURN_FINISH = 1;
	private final Handler mHandler = new Handler();

	/**
	 * Each call starts the next screen and finishes the splash, so it must run once per launch;
	 * every caller clears mGotoFlag or cancels the timer first.
	 */
	final void goMainFace() {

		// The editor is only needed on the logged-out branch, and preferences must already be set
		// by onCreate.
		editor = preferences.edit();

			Intent startIntent = new Intent();
			// This flag also carries into the logged-out branch without a new-feature screen,
			// which reuses this intent.
			startIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			if (isLogin) {
					if (hasLockPass) {
						Config.putLog("进入锁屏界面");
						startIntent.putExtra("fromScreenOff", false);
						startIntent.setClass(MainActivity.this, LoginByLockActivity.class);
						startIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					}else{
						startIntent.setClass(MainActivity.this, FiveMainActivity.class);
						startIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					}
					startActivity(startIntent);
					// Finishing keeps the splash out of the back stack, so Back from the next
					// screen does not return here.
					finish();
			}else{
				// Clears stale login keys so the logged-out screen starts without a leftover user
				// id or card count.
				editor.remove("isLogin");
				editor.remove("userid");
				editor.remove("binded_card_num");
				editor.apply();
				// The key includes the version name, so the new-feature image shows once per
				// version: a flag saved for one version does not block the next.
				Boolean isShowNewFeature = preferences.getBoolean("isShowNewFeature"+Config.getVerName(MainActivity.this), true);
				if(isShowNewFeature){
					am_background.setBackgroundResource(R.drawable.splash_new_feature);
					editor.putBoolean("isShowNewFeature" + Config.getVerName(this), false);
					editor.apply();
					// Holds the new-feature image on screen for 2000 ms before the logged-out
					// screen opens.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent startIntent = new Intent();
							startIntent.setClass(MainActivity.this, UnLoginActivity.class);
							startIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(startIntent);
							finish();
						}
					}, 2000);
				}else{
                    startIntent.setClass(MainActivity.this, UnLoginActivity.class);

                    startActivity(startIntent);
                    finish();
				}
			}
	}


	private void initViews() {
		am_background = (LinearLayout) findViewById(R.id.am_background);
		iv_splash = (ImageView) findViewById(R.id.iv_splash);
		tv_count_down = (TextView) findViewById(R.id.tv_count_down);
		ll_count_down = (RelativeLayout) findViewById(R.id.ll_count_down);


	}

	/**
	 * time is in milliseconds; onCreate passes 2000, so an ad image that is not ready within two
	 * seconds is never shown.
	 */
	private void judgeJump(int time) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// onResourceReady clears mGotoFlag, so once an ad is showing only the countdown or
				// a click leaves the splash; moving on here clears it so a late ad is not shown.
				if(mGotoFlag){
					mGotoFlag = false;
					goMainFace();
				}
			}
		}, time);
	}


	/**
	 * Countdown length in seconds, read when the image callback runs, so a value parsed after
	 * downloadFile returns still counts; it stays 0 if availableTime is absent.
	 */
	int deadline;
	//解析JSON数据
	final void parser(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.has("backgroundUrl")){
				String loadingUrl = jsonObject.getString("backgroundUrl");
				if (!TextUtils.isEmpty(loadingUrl)) {
					try {
						downloadFile(loadingUrl);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (jsonObject.has("availableTime")){
				String availableTime = jsonObject.getString("availableTime");
				if (!TextUtils.isEmpty(availableTime)) {
					deadline = Integer.parseInt(availableTime);
				}
			}
			// Without a jumpToUrl, tapping the ad image acts like the skip button.
			if (jsonObject.has("jumpToUrl")){
				String gotoUrl = jsonObject.getString("jumpToUrl");
				if (!TextUtils.isEmpty(gotoUrl)) {
					mGotoUrl = jsonObject.getString("jumpToUrl");
					System.out.print(mGotoUrl);
				}
			}



		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	public void downloadFile(final String downloadUrl){
		Glide.with(this)
				.load(downloadUrl)
				.asBitmap()
				.fitCenter()
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
						// too late: the splash has already moved on
						if (!mGotoFlag) return;
						iv_splash.setImageBitmap(bitmap);
						mGotoFlag = false;
						ll_count_down.setVisibility(View.VISIBLE);
						// For example, availableTime "5" gives a 5000 ms timer that ticks every
						// 1000 ms.
						timerCountDown = new MyCountDownTimer(deadline*1000, 1000);
						timerCountDown.start();

					}
				});
	}

	/**
	 * Errors and non-success codes are ignored, so the splash just falls back to the two-second
	 * jump.
	 */
	public void getAdMessage(){
		NormalHttpModel<NormalResultEntity> normalHttpModel=new NormalHttpModel<NormalResultEntity>();

		OpenAdItem getNoticeItem = new OpenAdItem();
		normalHttpModel.invoke(getNoticeItem,
				new BaseJsonResponseHandler(
						new DisposeDataListener<NormalResultEntity>() {

							@Override
							public void onSuccess(NormalResultEntity result) {
								// Only retcode "000000" has its data parsed; any other code leaves
								// the splash on its timed path.
								if(result.getRetcode().equals("000000")){
									parser(result.getData());
								}
							}

							@Override
							public void onFailure(NormalResultEntity err) {
							}

							@Override
							public void onFinish() {
								Config.hideProgress();
							}
						}), Config.getSessionId(this));
	}



	/**
	 * Called when the ad page closes, whatever its result, so the user moves on to the normal next
	 * screen.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		goMainFace();
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_splash:
				Intent intent = new Intent(this, WebBizActivity.class);
				if(!TextUtils.isEmpty(mGotoUrl)){
					intent.putExtra("url", mGotoUrl);
					// The countdown is cancelled and mGotoFlag cleared so neither its onFinish nor
					// the two-second jump opens the next screen while the ad page is showing.
					mGotoFlag = false;
					startActivityForResult(intent,RETURN_FINISH);
					if(timerCountDown!=null){
						timerCountDown.cancel();
					}
					break;
				}
				// no ad link: fall through and skip the splash
			case R.id.ll_count_down:
				if(timerCountDown!=null){
					timerCountDown.cancel();
				}
				goMainFace();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView adds content, or the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		initViews();
		getAdMessage();

		// Reads the "datas" preferences that goMainFace and its editor use; judgeJump runs only
		// after this, so its jump can use them.
		preferences = getSharedPreferences("datas", Context.MODE_PRIVATE);
		isFirstStart = preferences.getBoolean("isFirstStart",true);
		isLogin = preferences.getBoolean("isLogin",false);
		username = preferences.getString("username","");
		// The lock screen is chosen only if a key "lockdata" plus the saved username exists; its
		// value is not read here.
		hasLockPass = preferences.contains("lockdata"+username);
		judgeJump(2000);



	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Drops any pending jump and stops the countdown so neither starts a screen after the
		// splash is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		if(timerCountDown!=null){
			timerCountDown.cancel();
		}
		super.onDestroy();
	}
	/**
	 * 定义一个倒计时的内部类
	 */
	class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			goMainFace();
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Integer division truncates, so 4999 ms remaining displays as 4.
			tv_count_down.setText(millisUntilFinished / 1000 + "");
		}
	}

	}
