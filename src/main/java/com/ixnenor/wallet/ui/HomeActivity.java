/*
 * Runs the wallet home screen: a looping banner carousel with dot indicators, two grids of
 * business entries, a card for the newest event-flow item and a bill button. onCreate builds the
 * views in initViews, which ends by fetching banners from the server and falls back to banners
 * stored in the local database. preViewCacheData then shows cached grid data before querying the
 * server for fresh entries. Grid and banner taps, except the 更多 entry, first ask the server
 * whether the business is open, then route by the xifu-prefixed suffix of the URL to a native
 * screen, a getProfile call or a web page. onResume reloads the event flow each time, and a
 * registered receiver reacts to profile and event-flow broadcasts.
 */
package com.ixnenor.wallet.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.adapter.HomeGridViewAdapter;
import com.ixnenor.wallet.bean.ActivityBean;
import com.ixnenor.wallet.bean.BannerEntity;
import com.ixnenor.wallet.bean.ConfigActivityEntity;
import com.ixnenor.wallet.bean.HomeEventFlowData;
import com.ixnenor.wallet.bean.NormalResultEntity;
import com.ixnenor.wallet.bean.ProFileEntity;
import com.ixnenor.wallet.http.AsycHttpEnum;
import com.ixnenor.wallet.http.AsycHttpFactory;
import com.ixnenor.wallet.http.BaseJsonResponseHandler;
import com.ixnenor.wallet.http.DisposeDataListener;
import com.ixnenor.wallet.http.ResponseCode;
import com.ixnenor.wallet.invokeitem.AppHomeList;
import com.ixnenor.wallet.invokeitem.CheckSystemStatusById;
import com.ixnenor.wallet.invokeitem.CheckSystemStatusByUrl;
import com.ixnenor.wallet.ui.ordercenter.OrderCenterNewActivity;
import com.ixnenor.wallet.ui.servicecenter.ServiceCenterServiceActivity;
import com.ixnenor.wallet.ui.servicecenter.ServiceCenterYktActivity;
import com.ixnenor.wallet.ui.trainee.activity.TraineeMainActivity;
import com.ixnenor.wallet.ui.withdraw.WdDepositListActivity;
import com.ixnenor.wallet.utils.BizAreaEnum;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.ixnenor.wallet.utils.ResourseUtils;
import com.ixnenor.wallet.utils.SessionLocalManager;
import com.ixnenor.wallet.utils.SharePrefenceManager;
import com.ixnenor.wallet.utils.StatusBarUtil;
import com.ixnenor.wallet.utils.authutils.HomeAuthCodeController;
import com.ixnenor.wallet.views.MyGridView;
import com.ixnenor.wallet.views.MyScrollView;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.yiji.superpayment.SuperPaymentPlugin;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BizBase {

    /**
     * JSON text of the last non-empty service array from getYktDatFromServer, handed to
     * ServiceCenterYktActivity as the dataFromServer extra.
     */
    String mYktServiceDataStr;
    /**
     * Length of that same array; it is only set when the array has at least one element.
     */
    int mYktServiceNewLength;
    /**
     * Number of entries in the message array from getServiceCentreList; when non-zero it is sent
     * as a string extra, e.g. 4 becomes "4".
     */
    int mServiceNewLength;
    /**
     * Read once in initViews from the "datas" preferences key ykt_begin_time, defaulting to empty,
     * and sent as begin_time by both school service center routes.
     */
    String mYktBeginTime;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast because the current time minus 0 is far above 2000.
     */
    private long mExitTime;
    /**
     * In this class it only becomes true through the PROFILE broadcast and is never reset; the
     * wallet_page routes refuse to open the deposit list while it is false.
     */
    boolean isLogin = false; //是否登录成功
    /**
     * Recomputed on each PROFILE broadcast from the profile's student or staff number and
     * forwarded to setHasStuNum.
     */
    boolean isHasStuNum = false;//是否添加学工号
    private RelativeLayout rl_root;
    private View v_line;
    private MyScrollView sl_main;
    private RelativeLayout rl_banner;
    private RelativeLayout rl1;
    //首页业务Grid(第一行)
    private MyGridView mTopGridView;
    private View home_top_gridview_deliver1;
    private HomeGridViewAdapter mTopHomeGridViewAdapter;
    //首页业务Grid(第二行)
    private MyGridView gridView;
    private HomeGridViewAdapter mBottomHomeGridViewAdapter;
    private TextView tv_campaign_title;
    ImageView mDefaultBannerImg;
    public ViewPager mViewPager;
    ImageAdapter mImageAdapter;
    /**
     * One dot per banner, rebuilt by groupPoint and indexed by the real banner position in
     * onPageSelected.
     */
    ImageView[] imageDots = null;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Number of real banners, set by parseJsonImage or getBannerDataFromDB. onPageSelected takes
     * the position modulo this value, and the page listener is only attached after banners have
     * been loaded.
     */
    int mBannerSize;
    /**
     * Full entry list from the latest parse. parseActivityData replaces the reference, so the
     * bottom grid's 更多 tap passes whatever list is current at tap time.
     */
    List<ConfigActivityEntity> mConfigActivityEntityList = new ArrayList<>();
    /**
     * Entries whose biz_area matches AREA1, shown in the top grid.
     */
    private List<ConfigActivityEntity> mTopConfigActivityEntityList = new ArrayList<>();
    /**
     * Entries whose biz_area matches AREA2, shown in the bottom grid, capped at eight cells.
     */
    private List<ConfigActivityEntity> mBootomConfigActivityEntityList = new ArrayList<>();
    /**
     * Shared message target for the carousel; it holds the activity through a WeakReference, and
     * the page listener and setBannerWhile post numbered messages to it.
     */
    public ImageHandler handler = new ImageHandler(new WeakReference<HomeActivity>(this));
    private ArrayList<ActivityBean> activity_list = new ArrayList();
    private RelativeLayout mFirstEventRl;
    private TextView mEventAmountTv;
    private TextView mEventTlitleTv;
    private TextView mEventTimeTv;
    private TextView mEventDescribeTv;
    private ImageView mEventPictureIv;
    private ImageView mEventDefaultPictureIv;
    private View home_top_gridview_deliver2;
    /**
     * Parsed event-flow items. It is null when the server returns an empty list, and element 0
     * fills the card and its click target.
     */
    List<HomeEventFlowData> mEventData;
    private ViewGroup mGroup;
    /**
     * Banners from the server or the database; onResume checks it for null because it stays unset
     * until one of those loads has run.
     */
    ArrayList<BannerEntity> mBannerDatList;
    /**
     * 接收登录或者注销的广播
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        // PROFILE marks the user as logged in and refreshes the student-number flag; event.flow
        // reloads the event list. Both checks run for each intent, and any other action falls
        // through both.
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.ixnenor.wallet.PROFILE")) {
                isLogin = true;
                // The profile singleton is read again here, so the flag reflects the number stored
                // at the time of the broadcast.
                isHasStuNum = isLegalStr((ProFileEntity.getInstance(HomeActivity.this).getStuempno()));
                setHasStuNum(isHasStuNum);
            }
            if (intent.getAction().equals("com.ixnenor.wallet.event.flow")) {
                getFlowEvent();
            }
        }
    };
    /**
     * Pauses and resumes carousel autoplay around user drags and keeps the dot indicators in step
     * with the selected page.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    // Code 2 is sent as soon as the user starts dragging; code 1 is queued 5000 ms
                    // after the pager settles.
                    handler.sendEmptyMessage(2);
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                    handler.sendEmptyMessageDelayed(1, 5000L);
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The raw virtual position travels to the handler as arg1 with code 4 before it is
            // reduced to a real index below.
            handler.sendMessage(Message.obtain(handler, 4,
                    position, 0));
            // Maps the virtual position to a banner index, e.g. position 1073741824 with 3 banners
            // gives index 1.
            position = position % mBannerSize;
            for (int i = 0; ; i++) {

                if (i >= mBannerSize) {
                    break;
                }
                // The loop marks the selected dot focused and resets every other dot, so exactly
                // one dot ends up focused.
                imageDots[position].setBackgroundResource(R.drawable.ic_dot_focus);
                if (position != i) {
                    imageDots[i].setBackgroundResource(R.drawable.ic_dot_normal);
                }
            }
        }
    };

    /**
     * Pager adapter that makes a finite banner list appear endless by reporting a huge count and
     * wrapping positions with modulo.
     */
    public class ImageAdapter extends PagerAdapter {
        private ArrayList<BannerEntity> viewlist;


        public ImageAdapter(ArrayList viewpagerlist) {
            this.viewlist = viewpagerlist;
        }


        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public int getCount() {
            // With two or more banners the count is Integer.MAX_VALUE so swipes rarely reach an
            // end; with one banner the count is 1, so nothing scrolls, and with none it is 0.
            if (viewlist.size() > 1) {
                return Integer.MAX_VALUE;
            } else {
                return viewlist.size();
            }
        }

        public Object instantiateItem(ViewGroup container, int position) {
            // Wraps the virtual position into the list, e.g. 1073741825 with 3 banners gives 2.
            // The negative check adds the size back if the remainder is ever below zero.
            int i = position % this.viewlist.size();
            position = i;
            if (i < 0) {
                position += this.viewlist.size();
            }
            final BannerEntity entity = (BannerEntity) this.viewlist.get(position);
            // Each call inflates a fresh page view, which destroyItem later removes from the
            // container.
            View itemView = LayoutInflater.from(HomeActivity.this.getContext()).inflate(R.layout.welcomeimage, null);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.viewlist);
            // Glide shows welcome_default until the banner image arrives.
            Glide.with(HomeActivity.this).load(entity.getImgUrl()).placeholder(R.drawable.welcome_default).into(imageView);
            container.addView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                // Logs the redirect URL as a home_banner analytics event, then sends it to the
                // server check before routing.
                public void onClick(View view) {
                    String url = entity.getRedirectUrl();
                    MobclickAgent.onEvent(HomeActivity.this, "home_banner", url);
                    checkJavaAuthInvokeByUrl(url);

                }
            });
            return itemView;
        }

        /**
         * The object returned by instantiateItem is the page view itself, so identity comparison
         * is enough.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


    }

    /**
     * Shows a progress dialog, POSTs the business id with the login session header, and hides the
     * dialog in onFinish whatever the outcome. If the business is open, getProfile receives the
     * numeric id and the needStuempno value; otherwise a not-open toast appears.
     */
    final void checkAuthInvokeByID(final String bizId) {

        Config.showProgress(this, R.string.checking);


        CheckSystemStatusById request = new CheckSystemStatusById(bizId);

        AsycHttpFactory.getInstance().getJavaLocalHttpEngine().setHeader(SessionLocalManager.getInstance().getLogionSessionId()).invokeAsync(request, AsycHttpEnum.POST, new BaseJsonResponseHandler(new DisposeDataListener<NormalResultEntity>() {
            @Override
            public void onFailure(NormalResultEntity result) {

            }

            @Override
            public void onFinish() {
                Config.hideProgress();
            }

            @Override
            public void onSuccess(NormalResultEntity result) {
                String resBody = result.getData();
                // An empty data field stops here with the result_empty toast, before the return
                // code is looked at.
                if (TextUtils.isEmpty(resBody)) {
                    Toast.makeText(getContext(), ResourseUtils.getStringByResourceId(getContext(), R.string.result_empty), Toast.LENGTH_SHORT).show();
                    return;

                }

                // A success code with a parsable body is routed by biz_open_flag; "2002" sends the
                // user to log in again; any other code shows the body text as a toast.
                if (result.getRetcode().equals(ResponseCode.RESPONSE_SUCCESS.toNormalString()) && !TextUtils.isEmpty(resBody)) {
                    try {
                        JSONObject obj = new JSONObject(resBody);
                        if (obj.optString("biz_open_flag").equals("1")) {

                            // 跳转
                            getProfile(Integer.valueOf(bizId), obj.optString("needStuempno"));

                        } else {
                            // 暂未开放
                            Toast.makeText(HomeActivity.this, "暂未开放", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else if (result.getRetcode().equals("2002")) {
                    // Config.reLogin takes this activity as its context.
                    Config.reLogin(HomeActivity.this);
                } else {
                    Toast.makeText(getContext(), resBody, Toast.LENGTH_SHORT).show();

                }
            }
        }));

    }

    /**
     * Maps a redirect URL to a screen by its suffix, but only when it also starts with "xifu".
     * Several suffixes map to fixed getProfile ids (1, 5, 3, 102, 10). Any other non-empty legal
     * string opens WebBizActivity with the biz_id extra; bizId is used only by that fallback.
     */
    final void covertIntentByUrl(String redirectUrl, String bizId) {
        if (redirectUrl.endsWith("ykt_page") && redirectUrl.startsWith("xifu")) {
            getProfile(1, "");

        } else if (redirectUrl.endsWith("ele_page") && redirectUrl.startsWith("xifu")) {
            getProfile(5, "");
        } else if (redirectUrl.endsWith("mobile_page") && redirectUrl.startsWith("xifu")) {
            getProfile(3, "");
        } else if (redirectUrl.endsWith("loan_page") && redirectUrl.startsWith("xifu")) {
            getProfile(102, "");
        } else if (redirectUrl.endsWith("school_service_center") && redirectUrl.startsWith("xifu")) {
            // The bannerYKTServerce broadcast goes out before the fetch, so it is sent even if the
            // list request fails or comes back empty.
            sentBroadcast("bannerYKTServerce");
            getYktDatFromServer(mYktBeginTime);
        } else if (redirectUrl.endsWith("xifu_service_center") && redirectUrl.startsWith("xifu")) {
            // Begin time for this list comes from xf_begin_time in the same "datas" preferences
            // file, empty if unset.
            String str = getSharedPreferences("datas", MODE_PRIVATE).getString("xf_begin_time", "");
            getServiceCentreList(str);

        } else if (redirectUrl.endsWith("intern_page") && redirectUrl.startsWith("xifu")) {
            Intent intern_service = new Intent(getApplicationContext(), TraineeMainActivity.class);
            intern_service.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intern_service);
        } else if (redirectUrl.endsWith("bill_center_page") && redirectUrl.startsWith("xifu")) {
            Intent account = new Intent(getApplicationContext(), OrderCenterNewActivity.class);
            account.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(account);

        } else if (redirectUrl.endsWith("wallet_page") && redirectUrl.startsWith("xifu")) {
            // The deposit list receives balance, bound-card count and a fromBanner marker, all
            // read from the profile singleton at tap time.
            if (isLogin) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.setClass(getApplicationContext(), WdDepositListActivity.class);
                intent.putExtra("balance", ProFileEntity.getInstance(getApplicationContext()).getYjf_balance());
                intent.putExtra("bankCount", ProFileEntity.getInstance(getApplicationContext()).getBindedCardNum());
                intent.putExtra("fromBanner", "flag");
                startActivity(intent);
            } else {
                showToast(getContext(), getString(R.string.no_login));
            }
        } else if (redirectUrl.endsWith("bankcard_page") && redirectUrl.startsWith("xifu")) {
            // Opens the payment plugin's bound-card list using the profile's bind id and 0.
            SuperPaymentPlugin.startBindCardList(
                    getContext(),
                    ProFileEntity.getInstance(getApplicationContext()).getYjf_bind_id(),
                    0);
        } else if (redirectUrl.endsWith("drive_school_page") && redirectUrl.startsWith("xifu")) {
            getProfile(10, "");
        } else if (isLegalStr(redirectUrl)) {
            Intent web = new Intent(getContext(), WebBizActivity.class);
            web.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            web.putExtra("biz_id", bizId);
            startActivity(web);


        }

    }

    /**
     * With a connection, the request is set up through the base class and its success and failure
     * callbacks are registered after initHttpRequest. Without a connection, a non-success reply or
     * an HTTP failure, the database copy is used instead.
     */
    private void getBanner() {
        if (Config.hasInternet((Activity) getContext())) {
            String getBannerUrl = "https://api.walletservice.example/external/push_msg/info_center/get_ad_info";
            RequestParams params = Config.addOSInfo(getContext());
            initHttpRequest(getBannerUrl, params, false);
            setHttpSuccess(new HttpSuccess() {
                @Override
                public void onHttpSuccess(JSONObject response) throws JSONException {
                    if (isSuccessFromServer(response)) {
                        //广告的数量
                        int size = response.getJSONObject("data").getJSONArray("ad_infos").length();
                        if (size == 0) {
                            mDefaultBannerImg.setVisibility(View.VISIBLE);
                        } else {
                            // parseJsonImage fills mBannerDatList, sets mBannerSize, saves the
                            // banners and builds the dots; it has to run before the adapter is
                            // built from that list.
                            parseJsonImage(response);
                            mImageAdapter = new ImageAdapter(mBannerDatList);
                            mViewPager.setAdapter(mImageAdapter);
                            mImageAdapter.notifyDataSetChanged();
                            viewpagerEvent();
                        }

                    } else {
                        // Shows the retcode value, then falls back to the banners stored earlier.
                        showValueFromJson(response, "retcode");
                        getBannerDataFromDB();
                    }
                }
            });

            setHttpFailure(new HttpFailure() {
                @Override
                public void onHttpFailure(Throwable error) {
                    getBannerDataFromDB();
                }
            });
        } else {
            getBannerDataFromDB();
        }
    }

    /**
     * Database fallback that repeats the steps parseJsonImage would have done (size, dots),
     * because no server parsing happened on this path.
     */
    final void getBannerDataFromDB() {
        mBannerDatList = getDbManager().getBanners();
        if (mBannerDatList.size() > 0) {
            mBannerSize = mBannerDatList.size();
            groupPoint();
            mImageAdapter = new ImageAdapter(mBannerDatList);
            mViewPager.setAdapter(mImageAdapter);
            mImageAdapter.notifyDataSetChanged();
            viewpagerEvent();
        } else {
            mDefaultBannerImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses its own AsyncHttpClient with a 30 s timeout and the session cookie, and sends type 1
     * and the begin time. ServiceCenterYktActivity opens only when the returned service array has
     * at least one item; an empty list, a non-200 status or a failed server result open nothing.
     */
    final void getYktDatFromServer(String beginTime) {
        RequestParams params = Config.addOSInfo(getApplicationContext());
        params.put("userid", getUserId_2());
        params.put("type", 1);
        params.put("begin_time", beginTime);
        AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
        client.setTimeout(30000);
        client.addHeader("Cookie", Config.getSessionId(getContext()));
        client.post("https://api.walletservice.example/app/v5/service_list", params, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Non-200 statuses and server-side failures return silently without a toast.
                    if ((statusCode != 200) || (!isSuccessFromServer(response))) {
                        return;
                    }
                    JSONArray jsonArray = response.getJSONObject("data").getJSONArray("service");
                    if (jsonArray.length() > 0) {
                        mYktServiceDataStr = jsonArray.toString();
                        mYktServiceNewLength = jsonArray.length();
                        Intent intent = new Intent(HomeActivity.this, ServiceCenterYktActivity.class);
                        if (mYktServiceNewLength != 0) {
                            intent.putExtra("dataFromServer", mYktServiceDataStr);
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                } catch (NumberFormatException e) {
                    showToast(getContext(), getString(R.string.get_service_error_yktfrontnull));
                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    showToast(getContext(), getString(R.string.get_service_error_NumberFormatExcetion));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 动态创建点的数量
     */
    private void groupPoint() {
        // Old dots are removed first so that reloading banners does not stack a second row of
        // indicators.
        mGroup.removeAllViews();
        imageDots = new ImageView[mBannerSize];
        for (int i = 0; i < imageDots.length; i++) {
            //创建一个ImageView对象
            imageDots[i] = new ImageView(this);
            //设置ImageView的LayoutParams
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.setMargins(6, 0, 6, 0);
            imageDots[i].setLayoutParams(layoutParams);
            imageDots[i].setPadding(20, 0, 20, 0);
            //第一个点为选中状态
            if (i == 0) {
                imageDots[i].setBackgroundResource(R.drawable.ic_dot_focus);

            } else {
                imageDots[i].setBackgroundResource(R.drawable.ic_dot_normal);
            }
            mGroup.addView(imageDots[i]);
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Looks up every view and wires the click handlers. getBanner is called last, because its
        // callbacks use mDefaultBannerImg, mViewPager and mGroup, which must already be found.
        mFirstEventRl = (RelativeLayout) findViewById(R.id.first_event_rl);
        mEventAmountTv = (TextView) findViewById(R.id.have_event_amount_tv);
        mEventTlitleTv = (TextView) findViewById(R.id.content_title);
        mEventTimeTv = (TextView) findViewById(R.id.event_time_tv);
        mEventDescribeTv = (TextView) findViewById(R.id.content_eventdescribe_tv);
        mEventPictureIv = (ImageView) findViewById(R.id.content_iv);
        mEventDefaultPictureIv = (ImageView) findViewById(R.id.event_default_iv);
        mEventAmountTv = (TextView) findViewById(R.id.have_event_amount_tv);
        RelativeLayout mEventTitleLayout = (RelativeLayout) findViewById(R.id.event_title_rl);

        mEventTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same home_eventClicked event name is also logged when the newest event card
                // opens a web page.
                MobclickAgent.onEvent(HomeActivity.this, "home_eventClicked");
                Intent startIntent = new Intent(HomeActivity.this, EventFlowActivity.class);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(startIntent);
            }
        });
        v_line = findViewById(R.id.v_line);
        mDefaultBannerImg = (ImageView) findViewById(R.id.defaultwellcom);
        mViewPager = (ViewPager) findViewById(R.id.home_top_v_page);
        mGroup = (ViewGroup) findViewById(R.id.banner_point_ll);
        sl_main = (MyScrollView) findViewById(R.id.sl_main);
        rl_banner = (RelativeLayout) findViewById(R.id.home_top_rl);
        rl1 = (RelativeLayout) findViewById(R.id.item_1);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        // Read once here, so a later change to ykt_begin_time is not seen until the activity is
        // recreated.
        mYktBeginTime = getSharedPreferences("datas", Context.MODE_PRIVATE).getString("ykt_begin_time", "");
        gridView = (MyGridView) findViewById(R.id.gv_campaign);
        mTopHomeGridViewAdapter = new HomeGridViewAdapter(this);
        mBottomHomeGridViewAdapter = new HomeGridViewAdapter(this);
        mTopGridView = (MyGridView) findViewById(R.id.home_top_mgridView_id);
        // Every top-grid tap goes through the server availability check with the item's biz_id.
        mTopGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//顶层中间部分的点击事件;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ConfigActivityEntity topConfigActivityEntity = (ConfigActivityEntity) parent.getAdapter().getItem(position);
                checkAuthInvokeByID(topConfigActivityEntity.getBiz_id());
            }
        });
        home_top_gridview_deliver1 = (View) findViewById(R.id.home_top_gridview_deliver1);
        mTopGridView.setAdapter(mTopHomeGridViewAdapter);
        gridView.setAdapter(mBottomHomeGridViewAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//底层部分的点击事件;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ConfigActivityEntity bottomConfigActivityEntity = (ConfigActivityEntity) parent.getAdapter().getItem(position);
                // The 更多 cell is the placeholder that parseActivityData appends when the bottom
                // area has more than eight entries; it has no biz_id and opens the full list
                // instead.
                if (bottomConfigActivityEntity.getBiz_name().equals("更多")) {
                    Intent toAll = new Intent(HomeActivity.this, All_Biz_Activity.class);
                    toAll.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    // The list is put in the intent through the Serializable cast.
                    toAll.putExtra("list", (Serializable) mConfigActivityEntityList);
                    startActivity(toAll);
                } else {
                    checkAuthInvokeByID(bottomConfigActivityEntity.getBiz_id());

                }

            }
        });


        //账单中心
        Button bill = (Button) findViewById(R.id.home_bill_btn);
        bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(HomeActivity.this, "home_bill");
                Intent accountIntent = new Intent(HomeActivity.this, OrderCenterNewActivity.class);
                accountIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(accountIntent);
            }
        });
        //获取Banner数据
        getBanner();
    }

    /**
     * Does nothing for empty input. Otherwise it parses the JSON array and splits entries by
     * biz_area into the top (AREA1) and bottom (AREA2) lists, dropping other areas. An adapter is
     * only updated when its list is non-empty, so an area that comes back empty keeps its previous
     * items.
     */
    final void parseActivityData(String dataStr) {

        if (!TextUtils.isEmpty(dataStr)) {
            mConfigActivityEntityList.clear();
            // The clear above empties the old list object, and this line then replaces the
            // reference with the newly parsed list.
            mConfigActivityEntityList = JSON.parseArray(dataStr, ConfigActivityEntity.class);
            mTopConfigActivityEntityList.clear();
            mBootomConfigActivityEntityList.clear();
            for (int i = 0; i < mConfigActivityEntityList.size(); i++) {
                ConfigActivityEntity configActivityEntity = mConfigActivityEntityList.get(i);
                if (configActivityEntity.getBiz_area().equals(BizAreaEnum.AREA1.toNormalString())) {
                    mTopConfigActivityEntityList.add(configActivityEntity);
                } else if (configActivityEntity.getBiz_area().equals(BizAreaEnum.AREA2.toNormalString())) {
                    mBootomConfigActivityEntityList.add(configActivityEntity);
                }
            }
            if (!mTopConfigActivityEntityList.isEmpty()) {
                mTopHomeGridViewAdapter.setDatas(mTopConfigActivityEntityList);
            }
            if (!mBootomConfigActivityEntityList.isEmpty()) {
                // Up to eight entries are shown as is. With more, the first seven plus a 更多 cell
                // fill the eight slots, e.g. 10 entries give 7 items and 更多.
                if (mBootomConfigActivityEntityList.size() <= 8) {
                    mBottomHomeGridViewAdapter.setDatas(mBootomConfigActivityEntityList);
                } else {
                    List<ConfigActivityEntity> temp = mBootomConfigActivityEntityList.subList(0, 7);
                    ConfigActivityEntity activityEntry = new ConfigActivityEntity();
                    activityEntry.setBiz_name("更多");
                    temp.add(activityEntry);
                    mBottomHomeGridViewAdapter.setDatas(temp);
                }
            }
        }
    }

    /**
     * TargetApi covers the View.setBackground call, which needs API 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    final void parseEvent(JSONObject jsonObject) throws JSONException {
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        mEventData = new ArrayList<>();
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                HomeEventFlowData mHomeEventFlowData = new HomeEventFlowData();
                JSONObject data = (JSONObject) jsonArray.get(i);
                mHomeEventFlowData.setmAppType(data.getString("app_type"));
                mHomeEventFlowData.setmBizIconUrl(data.getString("biz_icon_url"));
                mHomeEventFlowData.setmBizId(data.getString("biz_id"));
                mHomeEventFlowData.setmDescribe(data.getString("describe"));
                mHomeEventFlowData.setmEventId(data.getString("event_id"));
                mHomeEventFlowData.setmEventName(data.getString("event_name"));
                mHomeEventFlowData.setmEventStatu(data.getString("event_status"));
                mHomeEventFlowData.setmGotoUrl(data.getString("goto_url"));
                mHomeEventFlowData.setmPushTime(data.getString("push_time"));
                mEventData.add(mHomeEventFlowData);
            }
        } else {
            // An empty data array becomes null, and the branch below uses that to show the empty
            // state.
            mEventData = null;
        }
        // The empty state hides the card and shows the event_flow_empty_img placeholder with a
        // fixed no-events message.
        if (mEventData == null) {//当前事件流为空 显示默认图标
            mEventAmountTv.setText("你当前没有事件流");
            mEventDefaultPictureIv.setVisibility(View.VISIBLE);
            mFirstEventRl.setVisibility(View.GONE);
            mEventDefaultPictureIv.setBackground(getResources().getDrawable(R.drawable.event_flow_empty_img));
        } else {
            // Wraps the event count between two string resources and colors the count orange. For
            // 12 events, indexOf finds the first "12" in the text and the span covers 2 characters
            // from there.
            String beginHave = getResources().getString(R.string.have_marsk1);
            String endHave = getResources().getString(R.string.have_marsk2);
            String amount = "" + jsonArray.length();
            String eventAmount = beginHave + amount + endHave;
            int tAmount = eventAmount.indexOf("" + mEventData.size());
            int a = ("" + mEventData.size()).length();
            SpannableStringBuilder builder = new SpannableStringBuilder(eventAmount);
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.custom_orange));
            builder.setSpan(span, tAmount, tAmount + a, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            //事件数量
            mEventAmountTv.setText(builder);
            //有事件流
            mEventDefaultPictureIv.setVisibility(View.GONE);
            mFirstEventRl.setVisibility(View.VISIBLE);
            //事件标题和时间,事件描述
            mEventTlitleTv.setText(mEventData.get(0).getmEventName()); //标题
            mEventTimeTv.setText(mEventData.get(0).getmPushTime()); // 请求推送事件流的时间
            // app_type "1" limits the description to three lines; other types keep the view's
            // current limit.
            if (mEventData.get(0).getmAppType().equals("1")) {
                mEventDescribeTv.setMaxLines(3);
            }
            mEventDescribeTv.setText(mEventData.get(0).getmDescribe());//事件描述
            //加载事件图片
            Glide.with(this).load(mEventData.get(0).getmBizIconUrl()).placeholder(R.drawable.ph_default).into(mEventPictureIv);
            //最新一条事件流点击
            mFirstEventRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String goto_url = mEventData.get(0).getmGotoUrl();
                    if (!TextUtils.isEmpty(goto_url)) {
                        if (goto_url.endsWith("bill_center_page") && goto_url.startsWith("xifu")) {

                            Intent account = new Intent(HomeActivity.this, OrderCenterNewActivity.class);
                            account.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            startActivity(account);

                        } else if (!TextUtils.isEmpty(mEventData.get(0).getmBizId())) {
                            // Integer.parseInt expects the biz_id to be a decimal number.
                            getProfile(Integer.parseInt(mEventData.get(0).getmBizId()), "");
                        } else if (!isFastDoubleClick()) {
                            Intent intent = new Intent();
                            intent.setClass(HomeActivity.this, WebBizActivity.class);
                            intent.putExtra("url", mEventData.get(0).getmGotoUrl());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            MobclickAgent.onEvent(HomeActivity.this, "home_eventClicked");
                            startActivity(intent);

                        }
                    }

                }
            });
        }
    }

    /**
     * Builds the banner list from ad_infos and picks one image size per device density: 320 dpi or
     * more uses ad_img_url_l, 160–319 uses ad_img_url_m, and lower uses ad_img_url_s. For example,
     * 480 gives _l and 120 gives _s.
     */
    final void parseJsonImage(JSONObject jsonObject) throws JSONException {
        mBannerDatList = new ArrayList<>();
        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("ad_infos");
        // mBannerSize is set before groupPoint runs, because groupPoint sizes the dot array from
        // it.
        mBannerSize = jsonArray.length();
        for (int i = 0; i < mBannerSize; i++) {
            BannerEntity banner = new BannerEntity();
            banner.setId(jsonArray.getJSONObject(i).getString("id"));
            String URLImageAdress = getMetrics().densityDpi >= 320 ? jsonArray.getJSONObject(i).getString("ad_img_url_l")
                    : getMetrics().densityDpi >= 160 && getMetrics().densityDpi < 320 ? jsonArray.getJSONObject(i).getString("ad_img_url_m")
                    : jsonArray.getJSONObject(i).getString("ad_img_url_s");
            banner.setImgUrl(URLImageAdress);
            banner.setRedirectUrl(jsonArray.getJSONObject(i).getString("ad_redirect_url"));// 跳转地址
            mBannerDatList.add(banner);
        }
        // The freshly parsed list is stored in the database so getBannerDataFromDB can show it
        // offline later.
        saveBannerToDB();
        groupPoint();
    }

    /**
     * Shows the cached grid JSON at once, if there is any, then always asks the server for fresh
     * data.
     */
    private void preViewCacheData() {

        String data = SharePrefenceManager.getHomePageBizData(getApplicationContext());
        if (!TextUtils.isEmpty(data)) {
            parseActivityData(data);
        }
        // Cached data is parsed first, so the server reply shown later overwrites it.
        querySchoolBiz();
    }

    /**
     * Requests the home business list for areas "1,2". onFinish is empty because this call shows
     * no progress dialog.
     */
    private void querySchoolBiz() {

        AppHomeList request = new AppHomeList("1,2");

        AsycHttpFactory.getInstance().getJavaLocalHttpEngine().setHeader(SessionLocalManager.getInstance().getLogionSessionId()).invokeAsync(request, AsycHttpEnum.POST, new BaseJsonResponseHandler(new DisposeDataListener<NormalResultEntity>() {
            @Override
            public void onFailure(NormalResultEntity result) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(NormalResultEntity result) {
                String resBody = result.getData();
                if (TextUtils.isEmpty(resBody)) {
                    Toast.makeText(getContext(), ResourseUtils.getStringByResourceId(getContext(), R.string.result_empty), Toast.LENGTH_SHORT).show();
                    return;

                }

                if (result.getRetcode().equals(ResponseCode.RESPONSE_SUCCESS.toNormalString()) && !TextUtils.isEmpty(resBody)) {
                    // The reply is shown and also stored, so the next launch can show it straight
                    // from cache via preViewCacheData.
                    parseActivityData(resBody);

                    SharePrefenceManager.setHomePageBizData(getApplicationContext(), resBody);


                } else if (result.getRetcode().equals("2002")) {
                    Config.reLogin(HomeActivity.this);
                } else {
                    Toast.makeText(getContext(), resBody, Toast.LENGTH_SHORT).show();

                }

            }
        }));

    }

    /**
     * 保存Banner数据到数据库
     */
    private void saveBannerToDB() {
        getDbManager().saveBanner(mBannerDatList);
    }

    /**
     * Sends a broadcast that carries only the given action, with no extras.
     */
    final void sentBroadcast(String broadStr) {
        Intent intent = new Intent();
        intent.setAction(broadStr);//action与接收器相同
        sendBroadcast(intent);
    }

    /**
     * 设置bagner轮播
     */
    private void setBannerWhile() {
        // With more than one banner, autoplay starts with code 3 after 5000 ms; with a single
        // banner the dot row is hidden instead.
        if (mBannerSize > 1) {
            handler.sendEmptyMessageDelayed(3, 5000L);
        } else {
            mGroup.setVisibility(View.GONE);
        }
    }

    final void viewpagerEvent() {
        mViewPager.setOnPageChangeListener(pageChangeListener);
        // 1073741823 is Integer.MAX_VALUE / 2, the middle of the virtual range, so the user can
        // swipe far in both directions. With 3 banners, 1073741823 % 3 = 0, so the first banner is
        // shown.
        mViewPager.setCurrentItem(1073741823);
        setBannerWhile();
    }

    /**
     * Does nothing for an empty URL. Flag "1" requires a biz_id and then routes through
     * covertIntentByUrl; flag "0" shows a not-open toast; a missing flag routes here by the same
     * suffixes. Any other flag value does nothing.
     */
    public void checkJavaAuthInvokeByUrl(final String url) {


        if (!TextUtils.isEmpty(url)) {
            CheckSystemStatusByUrl request = new CheckSystemStatusByUrl(url);

            AsycHttpFactory.getInstance().getJavaLocalHttpEngine().setHeader(SessionLocalManager.getInstance().getLogionSessionId()).invokeAsync(request, AsycHttpEnum.POST, new BaseJsonResponseHandler(new DisposeDataListener<NormalResultEntity>() {
                @Override
                public void onFailure(NormalResultEntity result) {

                }

                @Override
                public void onFinish() {
                    // onFinish hides the progress dialog after every request, success or failure.
                    Config.hideProgress();
                }

                @Override
                public void onSuccess(NormalResultEntity result) {
                    String resBody = result.getData();
                    if (TextUtils.isEmpty(resBody)) {
                        Toast.makeText(getContext(), ResourseUtils.getStringByResourceId(getContext(), R.string.result_empty), Toast.LENGTH_SHORT).show();
                        return;

                    }

                    if (result.getRetcode().equals(ResponseCode.RESPONSE_SUCCESS.toNormalString()) && !TextUtils.isEmpty(resBody)) {
                        try {
                            JSONObject obj = new JSONObject(resBody);
                            if (obj.optString("biz_open_flag").equals("1")) {

                                String bizId = obj.optString("biz_id");
                                if (TextUtils.isEmpty(bizId)) {
                                    Toast.makeText(HomeActivity.this, "业务数据错误", Toast.LENGTH_SHORT).show();
                                } else {
                                    covertIntentByUrl(url, bizId);
                                }

                            } else if (obj.optString("biz_open_flag").equals("0")) { // 业务未开放
                                Toast.makeText(HomeActivity.this, "暂未开放", Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.isEmpty(obj.optString("biz_open_flag"))) {
                                // Same suffix table as covertIntentByUrl, except that the
                                // unmatched case opens the raw URL with isNeedCode set to false
                                // instead of passing a biz_id.
                                if (url.endsWith("ykt_page") && url.startsWith("xifu")) {
                                    getProfile(1, "");

                                } else if (url.endsWith("ele_page") && url.startsWith("xifu")) {
                                    getProfile(5, "");
                                } else if (url.endsWith("mobile_page") && url.startsWith("xifu")) {
                                    getProfile(3, "");
                                } else if (url.endsWith("loan_page") && url.startsWith("xifu")) {
                                    getProfile(102, "");
                                } else if (url.endsWith("school_service_center") && url.startsWith("xifu")) {
                                    sentBroadcast("bannerYKTServerce");
                                    getYktDatFromServer(mYktBeginTime);
                                } else if (url.endsWith("xifu_service_center") && url.startsWith("xifu")) {
                                    String str = getSharedPreferences("datas", MODE_PRIVATE).getString("xf_begin_time", "");
                                    getServiceCentreList(str);

                                } else if (url.endsWith("intern_page") && url.startsWith("xifu")) {
                                    Intent intern_service = new Intent(getApplicationContext(), TraineeMainActivity.class);
                                    intern_service.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                    startActivity(intern_service);
                                } else if (url.endsWith("bill_center_page") && url.startsWith("xifu")) {
                                    Intent account = new Intent(getApplicationContext(), OrderCenterNewActivity.class);
                                    account.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                    startActivity(account);

                                } else if (url.endsWith("wallet_page") && url.startsWith("xifu")) {
                                    if (isLogin) {
                                        Intent intent = new Intent();
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                        intent.setClass(getApplicationContext(), WdDepositListActivity.class);
                                        intent.putExtra("balance", ProFileEntity.getInstance(getApplicationContext()).getYjf_balance());
                                        intent.putExtra("bankCount", ProFileEntity.getInstance(getApplicationContext()).getBindedCardNum());
                                        intent.putExtra("fromBanner", "flag");
                                        startActivity(intent);
                                    } else {
                                        showToast(getContext(), getString(R.string.no_login));
                                    }
                                } else if (url.endsWith("bankcard_page") && url.startsWith("xifu")) {
                                    SuperPaymentPlugin.startBindCardList(
                                            getContext(),
                                            ProFileEntity.getInstance(getApplicationContext()).getYjf_bind_id(),
                                            0);
                                } else if (url.endsWith("drive_school_page") && url.startsWith("xifu")) {
                                    getProfile(10, "");
                                } else {
                                    Intent web = new Intent(getContext(), WebBizActivity.class);
                                    web.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                    web.putExtra("isNeedCode", false);
                                    web.putExtra("url", url);
                                    startActivity(web);


                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (result.getRetcode().equals("2002")) {
                        Config.reLogin(HomeActivity.this);
                    } else {
                        Toast.makeText(getContext(), resBody, Toast.LENGTH_SHORT).show();

                    }
                }
            }));
        }
    }

    /**
     * 获取事件流
     */
    public synchronized void getFlowEvent() {
        AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
        RequestParams params = Config.addOSInfo(getApplicationContext());
        client.addHeader("Cookie", Config.getSessionId(this));
        client.setTimeout(60000);
        client.get("https://api.walletservice.example/events_stream/external/v1/events", params, new JsonHttpResponseHandler() {
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Hides the progress dialog on both failure signatures as well as in onFinish, so
                // the dialog closes however the request ends.
                throwable.printStackTrace();
                Config.hideProgress();
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Config.hideProgress();
            }

            public void onFinish() {
                super.onFinish();
                Config.hideProgress();
            }

            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Both a 200 status and a retcode field are required; anything else falls
                    // through with no update to the card.
                    if ((statusCode == 200) && (response.has("retcode"))) {

                        if (response.getString("retcode").equals("000000")) {

                            Config.hideProgress();
                            parseEvent(response);
                        } else {
                            Toast.makeText(getApplicationContext(), response.getString("retmsg"), Toast.LENGTH_LONG).show();
                            Config.hideProgress();
                        }

                        Config.hideProgress();
                    }

                } catch (Exception e) {
                    Config.hideProgress();
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * 获取服务列表
     *
     * @param beginTime
     */

    public void getServiceCentreList(String beginTime) {

        RequestParams params = Config.addOSInfo(getApplicationContext());
        params.add("user_id", getUserId_2());
        params.put("begin_time", beginTime);
        String service_url = "https://api.walletservice.example/app/v6/xifu_service_list";
        boolean hasHttps = false;
        initHttpRequest(service_url, params, hasHttps);
        setHttpSuccess(new HttpSuccess() {
            @Override
            public void onHttpSuccess(JSONObject jsonObject) throws JSONException {
                if (isSuccessFromServer(jsonObject)) {

                    int count;
                    count = new JSONObject(jsonObject.getString("data")).getInt("count");
                    JSONArray service = new JSONArray(new JSONObject(jsonObject.getString("data")).getString("message"));
                    mServiceNewLength = service.length();
                    Intent startServicePage = new Intent(HomeActivity.this, ServiceCenterServiceActivity.class);
                    startServicePage.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                    if (mServiceNewLength != 0) {
                        startServicePage.putExtra("dataFromServer", (mServiceNewLength) + "");
                    }
                    sentBroadcast("bannerXiFuServerce");

                    startActivity(startServicePage);


                } else if (isUnLoginFromJson(jsonObject)) {
                    Config.reLogin(getContext());
                } else if (isLegalDateFromJson(jsonObject, "retmsg")) {
                    showToast(getContext(), jsonObject.getString("retmsg"));
                }

            }


        });

        setHttpFailure(new HttpFailure() {
            @Override
            public void onHttpFailure(Throwable error) {
                // Any HTTP failure shows the same please_check_network toast.
                showToast(getContext(), getString(R.string.please_check_network));
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature is called before setContentView, which Android requires for window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        //设置Activity的状态栏颜色
        StatusBarUtil.setColor(this, R.dimen.home_status_bar_color);
        // Both base-class flags are cleared before the views are built and the receiver is
        // registered.
        isNeedLock = false;
        isNeedRegistLockBroadCast = false;
        ExitApplication.getInstance().addActivity(this);
        Config.setMIUITitle(this, R.dimen.home_status_bar_color, true);
        HomeAuthCodeController.config(getApplicationContext());
        preferences = getSharedPreferences("datas", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Views and adapters are created before preViewCacheData runs, because parsing cached data
        // writes into the grid adapters.
        initViews();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.ixnenor.wallet.LOGIN_OR_LOGOUT");
        mIntentFilter.addAction("com.ixnenor.wallet.PROFILE");
        mIntentFilter.addAction("com.ixnenor.wallet.event.flow");
        // The receiver listens for three actions, but onReceive only has branches for PROFILE and
        // event.flow. It is unregistered in onDestroy.
        registerReceiver(receiver, mIntentFilter);
        preViewCacheData();
    }


    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
    }


    /**
     * 两次按返回键退出
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Two back presses within 2000 ms finish the activity. For example, a press at
                // 10000 ms shows the toast, and a second press at 11500 ms (1500 ms later)
                // finishes.
                if (System.currentTimeMillis() - mExitTime > 2000) {
                    Toast.makeText(getApplicationContext(), R.string.again_to_exit_app, Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
                break;

            default:
                return super.onKeyDown(keyCode, event);
        }
        // Returns true for back, so it does not reach the default handling; other keys do.
        return true;
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        // The event card is reloaded on every resume, including the first one after onCreate.
        getFlowEvent();

        // setAdapter resets the pager, so the virtual position is saved first and restored without
        // animation. This keeps the carousel on the same banner instead of jumping to position 0.
        if (null != mBannerDatList && mBannerDatList.size() > 0) {
            int currentItem = mViewPager.getCurrentItem();
            mImageAdapter = new ImageAdapter(mBannerDatList);
            mViewPager.setAdapter(mImageAdapter);
            mImageAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(currentItem, false);
        }
    }
}
