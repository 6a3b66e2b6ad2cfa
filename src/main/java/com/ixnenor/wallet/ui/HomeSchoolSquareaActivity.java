package com.ixnenor.wallet.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.adapter.HomeGridViewAdapter;
import com.ixnenor.wallet.bean.CenterInfo;
import com.ixnenor.wallet.bean.ConfigActivityEntity;
import com.ixnenor.wallet.bean.MessageNewEntity;
import com.ixnenor.wallet.bean.NormalResultEntity;
import com.ixnenor.wallet.bean.ProFileEntity;
import com.ixnenor.wallet.http.AsycHttpEnum;
import com.ixnenor.wallet.http.AsycHttpFactory;
import com.ixnenor.wallet.http.BaseJsonResponseHandler;
import com.ixnenor.wallet.http.DisposeDataListener;
import com.ixnenor.wallet.http.ResponseCode;
import com.ixnenor.wallet.invokeitem.AppHomeList;
import com.ixnenor.wallet.ui.servicecenter.ServiceCenterServiceActivity;
import com.ixnenor.wallet.ui.servicecenter.ServiceCenterYktActivity;
import com.ixnenor.wallet.utils.BizAreaEnum;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.ixnenor.wallet.utils.MyApplication;
import com.ixnenor.wallet.utils.ObservableScrollView;
import com.ixnenor.wallet.utils.ResourseUtils;
import com.ixnenor.wallet.utils.ScrollViewListener;
import com.ixnenor.wallet.utils.SessionLocalManager;
import com.ixnenor.wallet.views.MyGridView;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSchoolSquareaActivity extends BizBase implements View.OnClickListener,ScrollViewListener{

    private LinearLayout service_hot_layout;
    private TextView home_square_top_desc_tv,home_square_top_name_tv,home_square_top_hot_more,home_square_alias_tv;
    private ImageView mHotTopImageView,mXiFiSayIv,mOneCardIv;

    private long mExitTime;

    private List<ConfigActivityEntity> mConfigActivityEntityList = new ArrayList<>();
    private List<ConfigActivityEntity> mTopConfigActivityEntityList = new ArrayList<>();
    private List<ConfigActivityEntity> mBootomConfigActivityEntityList = new ArrayList<>();

    private HomeGridViewAdapter mGridViewAdapter;

    private MyGridView mGridView;
    private ConfigActivityEntity topHotEntity;

    private int imageHeight;
    private ImageView mBgImageView;
    private TextView home_square_title_layout;

    RelativeLayout home_xifu_say_message_rl;
    private TextView mXiFiSaydMessageTv;

    private SharedPreferences mPreference;
    private String mServiceBeginTime;
    private String mServiceServiceDataStr;
    private int mServiceNewLength;

    RelativeLayout home_one_card_message_rl;
    private TextView mOneCardMessageTv;
    String mYktBeginTime;
    String mYktServiceDataStr;
    int    mYktServiceNewLength;

    public static final String BANNER_XIFU_SERVERCE = "bannerXiFuServerce";
    public static final String BANNER_YKT_SERVERCE="bannerYKTServerce";
    public static final String SERVICE_SERVICE_LAST_TITLE = "serviceLastTitle";
    public static final String SERVICE_TOTAL_VALUE = "serviceTotalValue";
    public static final String SERVICE_YKT_LAST_TITLE = "yktLastTitle";

    BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.ixnenor.wallet.PROFILE")) {
                getYktDatFromServer(mYktBeginTime);
            }
            if(action.equals(BANNER_XIFU_SERVERCE)) {
                home_xifu_say_message_rl.setVisibility(View.GONE);
            }
            if(action.equals(BANNER_YKT_SERVERCE)) {
                home_one_card_message_rl.setVisibility(View.GONE);
            }

        }
    };
    private void copyToNewDbList(){
        List<CenterInfo> xfnewsList = getDbManager().query("xfnews");
        ArrayList<MessageNewEntity> needPushList = new ArrayList<MessageNewEntity>();
        for (CenterInfo news : xfnewsList) {
            MessageNewEntity messageEntity = new MessageNewEntity();
            messageEntity.setBusiType(news.getTitle());
            messageEntity.setMessageIcon(news.getImage_url());
            messageEntity.setMessageDescription(news.getText_abstract());
            messageEntity.setMessageContent(news.getText_url());
            messageEntity.setPushMessageTime(news.getCreate_time());
            messageEntity.setOther1(news.getSchool_id());
            messageEntity.setPushType("4");
            messageEntity.setMesssageType("2");
            needPushList.add(messageEntity);
        }
        getDbManager().addServiceService(needPushList);
    }
    final void getYktDatFromServer(String begt_time){
        RequestParams params = Config.addOSInfo(getApplicationContext());
        params.put("userid",getUserId_2());
        params.put("type",1);
        params.put("begin_time", begt_time);

        AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
        client.setTimeout(30000);
        client.addHeader("Cookie", Config.getSessionId(getContext()));

        client.post("https://api.wallet.example/app/v5/service_list", params,new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable,
                        errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable,
                        errorResponse);
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                boolean hasNew = true;

                try {
                    if (statusCode == 200 && isSuccessFromServer(response)) {
                        JSONArray jsonArray = response.getJSONObject("data")
                                .getJSONArray("service");
                        if (jsonArray.length() > 0) {
                            //保存数据
                            mYktServiceDataStr = jsonArray.toString();
                            mYktServiceNewLength = jsonArray.length();
                            int messageCount = getDbManager().getYktReadCount(getUsername());
                            String msgTitle = jsonArray.getJSONObject(mYktServiceNewLength - 1).getString("title");
                            if (mYktServiceNewLength > 0) {
                                if (mYktServiceNewLength == 1 && messageCount != 1) {
                                    showYktCount(msgTitle);
                                } else if (messageCount == 0) {
                                    showYktCount(msgTitle);
                                } else if (messageCount == mYktServiceNewLength) {
                                    hasNew = false;
                                } else {
                                    if (mYktServiceNewLength > messageCount) {
                                        mYktServiceNewLength = mYktServiceNewLength - messageCount;
                                    }
                                    showYktCount(msgTitle);

                                }
                            }

                        }
                        if (jsonArray.length() == 0) {
                            hasNew = false;
                        }



                        modifyMsgLengthFromBroadCast(hasNew);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    showToast(getContext(), getString(R.string.got_error_data_format_from_server));
                    e.printStackTrace();
                } catch (Exception e) {
                    showToast(getContext(), getString(R.string.got_unknow_error_from_server));
                    e.printStackTrace();

                }

            }
        });

    }
    private void initViews(){
        mPreference = getSharedPreferences("datas", MODE_PRIVATE);
        mOneCardIv=(ImageView)findViewById(R.id.home_square_one_card);
        mXiFiSayIv=(ImageView)findViewById(R.id.home_square_xifu_sey);
        mOneCardMessageTv=(TextView)findViewById(R.id.home_square_one_card_tv);

        mXiFiSaydMessageTv=(TextView)findViewById(R.id.home_square_xifu_sey_tv);
        home_one_card_message_rl=(RelativeLayout)findViewById(R.id.home_square_one_card_message_rl);
        home_xifu_say_message_rl=(RelativeLayout)findViewById(R.id.home_square_xifu_sey_message_rl);

        service_hot_layout = (LinearLayout)findViewById(R.id.service_hot_layout);
        service_hot_layout.setVisibility(View.GONE);
        home_square_top_hot_more = (TextView)findViewById(R.id.home_square_top_hot_more);
        home_square_top_hot_more.setOnClickListener(this);
        mHotTopImageView = (ImageView)findViewById(R.id.home_square_top_hot_iv);
        home_square_alias_tv = (TextView)findViewById(R.id.home_square_name);
        home_square_top_desc_tv = (TextView)findViewById(R.id.home_square_top_desc_tv);
        home_square_top_name_tv = (TextView)findViewById(R.id.home_square_top_hot_activity_name);
        home_square_title_layout = (TextView)findViewById(R.id.home_square_title_layout);
        mBgImageView = (ImageView)findViewById(R.id.home_square_head);

        mGridView = (MyGridView)findViewById(R.id.gridview);

        mGridViewAdapter = new HomeGridViewAdapter(HomeSchoolSquareaActivity.this);
        mGridView.setAdapter(mGridViewAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConfigActivityEntity bean = (ConfigActivityEntity) parent.getAdapter().getItem(position);
                checkJavaAuthInvokeByID(bean.getBiz_id());
                MobclickAgent.onEvent(HomeSchoolSquareaActivity.this, bean.getBiz_id() + "");
            }
        });
    }

    private void loadSchoolBgImage(){
        String school_id=ProFileEntity.getInstance(this).getSchool_id();

        if(!TextUtils.isEmpty(school_id)){
            home_square_alias_tv.setText(ProFileEntity.getInstance(this).getSchool_name());
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("https://api.wallet.example");
            stringBuffer.append("/static/xifu_files/schools/school_");
            stringBuffer.append(school_id);
            stringBuffer.append("/school_background.png");
            Glide.with(getApplicationContext()).load(stringBuffer.toString()).placeholder(R.drawable.grxx_tx).into(mBgImageView);
        }

    }



	 final void modifyMsgLengthFromBroadCast(boolean hasNew){
		 if (hasNew) {
	            Intent intent = new Intent(
	                    "com.ixnenor.wallet.NEWSNUMBER");
	            intent.putExtra("serviceTotalValue", mServiceNewLength+mYktServiceNewLength);

	            sendBroadcast(intent);
	            }
	 }
     final void parseActivityData(String json){
        if (!TextUtils.isEmpty(json)) {
            mConfigActivityEntityList.clear();
            mConfigActivityEntityList = JSON.parseArray(json, ConfigActivityEntity.class);
            mTopConfigActivityEntityList.clear();
            mBootomConfigActivityEntityList.clear();
            for (int i = 0; i < mConfigActivityEntityList.size(); i++) {
                ConfigActivityEntity bean = mConfigActivityEntityList.get(i);
                if (bean.getBiz_area().equals(BizAreaEnum.AREA3.toNormalString())){
                    mTopConfigActivityEntityList.add(bean);
                }else if (bean.getBiz_area().equals(BizAreaEnum.AREA4.toNormalString())){
                    mBootomConfigActivityEntityList.add(bean);
                }
            }
            if (!mTopConfigActivityEntityList.isEmpty()){
                topHotEntity = mTopConfigActivityEntityList.get(0);
                updateHotAreaView(topHotEntity);
            }
            if (!mBootomConfigActivityEntityList.isEmpty()){
                if(mBootomConfigActivityEntityList.size()<=3){
                    mGridViewAdapter.setDatas(mBootomConfigActivityEntityList);
                }
                else{
                    List<ConfigActivityEntity> c=mBootomConfigActivityEntityList.subList(0, 3);
                    mGridViewAdapter.setDatas(c);
                }

            }

        }
    }
    final void parserXiFiMessage(JSONObject response) throws JSONException{

        int serviceTotalLength = (new JSONObject(response.getString("data"))).getInt("count");
        boolean hasNew = true;
        if (serviceTotalLength > 0) {
            String newsMessage = new JSONObject(response.getString("data"))
                    .getString("message");

            JSONArray jsonArray = new JSONArray(newsMessage);
            mServiceServiceDataStr = jsonArray.toString();
            mServiceNewLength = jsonArray.length();
            int messageCount = getDbManager().getServiceReadCount(getUsername());
            String msgTitle = jsonArray.getJSONObject(0).getString("push_type")
                    .equals("4")?(new JSONObject(
                    jsonArray.getJSONObject(0).getString("message")).getString("title"))
                    : (jsonArray.getJSONObject(0).
                    has("busi_type") ? jsonArray.getJSONObject(0).getString("busi_type") : "");
            if (mServiceNewLength > 0) {
                if (mServiceNewLength == 1 && messageCount != 1) {
                    showServiceCount(msgTitle);
                    hasNew = true;
                } else if (messageCount == 0) {
                    showServiceCount(msgTitle);
                    hasNew = true;
                } else if (messageCount == mServiceNewLength) {
                    hasNew = false;
                } else {
                    hasNew = true;
                    if (mServiceNewLength > messageCount) {
                        mServiceNewLength = mServiceNewLength - messageCount;
                    }
                    showServiceCount(msgTitle);

                }
            }
        }
        if (serviceTotalLength == 0) {
            hasNew = false;
        }
        modifyMsgLengthFromBroadCast(hasNew);

	   if (isLegalDateFromJson(response, "retmsg")) {
		   showToast(getContext(),
		   response.getString("retmsg"));
	   }
    }
    private void querySchoolBiz(){
        AppHomeList appHomeList = new AppHomeList("3,4");

        AsycHttpFactory.getInstance().getJavaLocalHttpEngine().setHeader(SessionLocalManager.getInstance().getLogionSessionId())
                .invokeAsync(appHomeList, AsycHttpEnum.POST, new BaseJsonResponseHandler((new DisposeDataListener<NormalResultEntity>() {

                    @Override
                    public void onSuccess(NormalResultEntity BaseObject) {
                        String data = BaseObject.getData();
                        if(!TextUtils.isEmpty(data)){
                            if (BaseObject.getRetcode().equals(ResponseCode.RESPONSE_SUCCESS.toNormalString())) {
                                if(!TextUtils.isEmpty(data)){
                                    parseActivityData(data);
                                }
                            }else if(BaseObject.getRetcode().equals("2002")){
                                Config.reLogin(HomeSchoolSquareaActivity.this);
                            }else{
                                Toast.makeText(getContext(),data,Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(getContext(), ResourseUtils.getStringByResourceId(getContext(),R.string.place_get_square_data_failed),Toast.LENGTH_SHORT).show();

                        }

                    }

                    @Override
                    public void onFailure(NormalResultEntity BaseObject) {

                    }

                    @Override
                    public void onFinish() {

                    }
                })));
    }
    private void showServiceCount(String msgTitle){

        mXiFiSaydMessageTv.setText(String.valueOf(mServiceNewLength));

        home_xifu_say_message_rl.setVisibility(View.VISIBLE);
    }
    final void showYktCount(String msgTitle){
        mOneCardMessageTv.setText(String.valueOf(mYktServiceNewLength));
        home_one_card_message_rl.setVisibility(View.VISIBLE);


    }


    private void updateHotAreaView(ConfigActivityEntity bean){
        if (bean != null){
            service_hot_layout.setVisibility(View.VISIBLE);
            home_square_top_desc_tv.setText(bean.getBiz_desc());
            home_square_top_name_tv.setText(bean.getBiz_name());
            Glide.with(getApplicationContext()).load(bean.getBiz_icon_url()).into(mHotTopImageView);
            service_hot_layout.setOnClickListener(this);
        }else{
            home_square_top_desc_tv.setText("");
            home_square_top_name_tv.setText("");
        }
    }
    /**
     * 读取服务中心列表的请求
     * @param begt_time
     */
    public void getServiceCentreList(String begt_time) {
        AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
        String url = "https://api.wallet.example/app/v6/xifu_service_list";

        RequestParams params = Config.addOSInfo(getApplicationContext());
        params.put("user_id", getUserId_2());
        params.put("begin_time", begt_time);
        client.addHeader("Cookie", Config.getSessionId(HomeSchoolSquareaActivity.this));
        client.setTimeout(60000);
        client.post(url, params, new JsonHttpResponseHandler() {
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                // 返回格式不是 json 的
                throwable.printStackTrace();
                Config.hideProgress();
            }

            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                Config.putLog("XXXXXXXXXXXY服务器连接失敗JSONObjectYYYYYYYYYYYY"
                        + statusCode);
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Config.hideProgress();

            }

            @Override
            public void onFinish() {
                super.onFinish();
                Config.hideProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                Config.hideProgress();
                if (statusCode == 200) {
                    Config.putLog("XXXXXXXXXXXY服务器注册连接成功YYYYYYYYYYYY");
                    try {
                        if (response.has("retcode")) {
                            String resultCode = response.getString("retcode");
                            Config.putLog("返回碼：" + resultCode);
                            if (resultCode.equals("0000")) {
                                Config.hideProgress();
                                parserXiFiMessage(response);
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        response.getString("retmsg")
                                                .toString(), Toast.LENGTH_LONG)
                                        .show();
                                Config.hideProgress();
                                return;
                            }

                        }
                    } catch (Exception e) {
                        Config.hideProgress();
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_square_top_hot_more:
                MobclickAgent.onEvent(HomeSchoolSquareaActivity.this, "home_square_top_hot_more");
                Intent intent = new Intent(HomeSchoolSquareaActivity.this, All_Biz_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("list", (Serializable) mConfigActivityEntityList);
                startActivity(intent);
                break;
            case R.id.service_hot_layout:
                if(topHotEntity!=null)checkJavaAuthInvokeByID(topHotEntity.getBiz_id());
                break;
            case R.id.home_square_xifu_sey:
                MobclickAgent.onEvent(HomeSchoolSquareaActivity.this, "home_square_xifu_sey");
                Intent xifi_intent = new Intent(HomeSchoolSquareaActivity.this,
                        ServiceCenterServiceActivity.class);
                xifi_intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                home_xifu_say_message_rl.setVisibility(View.GONE);
                if (mServiceNewLength != 0) {
                    xifi_intent.putExtra("dataFromServer", mServiceNewLength + "");
                }
                startActivity(xifi_intent);
                break;
            case R.id.home_square_one_card:
                MobclickAgent.onEvent(HomeSchoolSquareaActivity.this, "home_square_one_card");
                Intent one_intent = new Intent(HomeSchoolSquareaActivity.this,
                        ServiceCenterYktActivity.class);
                home_one_card_message_rl.setVisibility(View.GONE);
                if (mYktServiceNewLength != 0) {
                    one_intent.putExtra("dataFromServer", mYktServiceDataStr);
                }
                one_intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(one_intent);
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_squarea);
        ExitApplication.getInstance().addActivity(this);
        this.isNeedRegistLockBroadCast = false;
        this.isNeedLock = false;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixnenor.wallet.CHANGEPAGER");
        filter.addAction("com.ixnenor.wallet.LOGIN_OR_LOGOUT");
        filter.addAction("com.ixnenor.wallet.PROFILE");//////个人信息广播
        filter.addAction(BANNER_XIFU_SERVERCE);
        registerReceiver(receiver, filter);
        isNeedLock = false;
        initViews();
        querySchoolBiz();
        loadSchoolBgImage();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(getApplicationContext(),
                        R.string.exit_app_context, Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                MyApplication.getInstance().isFromScreenOff=false;
                finish();
                ExitApplication.getInstance().exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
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

        mYktBeginTime = mPreference.getString("ykt_begin_time", "");
        mServiceBeginTime = mPreference.getString("xf_begin_time", "");
        mServiceNewLength=0;
        mYktServiceNewLength=0;
        getServiceCentreList(mServiceBeginTime);//上来就获取就行了，服务
        getYktDatFromServer(mYktBeginTime);//上来就获取就行了
        if(!getDbManager().isServiceCopySuccess()){
            copyToNewDbList();
        }
    }
    @Override
    public void onScrollChanged(ObservableScrollView view, int x, int y,
                                int oldx, int oldy) {
        if (y <= 0) {
            home_square_title_layout.setBackgroundColor(Color.argb(0, 68, 138, 255));
        } else if (y > 0 && y <= imageHeight) {
            float scale = (float) y / imageHeight;
            float alpha = (255 * scale);

            home_square_title_layout.setBackgroundColor(Color.argb((int) alpha, 68, 138, 255));
        } else {
            home_square_title_layout.setBackgroundColor(Color.argb(255, 68, 138, 255));
        }
    }
}
