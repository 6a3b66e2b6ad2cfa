/*
 * Shows three main pages in a ViewPager, each page being the decor view of a child activity
 * started through a LocalActivityManager, and keeps a bottom RadioGroup in step with the pager.
 * onCreate reads login state from the "datas" preferences and registers receivers for screen
 * events, a close-all action and badge counts. It also starts a HomeWatcher that opens the lock
 * screen on Home when the user has lock data. Each onResume rebuilds the three pages and selects
 * the tab from currentIndex or a one-shot "tab_index" extra. A floating ad is fetched over HTTP,
 * and its image is loaded with Glide and animated in only when its id differs from the one saved
 * for the current mobile number.
 */
package com.ixnenor.wallet.ui;

import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.NormalResultEntity;
import com.ixnenor.wallet.bean.ProFileEntity;
import com.ixnenor.wallet.broadcast.ScreenBroadcast;
import com.ixnenor.wallet.http.BaseJsonResponseHandler;
import com.ixnenor.wallet.http.DisposeDataListener;
import com.ixnenor.wallet.http.NormalHttpModel;
import com.ixnenor.wallet.invokeitem.FloatingAdItem;
import com.ixnenor.wallet.ui.loan.XihaPayBaseActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.ixnenor.wallet.utils.FileUtils;
import com.ixnenor.wallet.utils.HomeWatcher;
import com.ixnenor.wallet.utils.MyApplication;
import com.ixnenor.wallet.utils.OnHomePressedListener;
import com.ixnenor.wallet.utils.SharePrefenceManager;
import com.ixnenor.wallet.utils.update.UpdateAgent;
import com.ixnenor.wallet.views.BadgeView;
import com.ixnenor.wallet.views.clips.ClipImageActivity;
import com.ixnenor.wallet.views.clips.ClipImageActivity.ClipOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgent.EScenarioType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面 选项卡
 */
@SuppressWarnings("deprecation")
public class HomePageActivity extends XihaPayBaseActivity {

    public static final String TAG = "HomePageActivity";
    /**
     * Set to this in onCreate and used as the Intent context for the child pages built in
     * onResume.
     */
    private Context context = null;
    /**
     * Hosts the page activities; this activity forwards its create, resume and stop calls to it so
     * the children follow its lifecycle.
     */
    private LocalActivityManager manager = null;
    private Button h_float_ad_del_btn;
    private RelativeLayout h_float_ad_rl; //浮动广告
    ImageView h_float_ad_iv;
    SharedPreferences preferences;
    private Editor editor;
    ViewPager pager = null;
    RadioGroup radioGroup;
    RadioButton
            main_tab_my_campuscard,
            main_tab_service_centre,
            main_tab_individual_center;
    /**
     * Read in onCreate and read again on every Home press, so the lock check sees logins made
     * after start-up.
     */
    Boolean isLogin = false;
    /**
     * Page index 0 to 2, written by the tab listener and overridable by a "tab_index" extra in
     * onResume; other values fall into the default case, which checks the first tab button.
     */
    int currentIndex = 0; // 当前页
    String username = "";
    /**
     * Launch intent, replaced in onNewIntent; its one-shot extras are removed after use so a later
     * onResume does not apply them again.
     */
    private Intent extra_intent;
    /**
     * True when the preferences hold a key "lockdata" followed by the current username.
     */
    boolean hasLockPass;
    private HomeWatcher mHomeWatcher = null;
    /**
     * Time of the last Back press that showed the exit toast; it starts at zero, so the first
     * press always toasts because now minus zero exceeds 2000.
     */
    private long mExitTime;
    private String mBackgroundUrl;  //请求背景图片的URL
    private String mGotoUrl;   //跳转页面的URL
    /**
     * Ad id from the last parsed response; saved for the mobile number once its image has been
     * shown.
     */
    String advId;
    BadgeView badge;
    /**
     * When true and the first tab is active on resume, the ad layout is made visible and the flag
     * is cleared so it shows once.
     */
    private Boolean mShowAdFlag = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call comes ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);


        UpdateAgent.checkUpdate(this);

        Config.setMIUITitle(this, R.string.title_activity_main_tab, true);

        // Registers the activity so that ExitApplication.exit() in onKeyDown can finish it
        // together with the other registered screens.
        ExitApplication.getInstance().addActivity(this);
        // umeng 添加
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setSessionContinueMillis(1000L);
        MobclickAgent.setScenarioType(this, EScenarioType.E_UM_NORMAL);

        preferences = getSharedPreferences("datas", MODE_PRIVATE);
        editor = preferences.edit();
        isLogin = preferences.getBoolean("isLogin", false);
        username = preferences.getString("username", "");
        // Lock data is stored per user, so the key is built from the username read on the line
        // above.
        hasLockPass = preferences.contains("lockdata" + username);
        context = this;
        extra_intent = getIntent();
        // The manager must get dispatchCreate with the saved state before getView starts any
        // child, and dispatchResume so the children are resumed.
        manager = new LocalActivityManager(this, true);
        manager.dispatchCreate(savedInstanceState);
        manager.dispatchResume();

        // Views are set up before the receivers are registered because NewsNumTotalReceiver writes
        // to badge, which initViews creates.
        initViews();
        if (!Config.hasInternet(HomePageActivity.this)) {
            Config.showNetWorkWarring(HomePageActivity.this);
        }
        // Screen off, screen on and user-present events go to ScreenBroadcast; it is unregistered
        // in onDestroy.
        IntentFilter filter = new IntentFilter();
        screenBroadcast = new ScreenBroadcast();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);

        this.registerReceiver(screenBroadcast, filter); //注册屏幕锁定监听广播

        IntentFilter finishFilter = new IntentFilter();
        finishFilter.addAction("action.close.root");
        this.registerReceiver(finishReceiver, finishFilter); //注册关闭所有界面的广播

        // One receiver handles both actions, but it only reacts to a positive "serviceTotalValue"
        // extra.
        IntentFilter NewsFilter = new IntentFilter();
        NewsFilter.addAction("com.ixnenor.wallet.LOGIN_OR_LOGOUT"); //接收登录状态改变的广播
        NewsFilter.addAction("com.ixnenor.wallet.NEWSNUMBER");
        this.registerReceiver(NewsNumTotalReceiver, NewsFilter);

        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                isLogin = preferences.getBoolean("isLogin", false);
                username = preferences.getString("username", "");
                hasLockPass = preferences.contains("lockdata" + username);

                // The lock screen opens on Home only when the user is logged in and has lock data,
                // and it is told it was started from a screen-off path.
                if (isLogin && hasLockPass) {
                    Config.putLog("回到了主界面！！！！！！！！！！！！");
                    Intent intent = new Intent();
                    intent.setClass(HomePageActivity.this, LoginByLockActivity.class);
                    intent.putExtra("fromScreenOff", true);
                    startActivity(intent);
                }
            }

            @Override
            public void onHomeLongPressed() {

            }
        });
        mHomeWatcher.startWatch();
        // Marks the session as started; the flag is cleared again only on the double-Back exit,
        // and this write is saved by the apply below.
        editor.putBoolean("isFromScreenOff", true);
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packInfo = null;
        // Defaults to 1 if the package lookup fails. A higher installed version clears the two
        // begin-time keys: a stored 5 with an installed 6 clears them, then stores 6.
        int versionCode = 1;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = packInfo.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        if (versionCode > preferences.getInt("versionCode", 1)){
            editor.putString("xf_begin_time", "");
            editor.putString("ykt_begin_time", "");
        }
        editor.putInt("versionCode", versionCode);
        editor.apply();
    }


    /**
     * View 管理者
     */
    private View getView(String id, Intent intent) {
        // The id keys the child inside the manager, and the flag is passed to the manager's
        // startActivity; the child window's decor view becomes one pager page.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return manager.startActivity(id, intent).getDecorView();
    }

    private void getBiz() {

    }

    /**
     * 加载视图
     */
    private void initViews() {

        h_float_ad_rl = (RelativeLayout) findViewById(R.id.h_float_ad_rl);
        h_float_ad_iv = (ImageView) findViewById(R.id.h_float_ad_iv);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // The ad image is a square 80% of the screen width: for a width of 1080, height = 1080 -
        // 216 = 864, used for both sides.
        int height = width - (int) (width * 0.2);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(height, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        h_float_ad_iv.setLayoutParams(layoutParams);
        h_float_ad_del_btn = (Button) findViewById(R.id.h_float_ad_del_btn);

        // The ad request starts here; its callbacks use h_float_ad_iv, which is assigned above.
        getAdmessage();
        pager = (ViewPager) findViewById(R.id.viewpager);
        Button todo = (Button) findViewById(R.id.btn_todo);

        badge = new BadgeView(this, todo);
        badge.setBadgePosition(7);

        main_tab_my_campuscard = (RadioButton) findViewById(R.id.main_tab_my_campuscard);
        main_tab_service_centre = (RadioButton) findViewById(R.id.main_tab_service_centre);
        main_tab_individual_center = (RadioButton) findViewById(R.id.main_tab_individual_center);
        todo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                badge.hide();
                radioGroup.check(R.id.main_tab_service_centre);
            }
        });
        radioGroup = (RadioGroup) findViewById(R.id.main_tab_bottom_radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                switch (checkId) {
                    case R.id.main_tab_my_campuscard:
                        // 通知首页刷新
                        Intent intent = new Intent();
                        // Switching to the first tab first broadcasts a refresh action for the
                        // home page.
                        intent.setAction("com.ixnenor.wallet.event.flow");
                        sendBroadcast(intent);
                        pager.setCurrentItem(0);
                        MobclickAgent.onEvent(HomePageActivity.this, "1000");
                        Config.setMIUITitle(HomePageActivity.this, R.string.title_activity_main_tab, true);
                        currentIndex = 0;
                        main_tab_my_campuscard.setTextColor(Color.parseColor("#448aff"));
                        main_tab_service_centre.setTextColor(Color.parseColor("#a1a1a1"));
                        main_tab_individual_center.setTextColor(Color.parseColor("#a1a1a1"));
                        break;
                    case R.id.main_tab_service_centre:
                        MobclickAgent.onEvent(HomePageActivity.this, "1001");


                        badge.hide();
                        Config.setMIUITitle(HomePageActivity.this, R.string.servicetitle, true);
                        pager.setCurrentItem(1);
                        currentIndex = 1;
                        main_tab_service_centre.setTextColor(Color.parseColor("#448aff"));
                        main_tab_my_campuscard.setTextColor(Color.parseColor("#a1a1a1"));
                        main_tab_individual_center.setTextColor(Color.parseColor("#a1a1a1"));
                        break;
                    case R.id.main_tab_individual_center:
                        MobclickAgent.onEvent(HomePageActivity.this, "1002");
                        pager.setCurrentItem(2);
                        Config.setMIUITitle(HomePageActivity.this);
                        currentIndex = 2;
                        main_tab_individual_center.setTextColor(Color.parseColor("#448aff"));
                        main_tab_my_campuscard.setTextColor(Color.parseColor("#a1a1a1"));
                        main_tab_service_centre.setTextColor(Color.parseColor("#a1a1a1"));
                        break;
                    default:
                        break;
                }
            }
        });
        // Checking the first tab fires the listener once, so pager, title and colors start in the
        // first-tab state.
        radioGroup.check(R.id.main_tab_my_campuscard);
    }

    /**
     * Serves a fixed list of page views. instantiateItem adds the view and returns it as its own
     * key, so isViewFromObject is a plain identity test. saveState returns null and restoreState
     * does nothing, so the pager keeps no adapter state across restarts.
     */
    public class MyPagerAdapter extends PagerAdapter {

        List<View> list = new ArrayList<View>();

        /**
         * The empty list created in the field is replaced by the list passed in here.
         */
        public MyPagerAdapter(ArrayList<View> list) {
            super();
            this.list = list;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).setOffscreenPageLimit(0);
            ((ViewPager) container).removeView(list.get(position));
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Overrides the View-container overload, which the support PagerAdapter calls from its
         * ViewGroup version.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(list.get(position));
            return list.get(position);
        }


        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }


    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        /**
         * A swipe broadcasts CHANGEPAGER and checks the matching tab button, so the tab listener
         * updates title, colors and currentIndex too.
         */
        @Override
        public void onPageSelected(int index) {
            Intent intent = new Intent();
            intent.setAction("com.ixnenor.wallet.CHANGEPAGER");
            sendBroadcast(intent);
            switch (index) {
                case 0:
                    radioGroup.check(R.id.main_tab_my_campuscard);
                    break;
                case 1:
                    badge.hide();
                    radioGroup.check(R.id.main_tab_service_centre);
                    break;
                case 2:
                    radioGroup.check(R.id.main_tab_individual_center);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }


    /**
     * Reads three optional keys, and an empty value leaves the earlier field as it was.
     * backgroundUrl must be read before advId because the advId branch downloads mBackgroundUrl.
     * For example, with advId "a2" and a saved id "a1" the image is downloaded, but if they are
     * equal or the URL is empty no ad appears. A non-JSON response leaves all fields unchanged.
     */
    final void parser(String responseString) {
        try {
            JSONObject obj = new JSONObject(responseString);
            if (obj.has("backgroundUrl")) {
                String jsonStr1 = obj.getString("backgroundUrl");
                if (!TextUtils.isEmpty(jsonStr1)) {
                    mBackgroundUrl = jsonStr1;
                }
            }

            if (obj.has("advId")) {
                String jsonStr1 = obj.getString("advId");
                if (!TextUtils.isEmpty(jsonStr1)) {
                    advId = obj.getString("advId");
                    String mobile = ProFileEntity.getInstance(this).getMobile();
                    if (!advId.equals(SharePrefenceManager.getMainAdId(this, mobile))) {
                        try {
                            if (!TextUtils.isEmpty(mBackgroundUrl)) {
                                downloadFile(mBackgroundUrl);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (obj.has("jumpToUrl")) {
                String jsonStr1 = obj.getString("jumpToUrl");
                if (!TextUtils.isEmpty(jsonStr1)) {
                    mGotoUrl = obj.getString("jumpToUrl");
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            // 返回结果不是json格式
        }
    }


    /**
     * The layout is made visible before the animation starts so that the animation can be seen.
     */
    final void startAnimation() {

        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.h_float_ad_anim);
        h_float_ad_rl.setVisibility(View.VISIBLE);
        h_float_ad_rl.startAnimation(loadAnimation);

    }

    /**
     * A click on the ad image opens WebBizActivity with mGotoUrl and hides the ad; without a URL
     * it returns and the ad stays. The delete button only hides the ad.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.h_float_ad_iv:
                Intent intent = new Intent(this, WebBizActivity.class);
                if (TextUtils.isEmpty(mGotoUrl)) {
                    return;
                }
                intent.putExtra("url", mGotoUrl);
                h_float_ad_rl.setVisibility(View.GONE);
                startActivity(intent);
                break;
            case R.id.h_float_ad_del_btn:
                h_float_ad_rl.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to HomePageIndividualCenterActivity.onHeadResult, whatever the
        // request code.
        HomePageIndividualCenterActivity.onHeadResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("====", "退出主页onDestroy");
        // Undoes the three receiver registrations and the HomeWatcher start from onCreate.
        unregisterReceiver(screenBroadcast);
        unregisterReceiver(NewsNumTotalReceiver);
        unregisterReceiver(finishReceiver);
        mHomeWatcher.stopWatch();
    }


    /**
     * The count defaults to -1, and only a positive value updates and shows the badge; a zero or
     * missing count, as on a login broadcast, leaves the badge as it is.
     */
    private BroadcastReceiver NewsNumTotalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int NewNum = intent.getIntExtra("serviceTotalValue", -1);
            Log.e("HomePageActivity", NewNum + "");
            if (NewNum > 0) {
                badge.setText(String.valueOf(NewNum));
                badge.show();
            }

        }
    };

    /**
     * Glide loads the URL as a center-fitted bitmap. Only after it is ready are the image set, the
     * animation started and advId saved for the mobile, so a failed load saves nothing and the
     * same ad is tried again on the next fetch.
     */
    public void downloadFile(String fileUrl) {
        Glide.with(this)
                .load(fileUrl)
                .asBitmap()
                .fitCenter()
                .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        Bitmap photo = (Bitmap) resource;
                        h_float_ad_iv.setImageBitmap(photo);
                        startAnimation();
                        //显示完毕后保存广告 ID
                        String mobile = ProFileEntity.getInstance(HomePageActivity.this).getMobile();
                        SharePrefenceManager.setMainAdId(HomePageActivity.this, mobile, advId);
                    }
                });
    }

    /**
     * Only the retcode compared below passes the data on to parser; other codes and failures leave
     * the ad hidden. onFinish hides any progress dialog either way.
     */
    public void getAdmessage() {
        FloatingAdItem ad_bean = new FloatingAdItem();
        NormalHttpModel model = new NormalHttpModel();
        model.invoke(ad_bean, new BaseJsonResponseHandler<NormalResultEntity>(
                new DisposeDataListener<NormalResultEntity>() {
                    @Override
                    public void onSuccess(NormalResultEntity entity) {
                        String status = entity.getRetcode();
                        if (status.equals("000000")) {
                            parser(entity.getData());
                        }

                    }

                    @Override
                    public void onFailure(NormalResultEntity entity) {
                    }

                    @Override
                    public void onFinish() {
                        Config.hideProgress();
                    }
                }), Config.getSessionId(this));
    }


    /**
     * Posts the user id with the session cookie. On the first retcode it broadcasts the raw JSON
     * and stores data.real_name as "currentuser". The second code triggers reLogin, and any other
     * code toasts retmsg; parsing errors are only printed.
     */
    public void getProfile() {
        AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
        RequestParams params = Config.addOSInfo(getApplicationContext());
        params.put("userid", preferences.getString("userid", null));
        params.put("no_ykt_balance", "yes");

        client.addHeader("Cookie", Config.getSessionId(HomePageActivity.this));
        // 60000 ms gives the request a 60-second timeout.
        client.setTimeout(60000);
        client.post("https://api.wallet.example/app/v5/profile", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (statusCode == 200) {
                        if (response.has("retcode")) {
                            String retcode = response.getString("retcode");
                            if (retcode.equals("0000")) {
                                // 账户发生变化通知share
                                Intent intent = new Intent("com.ixnenor.wallet.PROFILE");
                                intent.putExtra("profile", response.toString());
                                // Limits delivery of the profile broadcast to receivers in this
                                // app's package.
                                intent.setPackage(getPackageName());
                                SharedPreferences preferences = getSharedPreferences("datas", MODE_PRIVATE);
                                Editor editor = preferences.edit();
                                editor.putString("currentuser", new JSONObject(response.toString()).getJSONObject("data").getString("real_name"));
                                editor.apply();
                                sendBroadcast(intent);
                                Config.putLog(response.toString());
                            } else if (retcode.equals("2002")) {
                                Config.reLogin(HomePageActivity.this);
                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("retmsg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }


    /**
     * Finishes this activity on the close-all action; onDestroy then unregisters the receivers.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.close.root")) {
                finish();
            }
        }
    };

    private ScreenBroadcast screenBroadcast;

    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stops the hosted child activities along with this one.
        manager.dispatchStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Children are resumed before the pages are rebuilt below.
        manager.dispatchResume();
        MobclickAgent.onResume(HomePageActivity.this);
        // The extra is consumed once so that later resumes keep whichever tab the user last chose.
        if (extra_intent.hasExtra("tab_index")) {
            currentIndex = extra_intent.getIntExtra("tab_index", currentIndex);
            extra_intent.removeExtra("tab_index");
        }
        // 初始化视图
        ArrayList<View> viewList = new ArrayList<View>();
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        viewList.add(getView("HomeActivity", intent));

        Intent intent1 = new Intent(context, HomeSchoolSquareaActivity.class);
        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        viewList.add(getView("HomeSchoolSquareaActivity", intent1));

        Intent intent2 = new Intent(context, HomePageIndividualCenterActivity.class);
        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The withdraw flag is broadcast once and then removed from the stored intent.
        if (extra_intent.hasExtra("fromWithDraw")) {
            Intent intent_draw = new Intent("broadcast_drom_wd");
            intent_draw.putExtra("broadcast_drom_wd_flag", true);
            sendBroadcast(intent_draw);
            extra_intent.removeExtra("fromWithDraw");
        }

        viewList.add(getView("HomePageIndividualCenterActivity", intent2));

        // A new adapter is set on each resume, and the pager is then moved to currentIndex.
        pager.setAdapter(new MyPagerAdapter(viewList));
        pager.setCurrentItem(currentIndex);
        pager.setOnPageChangeListener(new MyOnPageChangeListener());


        // Checking a button fires the tab listener only when that button was not already checked.
        switch (currentIndex) {
            case 0:
                //浮动广告为true
                if (mShowAdFlag) {
                    h_float_ad_rl.setVisibility(View.VISIBLE);
                    mShowAdFlag = false;
                }
                radioGroup.check(R.id.main_tab_my_campuscard);
                break;
            case 1:
                radioGroup.check(R.id.main_tab_service_centre);
                break;
            case 2:
                radioGroup.check(R.id.main_tab_individual_center);
                break;
            default:
                radioGroup.check(R.id.main_tab_my_campuscard);
                break;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(getClass().getName(), "onNewIntent");
        // onNewIntent runs before onResume, so the new intent's "tab_index" and "fromWithDraw"
        // extras are applied by the onResume that follows.
        extra_intent = intent;
        extra_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(HomePageActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two Back presses within 2000 ms exit: presses at t and t+1500 exit, while a press at
            // t+2500 toasts again and resets the timer.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(getApplicationContext(), R.string.again_press_exit, Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                MobclickAgent.onKillProcess(getApplicationContext());//退出程序
                MyApplication.getInstance().isFromScreenOff = false;
                Config.putLog("MyApplication.getInstance().isFromScreenOff=" + MyApplication.getInstance().isFromScreenOff);
                editor.putBoolean("isFromScreenOff", false);
                // commit writes synchronously, so the flag is stored before the process is killed
                // a few lines below.
                editor.commit();
                finish();
                ExitApplication.getInstance().exit();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            return true;
        }
        // Keys other than Back keep the default handling.
        return super.onKeyDown(keyCode, event);
    }

}
