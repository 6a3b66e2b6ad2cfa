/*
 * Hosts the wallet home screen: a main fragment in the content area, a side drawer menu of
 * configured business entries, a floating advert, and the back-to-exit behaviour. onCreate first
 * reads login and lock state from the "datas" preferences and starts screen and Home-key watchers,
 * then builds the views, then the fragment, then the drawer adapter; later steps use fields set by
 * earlier ones. Drawer items route either to the fragment's vein-binding checks or to NewBizBase
 * by business id. The screen receiver and Home watcher started in onCreate are released in
 * onDestroy.
 */
package com.ixnenor.wallet.ui.five.homepage;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.ConfigActivityEntity;
import com.ixnenor.wallet.broadcast.ScreenBroadcast;
import com.ixnenor.wallet.newxifu.NewBizBase;
import com.ixnenor.wallet.newxifu.advertisement.FloatingAd;
import com.ixnenor.wallet.newxifu.advertisement.FloatingAd.ReternGotoUrl;
import com.ixnenor.wallet.ui.LoginByLockActivity;
import com.ixnenor.wallet.ui.UnLoginActivity;
import com.ixnenor.wallet.ui.WebBizActivity;
import com.ixnenor.wallet.ui.five.homepage.adapter.HomeDrawerListAdapter;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.ixnenor.wallet.utils.HomeWatcher;
import com.ixnenor.wallet.utils.MyApplication;
import com.ixnenor.wallet.utils.OnHomePressedListener;
import com.ixnenor.wallet.utils.authutils.HomeAuthCodeController;
import com.ixnenor.wallet.utils.update.UpdateAgent;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.List;

public class FiveMainActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Time of the last back press that showed the exit hint; 0 until the first press, so the first
	 * press always shows the hint.
	 */
	private long mExitTime;
	private DrawerLayout mDrawerLayout;
	private FrameLayout mContentFrame;
	private RelativeLayout mNavMenuRootLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private Button mToggleBtn;
	private HomeDrawerListAdapter mHomeDrawerListAdapter;
	private ListView navMenuListView;
	FiveMainFragment fragment;
	/**
	 * Last list passed to setMenuAdapter; toggleDrawer hands it to the adapter again each time the
	 * drawer opens, and it stays null until setMenuAdapter is called.
	 */
	private List<ConfigActivityEntity> mMenuConfigActivityEntityList;
	SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private ScreenBroadcast screenBroadcast;
	private HomeWatcher mHomeWatcher = null;

	Boolean isLogin = false;
	String username = "";
	boolean hasLockPass;

	private RelativeLayout h_float_ad_rl;
	private ImageView h_float_ad_iv;
	/**
	 * Target of the floating advert, filled in by the FloatingAd callback; a click on the advert
	 * image opens it only once it is non-empty.
	 */
	String mGotoUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_five_main);
		UpdateAgent.checkUpdate(this);

		// Runs before the views exist because it only touches preferences, receivers and the Home
		// watcher.
		prepareDoSomeThing();

		Config.setMIUITitle(this, R.color.five_main_title_color, true);

		// initViews must precede initDatas, which sets the adapter on navMenuListView found here;
		// the drawer click listener also uses the fragment created next.
		initViews();
		createMainFragment();
		initDatas();
	}

	private void createMainFragment() {
		fragment = new FiveMainFragment();

		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.five_main_content, fragment)
				.commit();
	}

	private void initDatas() {
		mHomeDrawerListAdapter = new HomeDrawerListAdapter(this);
		navMenuListView.setAdapter(mHomeDrawerListAdapter);
		navMenuListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Bizness id "19" asks the fragment to check vein binding before
						// continuing, "20" runs the id-based check with 20, and any other id,
						// including an empty one, goes to NewBizBase. A null entity is ignored.
						ConfigActivityEntity et = (ConfigActivityEntity) parent
								.getAdapter().getItem(position);
						if (et != null) {
							String bizId = et.getBiz_id();
							if (!TextUtils.isEmpty(bizId) && bizId.equals("19")) {
								fragment.queryIsBindVeinWithIntent();
							} else if (!TextUtils.isEmpty(bizId)
									&& bizId.equals("20")) {
								fragment.queryIsBindVein(20);
							} else {
								NewBizBase mGotoProject = new NewBizBase();
								mGotoProject.gotoProjectByById(
										FiveMainActivity.this, et.getBiz_id());
							}

						}
					}
				});

	}

	private void initViews() {
		h_float_ad_rl = (RelativeLayout) findViewById(R.id.h_float_ad_rl);
		h_float_ad_iv = (ImageView) findViewById(R.id.h_float_ad_iv);
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth(); // 屏幕宽（像素，如：480px）
		// The advert image is a square 80% of the screen width, e.g. 480 px gives 480 - 96 = 384
		// px on each side.
		int width = screenWidth - (int) (screenWidth * 0.2);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
				width);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		h_float_ad_iv.setLayoutParams(lp);
		new FloatingAd(this, h_float_ad_iv, h_float_ad_rl,
				new ReternGotoUrl() {

					@Override
					public void response(String url) {
						mGotoUrl = url;
					}
				});

		mToggleBtn = (Button) findViewById(R.id.home_drawer_toggle);
		mToggleBtn.setOnClickListener(this);

		mNavMenuRootLayout = (RelativeLayout) findViewById(R.id.nav_menu_root_layout);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int Screenwidth = dm.widthPixels;
		int Screenheight = dm.heightPixels;
		ViewGroup.LayoutParams mNavMenuParams = mNavMenuRootLayout.getLayoutParams();
		// The drawer panel spans the full screen width and the screen height less 150 px, e.g.
		// 1920 px high gives 1770 px.
		mNavMenuParams.height = Screenheight - 150;
		mNavMenuParams.width = Screenwidth;
		mNavMenuRootLayout.setLayoutParams(mNavMenuParams);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.home_drawerLayout);
		// Widens the edge area that starts a drawer swipe to at least 10% of the screen width.
		setDrawerLeftEdgeSize(this, mDrawerLayout, 0.1f);

		mContentFrame = (FrameLayout) findViewById(R.id.home_content_frame);
		navMenuListView = (ListView) findViewById(R.id.home_nav_menu_listView);

		// Drawer open and close callbacks turn the toggle button forward or back by 180 degrees so
		// its rotation matches the drawer state.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.drawer_toggle,
				R.string.drawer_toggle) {

			@Override
			public void onDrawerClosed(View drawerView) {
				startClosePropertyAnim();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				startPropertyAnim();
			}

		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	private void prepareDoSomeThing() {
		preferences = getSharedPreferences("datas", Context.MODE_PRIVATE);
		editor = preferences.edit();
		ExitApplication.getInstance().addActivity(FiveMainActivity.this);
		isLogin = preferences.getBoolean("isLogin", false);
		username = preferences.getString("username", "");
		// A lock pattern counts as set when a key "lockdata" followed by the user name exists,
		// whatever its value.
		hasLockPass = preferences.contains("lockdata" + username);
		//读取授权信息
		HomeAuthCodeController.config(getApplicationContext());
		// 初始化屏幕锁屏广播
		IntentFilter screenFilter = new IntentFilter();
		screenBroadcast = new ScreenBroadcast();
		screenFilter.addAction("android.intent.action.SCREEN_OFF");
		screenFilter.addAction("android.intent.action.SCREEN_ON");
		screenFilter.addAction("android.intent.action.USER_PRESENT");
		registerReceiver(screenBroadcast, screenFilter);
		mHomeWatcher = new HomeWatcher(this);
		// 设置监听
		mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				// 短按home
				isLogin = preferences.getBoolean("isLogin", false);
				username = preferences.getString("username", "");
				hasLockPass = preferences.contains("lockdata" + username);
				if (isLogin && hasLockPass) {
					// 进入应用需要解锁
					Config.putLog("回到了主界面！！！！！！！！！！！！");
					Intent intent = new Intent();
					intent.setClass(FiveMainActivity.this,
							LoginByLockActivity.class);
					intent.putExtra("fromScreenOff", true);
					startActivity(intent);
				}
			}

			@Override
			public void onHomeLongPressed() {
				// 长按home
			}
		});
		mHomeWatcher.startWatch(); // 开始监听
		// 设置是从锁屏那里启动的
		editor.putBoolean("isFromScreenOff", true);

		// 清空某些信息
		int versionCode;
		// If the package cannot be found, 1 is used; that never exceeds a stored value of 1 or
		// more, so nothing is cleared.
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionCode = 1;
		}
		int isfirstuse = preferences.getInt("versionCode", 1);
		// After an upgrade the two stored begin times are cleared, e.g. stored 3 and installed 4
		// clears them and then stores 4; the same or a lower version leaves them alone. The
		// isFromScreenOff flag above is saved by the same apply call.
		if (versionCode > isfirstuse) {
			editor.putString("xf_begin_time", "");
			editor.putString("ykt_begin_time", "");
		}
		editor.putInt("versionCode", versionCode);
		editor.apply();

	}

	/**
	 * Reads the drawer's private ViewDragHelper and its mEdgeSize through reflection, then writes
	 * back the larger of the current size and the given share of screen width, e.g. 1080 px at 0.1
	 * gives max(edgeSize, 108). A missing field or denied access is only logged, and the default
	 * edge stays.
	 */
	private void setDrawerLeftEdgeSize(Activity activity,
			DrawerLayout drawerLayout, float displayWidthPercentage) {
		if (activity == null || drawerLayout == null)
			return;
		try {
			// find ViewDragHelper and set it accessible
			Field leftDraggerField = drawerLayout.getClass().getDeclaredField(
					"mRightDragger");
			leftDraggerField.setAccessible(true);
			ViewDragHelper leftDragger = (ViewDragHelper) leftDraggerField
					.get(drawerLayout);
			// find edgesize and set is accessible
			Field edgeSizeField = leftDragger.getClass().getDeclaredField(
					"mEdgeSize");
			edgeSizeField.setAccessible(true);
			int edgeSize = edgeSizeField.getInt(leftDragger);
			// set new edgesize
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			edgeSizeField.setInt(leftDragger,
					Math.max(edgeSize, (int) (dm.widthPixels * displayWidthPercentage)));
		} catch (NoSuchFieldException e) {
			Log.e("NoSuchFieldException", e.getMessage().toString());
		} catch (IllegalArgumentException ne) {
			Log.e("IllegalArgumentException", ne.getMessage().toString());
		} catch (IllegalAccessException iae) {
			Log.e("IllegalAccessException", iae.getMessage().toString());
		}
	}

	/**
	 * 右划关闭动画效果 返回动画
	 */
	final void startClosePropertyAnim() {

		// Turns the toggle button from 180 back to 0 degrees in 100 ms, undoing the opening
		// animation.
		ObjectAnimator mObjectAnimator = ObjectAnimator.ofFloat(mToggleBtn,
				"rotation", 180, 0);
		mObjectAnimator.setDuration(100);

		mObjectAnimator.start();
	}

	/**
	 * 抽屉打开时，属性动画效果 动画集
	 */
	final void startPropertyAnim() {

		// ObjectAnimator 是继承ValueAnimator的 不仅计算动画的值，还处理把这个值设置到对象和属性上
		ObjectAnimator mMoveValueAnim = ObjectAnimator.ofFloat(mToggleBtn,
				"translationX", 0, -20, -50, -20, 0, 20, 0);
		mMoveValueAnim.setInterpolator(new AnticipateInterpolator());// 回弹插值器

		ObjectAnimator mObjectAnimator = ObjectAnimator.ofFloat(mToggleBtn,
				"rotation", 0, 180);
		mObjectAnimator.setInterpolator(new AnticipateInterpolator());

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(500);
		animatorSet.setInterpolator(new LinearInterpolator());
		animatorSet.playTogether(mMoveValueAnim, mObjectAnimator);
		animatorSet.start();

		mObjectAnimator.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_drawer_toggle:
			toggleDrawer();
			break;

		case R.id.h_float_ad_iv:
			Intent intent = new Intent(this, WebBizActivity.class);
			// The advert is hidden and the web page opened only when a target URL has arrived; the
			// analytics event is counted on every click either way.
			if (!TextUtils.isEmpty(mGotoUrl)) {
				intent.putExtra("url", mGotoUrl);
				h_float_ad_rl.setVisibility(View.GONE);
				
				startActivity(intent);
			}
			MobclickAgent.onEvent(this, "home_page_float_ad");
			break;
			
		case R.id.h_float_ad_close:
			h_float_ad_rl.setVisibility(View.GONE);
			MobclickAgent.onEvent(this, "home_page_float_ad");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.i("====", "退出主页onDestroy");
		// Releases the receiver registered in prepareDoSomeThing and stops the Home watcher
		// started there.
		unregisterReceiver(screenBroadcast);
		mHomeWatcher.stopWatch(); // 用毕要释放
	}

	/**
	 * 按返回键时
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two back presses within 2000 ms exit. A first or late press only shows the hint and
			// restarts the window.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(getApplicationContext(),
						R.string.exit_application_hint, Toast.LENGTH_SHORT)
						.show();

				mExitTime = System.currentTimeMillis();

			} else {

				MobclickAgent.onKillProcess(getApplicationContext()); // 退出之前的统计
				MyApplication.getInstance().isFromScreenOff = false;
				Config.putLog("MyApplication.getInstance().isFromScreenOff="
						+ MyApplication.getInstance().isFromScreenOff);
				editor.putBoolean("isFromScreenOff", false);
				// commit writes synchronously, so the cleared isFromScreenOff flag is saved before
				// the process is killed below.
				editor.commit();
				finish();
				// Finishes every activity ExitApplication tracks, including this one added in
				// prepareDoSomeThing, before ending the process.
				ExitApplication.getInstance().exit();
				android.os.Process.killProcess(android.os.Process.myPid());

			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.e("zzg", "FiveMain_onNewIntent");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("zzg", "FiveMain_onResume");
		// Checked on every resume, so losing the connection sends the user to UnLoginActivity each
		// time this screen comes back.
		if (!Config.hasInternet(FiveMainActivity.this)) {
			startActivity(new Intent(FiveMainActivity.this, UnLoginActivity.class));
		}
	}

	public void setMenuAdapter(
			List<ConfigActivityEntity> configActivityEntityList) {

		// mHomeDrawerListAdapter is created in initDatas, so this must not be called before
		// onCreate has finished.
		mHomeDrawerListAdapter.setDatas(configActivityEntityList);
		mMenuConfigActivityEntityList = configActivityEntityList;
	}

	/**
	 * 抽屉开关
	 */
	public void toggleDrawer() {
		MobclickAgent.onEvent(FiveMainActivity.this, "toggleDrawer");
		// Closing the drawer reattaches the same adapter. Opening it pushes the remembered list
		// into the adapter again before the menu is shown.
		if (mDrawerLayout.isDrawerOpen(mNavMenuRootLayout)) {
			mDrawerLayout.closeDrawers();
			navMenuListView.setAdapter(mHomeDrawerListAdapter);
		} else {

			mDrawerLayout.openDrawer(mNavMenuRootLayout);
			setMenuAdapter(mMenuConfigActivityEntityList);
		}
	}

}
