/*
 * Builds the wallet home screen: a pull-to-refresh scroll view holding a list whose header is a
 * banner pager, followed by service entries and message entries. onCreateView finds the views and
 * starts separate network calls for the user avatar, three message loaders, the banner ads, the
 * service/menu module list and the credit usage, and each callback updates its own views. Message
 * callbacks rebuild the list as the server's home entries followed by localMessageList. The
 * module-list callback then starts balance queries whose results become the titles of the entries
 * with biz id 18 and 5. Banner auto-play runs on bannerHandler, a broadcast receiver reloads
 * messages, and vein-binding checks gate the QR payment flow; onPause and onDestroyView stop
 * auto-play, and onDestroyView also unregisters the receiver.
 */
package com.ixnenor.wallet.ui.five.homepage;

import android.animation.IntEvaluator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.ConfigActivityEntity;
import com.ixnenor.wallet.bean.ElectricityFeeEntity;
import com.ixnenor.wallet.bean.HomeBannerEntity;
import com.ixnenor.wallet.bean.NormalResultEntity;
import com.ixnenor.wallet.bean.ProFileEntity;
import com.ixnenor.wallet.bean.YKTGoodsInfo;
import com.ixnenor.wallet.http.BaseJsonResponseHandler;
import com.ixnenor.wallet.http.DisposeDataListener;
import com.ixnenor.wallet.http.NormalHttpModel;
import com.ixnenor.wallet.invokeitem.AppShowList;
import com.ixnenor.wallet.invokeitem.GetElectricityFeeBalance;
import com.ixnenor.wallet.invokeitem.GetHomeBanner;
import com.ixnenor.wallet.invokeitem.QueryCreditAmount;
import com.ixnenor.wallet.invokeitem.QueryGoodsInfo;
import com.ixnenor.wallet.invokeitem.QueryVeinIsNeedBind;
import com.ixnenor.wallet.newxifu.NewBizBase;
import com.ixnenor.wallet.ui.HomePageIndividualCenterActivity;
import com.ixnenor.wallet.newxifu.message.BuildMsg;
import com.ixnenor.wallet.newxifu.message.Msg.EventFlowMsg;
import com.ixnenor.wallet.newxifu.message.Msg.XifuSayMsg;
import com.ixnenor.wallet.newxifu.message.Msg.YktMsg;
import com.ixnenor.wallet.newxifu.qr.QRcodeActivity;
import com.ixnenor.wallet.ui.HistoryEventFlowActivity;
import com.ixnenor.wallet.ui.VeinBindActivity;
import com.ixnenor.wallet.ui.five.homepage.adapter.FiveHomeListAdapter;
import com.ixnenor.wallet.ui.five.homepage.adapter.HomeBannerPageAdapter;
import com.ixnenor.wallet.ui.servicecenter.ServiceCenterServiceActivity;
import com.ixnenor.wallet.ui.servicecenter.ServiceCenterYktActivity;
import com.ixnenor.wallet.ui.vein.VeinInfoActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.SharePrefenceManager;
import com.ixnenor.wallet.views.AlertDialogView;
import com.ixnenor.wallet.views.CircleImageView;
import com.ixnenor.wallet.views.FixedSpeedScroller;
import com.ixnenor.wallet.views.NoRecycleListView;
import com.ixnenor.wallet.views.PullToRefreshLayout;
import com.ixnenor.wallet.views.PullableScrollView;
import com.ixnenor.wallet.zxing.CaptureActivity;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the header and title views, as the adapter's button callback
 * through click(), and as the pull-to-refresh listener through onRefresh.
 */
public class FiveMainFragment extends Fragment implements View.OnClickListener, FiveHomeListAdapter.BtnOnClickedCallback ,PullToRefreshLayout.OnRefreshListener{

	/**
	 * Message code used by bannerHandler; startAutoPlay and stopAutoPlay remove only messages with
	 * this code.
	 */
	private static final int WHAT_AUTO_PLAY = 1000;

	CircleImageView mCirCleImageView;
	RelativeLayout mTitleBarLayout;

	private ImageButton mScanBtn;// 扫一扫

	ViewPager mViewPager;
	private NoRecycleListView mNoRecycleListView;

	private LinearLayout mPointsLayout;

	List<ConfigActivityEntity> localMessageList;//用于保存message数据

	private View mMainView;
	PullableScrollView mPullToRefreshScrollView;

	private TextView mAllFanction;
	
	/**
	 * Measured height of the scroll view, captured in click() and then used as the distance to
	 * scroll down.
	 */
	int mmPullToRefreshScrollView ;
	
	PullToRefreshLayout mPullToRefreshLayout;
	
	//默认的banner，可能有可能已广告图片为背景
	ImageView mDefaultBannerImageView;
	/**
	 * Scroll distance over which the title bar's top margin falls from 30 to 0 and the avatar
	 * shrinks toward 0.7 scale; at or beyond this distance both stay at their end values.
	 */
	int scrollLength = 200;//屏幕拖动,顶部效果拉伸幅度
	
	/**
	 * Entries from the first array of the module-list response; every list rebuild puts these
	 * first and then appends localMessageList.
	 */
	List<ConfigActivityEntity> mHomeConfigActivityEntityList = new ArrayList<ConfigActivityEntity>();
	
	FiveMainActivity mActivity;
	
	FiveHomeListAdapter mFiveHomeListAdapter;
	
	/**
	 * Entries from the second array of the module-list response; they are handed to the activity's
	 * menu and returned by getMenuDatas.
	 */
	public List<ConfigActivityEntity> mMenuConfigActivityEntityList = new ArrayList<ConfigActivityEntity>();
	
	//banner缓存数据
	ArrayList<HomeBannerEntity>  mBannerDatList = new ArrayList<HomeBannerEntity>();
	//第几次点击蒙版
	int _acount = 0;
	
	RelativeLayout mMaskingRl;
	ImageView mMaskingHead;
	ImageView mMaskingOrder;
	
	private TextView mName;
	
	/**自动轮播间隔**/
	int autoPlayDuration = 5000;
	
	
	//滚动条速率
	private int scrollDuration = 1000;
	private Dialog dialog = null;
	//信用额超额显示提示信息
	LinearLayout  home_page_cradit_toast_layout;
	//扫码
	private ImageButton  mVeinBtn;
	private ImageButton  mQrBtn;
	public static FiveMainFragment newInstance() {
		FiveMainFragment mainFragment = new FiveMainFragment();
		return mainFragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = LayoutInflater.from(getActivity()).inflate(
				R.layout.main_fragment_layout, null);
		// Runs first because every later step reads views that initViews finds and stores in
		// fields.
		initViews();//初始化视图
		getStudentInformation();//获取用户相关信息
		// The loaders started here report back through callbacks that call setDatas and addData on
		// mFiveHomeListAdapter, and that adapter is only created by initDatas two calls later.
		initMsg();//初始化message
		// Adds the banner header before initDatas sets the list adapter, since older ListView
		// versions reject addHeaderView once an adapter is set.
		setUpHeaderView();//添加顶部部分
		initDatas();
		getHomeBanner();
		getAppShowList();
		// 注册广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ixnenor.wallet.event.flow");
		filter.addAction("com.ixnenor.wallet.event.flow.form.pay.new.result");
		// Registered on the host activity, and unregistered there in onDestroyView; the first
		// action reloads messages at once, the second after a delay.
		mActivity.registerReceiver(receiver, filter);
		queryCreditAmount();
		return mMainView;
	}

	/**
	 * 根据首页条目查询一卡通余额和电费余额
	 */
	final void checkIsNeedQueryGoodsInfo(){
		// Reads the entries the adapter currently shows, so this only finds balance entries after
		// getAppShowList has set them.
		List<ConfigActivityEntity> tmpData = mFiveHomeListAdapter.getList();
		for (ConfigActivityEntity todoDat : tmpData) {
			String bizId = todoDat.getBiz_id();
			if (!TextUtils.isEmpty(bizId) && bizId.equals("18")) {
				String stuNo = ProFileEntity.getInstance(mActivity).getStudentno();
				String schoolId = ProFileEntity.getInstance(mActivity).getSchool_id();
				if (!TextUtils.isEmpty(stuNo) && !TextUtils.isEmpty(schoolId)) {
					// One query per entry with id 18; if the profile has no student number or
					// school id, the card balance query is skipped and the title keeps its "--"
					// placeholder.
					queryGoodsInfo(stuNo, schoolId);
				}
			}
			if (!TextUtils.isEmpty(bizId) && bizId.equals("5")) {
				// Fires one electricity query for each entry with id 5, so duplicate entries would
				// each start their own request.
				GetElectricityFeeBalance();
			}
		}
	}
	/**
	 * 查询电费余额
	 */
	private void GetElectricityFeeBalance(){
		// Asks for the electricity balance with the session id; on success it writes either the
		// amount or a fixed recharge prompt into the title of the id 5 entry.
		GetElectricityFeeBalance goodsBalance = new GetElectricityFeeBalance();
		NormalHttpModel<NormalResultEntity> httpModel = new NormalHttpModel<NormalResultEntity>();
		httpModel.invoke(goodsBalance, new BaseJsonResponseHandler<NormalResultEntity>(new DisposeDataListener<NormalResultEntity>() {

			@Override
			public void onFailure(NormalResultEntity tData) {
				Config.hideProgress();
			}

			@Override
			public void onFinish() {
				Config.hideProgress();
			}

			@Override
			public void onSuccess(NormalResultEntity tData) {
				
				// Only the success code is acted on; any other code leaves the title as
				// getAppShowList set it.
				if(tData.getRetcode().equals("000000")) {//查询成功
					String resData = tData.getData();
					if(!TextUtils.isEmpty(resData)) {
						ElectricityFeeEntity mElectricityFeeEntity = JSON.parseObject(resData,ElectricityFeeEntity.class);
						// existRoom equal to "1" means the amount is shown; any other value,
						// including a missing one, falls to the else branch and shows the fixed
						// prompt text.
						if(!TextUtils.isEmpty(mElectricityFeeEntity.getExistRoom()) && mElectricityFeeEntity.getExistRoom().equals("1")) {
							//数据缓存
							List<ConfigActivityEntity> resDatas = mFiveHomeListAdapter.getList();
								// addAll copies references, so the entry changed below is the same
								// object the adapter already holds; setDatas then redraws the list
								// with it.
								List<ConfigActivityEntity> tmpDatas = new ArrayList<ConfigActivityEntity>();
								if (resDatas != null && !resDatas.isEmpty()) {
									tmpDatas.addAll(resDatas);
								}
								int len = tmpDatas.size();
								for (int i = 0; i < len; i++) {
									ConfigActivityEntity entity = tmpDatas.get(i);
									String bizId = entity.getBiz_id();
									if (!TextUtils.isEmpty(bizId) && bizId.equals("5")) {
										entity.setBiz_title(mElectricityFeeEntity.getAmount());
										// Stops at the first entry with id 5, so only that one
										// gets the balance.
										break;
									}
								}
								mFiveHomeListAdapter.setDatas(tmpDatas);
						}else {
							//数据缓存
							List<ConfigActivityEntity> resDatas = mFiveHomeListAdapter.getList();
							List<ConfigActivityEntity> tmpDatas = new ArrayList<ConfigActivityEntity>();
							if (resDatas != null && !resDatas.isEmpty()) {
								tmpDatas.addAll(resDatas);
							}
							int len = tmpDatas.size();
							for (int i = 0; i < len; i++) {
								ConfigActivityEntity entity = tmpDatas.get(i);
								String bizId = entity.getBiz_id();
								if (!TextUtils.isEmpty(bizId) && bizId.equals("5")) {
									entity.setBiz_title("一键充值，火速来电");
									break;
								}
							}
							mFiveHomeListAdapter.setDatas(tmpDatas);
						}
					}
				}
			}
		}),Config.getSessionId(mActivity));
	}
	/**
	 * 通过校园一卡通进行商品查询
	 * @param stuNo 学号
	 * @param schoolId 学校id
	 */
	private void queryGoodsInfo(String stuNo, String schoolId) {
		// Queries the campus card goods info for the given student and school; on failure a toast
		// names the card balance query together with a service error text from resources.
		QueryGoodsInfo goodsInfo = new QueryGoodsInfo(stuNo,schoolId);
		NormalHttpModel<NormalResultEntity> httpModel = new NormalHttpModel<NormalResultEntity>();
		httpModel.invoke(goodsInfo, new BaseJsonResponseHandler<NormalResultEntity>(new DisposeDataListener<NormalResultEntity>() {

			@Override
			public void onFailure(NormalResultEntity tData) {
				Config.hideProgress();
				Toast.makeText(mActivity.getApplicationContext(), "查询一卡通余额"+getString(R.string.transfer_service), Toast.LENGTH_SHORT)
				.show();
			}

			@Override
			public void onFinish() {
				Config.hideProgress();
			}

			@Override
			public void onSuccess(NormalResultEntity tData) {
				if(tData.getRetcode().equals("000000")) {//查询成功
					String resData = tData.getData();
					if(!TextUtils.isEmpty(resData)) {
						// The parsed balance string becomes the title of the first entry with id
						// 18, shown in place of the "--" placeholder.
						YKTGoodsInfo goodsInfo = JSON.parseObject(resData,YKTGoodsInfo.class);
						//数据缓存
						List<ConfigActivityEntity> resDatas = mFiveHomeListAdapter.getList();
						final List<ConfigActivityEntity> tmpDatas = new ArrayList<ConfigActivityEntity>();
						if (resDatas != null && !resDatas.isEmpty()) {
							tmpDatas.addAll(resDatas);
						}
						int len = tmpDatas.size();
						for (int i = 0; i < len; i++) {
							ConfigActivityEntity entity = tmpDatas.get(i);
							String bizId = entity.getBiz_id();
							if (!TextUtils.isEmpty(bizId) && bizId.equals("18")) {
								entity.setBiz_title(goodsInfo.getBalance());
								break;
							}
						}
						mFiveHomeListAdapter.setDatas(tmpDatas);
					}
				}
				// Hides the progress here as well as in onFinish, so either path closes it.
				Config.hideProgress();
			}
		}),Config.getSessionId(mActivity));
	}
	/** 本地消息数据 */
	final void disapperareMsg(ConfigActivityEntity dat) {
		// Clears the count, label and new-message marker so the entry's badge is gone when it is
		// merged back into the message list below.
		dat.setMsg_total("");
		dat.setBiz_label("");
		dat.setNew_msg("");
		// 透传至本地DB进行分类
		localMessageList = BuildMsg.getMsgEntity(localMessageList, dat);
		// 首先展示底部默认显示的列表
		mFiveHomeListAdapter.setDatas(mHomeConfigActivityEntityList);
		// 在添加动态消息
		mFiveHomeListAdapter.addData(localMessageList);
	}

	final void initBindYHKalter() {
		// The negative button, labelled as bind now, opens VeinBindActivity with request code 20;
		// onActivityResult answers that code by opening the QR code screen when the result is 200.
		new AlertDialogView(getContext()).builder()
				.setTitle("提示").setMsg("使用二维码付款功能需要绑定静脉信息")
				.setCancelable(false)
				.setNegativeButton("马上绑定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(), VeinBindActivity.class);
						startActivityForResult(intent, 20);
					}
				})
				.setPositiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// do nothing
					}
				}).show();
	}

	//初始化列表数据以及点击时间
	private void initDatas() {
		// The adapter receives this fragment as its button callback, so its buttons call click().
		mFiveHomeListAdapter = new FiveHomeListAdapter(mActivity,this);
		mNoRecycleListView.setAdapter(mFiveHomeListAdapter);
		mNoRecycleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions count the banner header, and parent.getAdapter() is the header-aware
				// wrapper, which returns null for the header row; that case is ignored.
				ConfigActivityEntity entity = (ConfigActivityEntity) ((Adapter) parent.getAdapter()).getItem(position);
				if(entity == null) return;
				String biz_type = entity.getBiz_type();
				// biz_type is matched against three message-type string resources in order; any
				// other type is routed by biz_id in the last branch.
				if(biz_type.equals(getContext().getString(R.string.biz_msg))) {//历史交易信息
					MobclickAgent.onEvent(getContext(), "home_eventClicked");//统计点击热图
					Intent mIntent = new Intent (getContext(),HistoryEventFlowActivity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					// Clearing the badge before starting the activity means the list already shows
					// the entry as read on return.
					disapperareMsg(entity);
					startActivity(mIntent);
				}
				else if(biz_type.equals(getContext().getString(R.string.biz_xifumsg))) {//喜伴App
					MobclickAgent.onEvent(getContext(), "home_square_xifu_sey");//统计点击热图
					Intent mIntent = new Intent (getContext(),ServiceCenterServiceActivity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					// Only passes a fixed marker when there is a new message; the card branch
					// below passes the new_msg text itself instead.
					if(!TextUtils.isEmpty(entity.getNew_msg())) {
						mIntent.putExtra("dataFromServer", "hase_data");
					}
					disapperareMsg(entity);
					startActivity(mIntent);
				}
				else if(biz_type.equals(getContext().getString(R.string.biz_yktmsg))) {//校园一卡通
					MobclickAgent.onEvent(getContext(), "home_square_one_card");//统计点击热图
					Intent mIntent = new Intent (getContext(),ServiceCenterYktActivity.class);
					String new_msg = entity.getNew_msg();
					if(!TextUtils.isEmpty(new_msg)) {
						mIntent.putExtra("dataFromServer", new_msg);
					}
					mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					disapperareMsg(entity);
					startActivity(mIntent);
				}
				else {//其余的走已知的方式，通过biz_id进行操作
					MobclickAgent.onEvent(getContext(), entity.getBiz_id());//统计点击热图
					String bizId = entity.getBiz_id();
					// Id 19 runs the vein info/bind check, id 20 runs the QR payment check with
					// request code 20, and every other id is opened by NewBizBase from its biz_id.
					if(!TextUtils.isEmpty(bizId) && bizId.equals("19")) {
						queryIsBindVeinWithIntent();
					}else if(!TextUtils.isEmpty(bizId) && bizId.equals("20")) {
						queryIsBindVein(20);
					}
					else {
						NewBizBase newBizBase = new NewBizBase(); 
						newBizBase.gotoProjectByById(mActivity, entity.getBiz_id());	
					}
				}
			}
		});
	}

	// 数据消息添加
	final void initMsg() {
		// Starts from the default entries of the local message store, sorted by addSortData, so
		// the list has message rows before any loader answers.
		localMessageList = new BuildMsg(mActivity).defaultDB();
		localMessageList = (List<ConfigActivityEntity>) BuildMsg
				.addSortData(localMessageList);
		SharedPreferences sp = getContext().getSharedPreferences("datas",
				Context.MODE_PRIVATE);
		// Begin times kept in the "datas" preferences; an empty string is passed when none is
		// stored.
		String yktTime = sp.getString("ykt_begin_time", "");
		String xifuTime = sp.getString("xf_begin_time", "");
		YktMsg yktMsg = new YktMsg(mActivity);
		// Each answer is merged into localMessageList and the whole list is rebuilt, so answers
		// arriving in any order end in the same home-then-messages layout.
		yktMsg.getYktDatFromServer(yktTime, new YktMsg.YKTData() {
			@Override
			public void responseData(ConfigActivityEntity dat) {
				Config.putLog("zzg", dat.toString());
				// 透传至本地DB进行分类
				localMessageList = BuildMsg.getMsgEntity(localMessageList, dat);
				// 首先展示底部默认显示的列表
				mFiveHomeListAdapter.setDatas(mHomeConfigActivityEntityList);
				// 在添加动态消息
				mFiveHomeListAdapter.addData(localMessageList);
			}
		});// 校园一卡通

		XifuSayMsg xifuSayMsg = new XifuSayMsg(mActivity);
		xifuSayMsg.getServiceCentreList(xifuTime,new XifuSayMsg.XiFuSayData() {
					@Override
					public void responseData(ConfigActivityEntity dat) {
						Config.putLog("zzg", dat.toString());
						// 透传至本地DB进行分类
						localMessageList = BuildMsg.getMsgEntity(localMessageList, dat);
						// 首先展示底部默认显示的列表
						mFiveHomeListAdapter.setDatas(mHomeConfigActivityEntityList);
						// 在添加动态消息
						mFiveHomeListAdapter.addData(localMessageList);
					}
				});// 喜伴在说

		// The event flow loader takes no begin time; this same request is repeated by onRefresh.
		EventFlowMsg flowMsg = new EventFlowMsg(mActivity);
		flowMsg.getFlowEvent(new EventFlowMsg.EventFlowData() {
			@Override
			public void responseData(ConfigActivityEntity dat) {
				localMessageList = BuildMsg.getMsgEntity(localMessageList,dat);
				// 首先展示底部默认显示的列表
				mFiveHomeListAdapter.setDatas(mHomeConfigActivityEntityList);
				// 在添加动态消息
				mFiveHomeListAdapter.addData(localMessageList);
			}
		});// 历史交易信息
	}

	private void initViews() {
		mMaskingRl = (RelativeLayout) mMainView.findViewById(R.id.masking_rl);
		mMaskingHead = (ImageView) mMainView.findViewById(R.id.maskings_head);
		mMaskingOrder = (ImageView) mMainView.findViewById(R.id.maskings_order);
		
		//用户姓名
		mName = (TextView) mMainView.findViewById(R.id.me_name);
		mName.setOnClickListener(this);
		// The name comes from the cached profile, not from the user detail request made later.
		mName.setText(ProFileEntity.getInstance(getContext()).getReal_name());
		
		mCirCleImageView = (CircleImageView) mMainView.findViewById(R.id.img_main_logo);
		mCirCleImageView.setOnClickListener(this);
		mTitleBarLayout = (RelativeLayout) mMainView.findViewById(R.id.titlelayout);
		mScanBtn = (ImageButton) mMainView.findViewById(R.id.btn_scan);
		mScanBtn.setOnClickListener(this);
		mNoRecycleListView = (NoRecycleListView) mMainView.findViewById(R.id.lv_mainmenu);
		mPullToRefreshLayout = (PullToRefreshLayout) mMainView.findViewById(R.id.refresh_view);
		mPullToRefreshLayout.setOnRefreshListener(this);
		mPullToRefreshScrollView = (PullableScrollView) mMainView.findViewById(R.id.view_me);

		// Drives the collapsing title effect from the scroll view's vertical offset.
		mPullToRefreshScrollView
				.setPullScrollViewCallback(new PullableScrollView.PullScrollViewCallback() {
					private LinearLayout.LayoutParams statusParam;

					@Override
					public void onScrollYChanged(int l) {
						int y = Math.abs(l);
						if(scrollLength-y >0){
							// Worked example with scrollLength 200: offset -50 gives y 50 and
							// percent 150/200 = 0.75; IntEvaluator yields (int)(30 - 22.5) = 7, so
							// the top margin is 30 - 7 = 23 and the avatar scale is 0.75.
							float percent =  (float)(scrollLength-y)/(float) scrollLength;
							IntEvaluator typeEvaluator = new IntEvaluator();
							// 根据滚动比例调整标题栏边距和头像缩放
							if(percent <= 1f){
								int newAlpha = typeEvaluator.evaluate(percent, 30, 0);
								statusParam = (LinearLayout.LayoutParams) mTitleBarLayout.getLayoutParams();
								statusParam.setMargins(0, 30-newAlpha, 0, 0);
								// Below 0.7 the avatar stays at 0.7 scale, the same size used once
								// the scroll passes scrollLength.
								if(percent <= 0.7){
									mCirCleImageView.setScaleX(0.7f);
									mCirCleImageView.setScaleY(0.7f);
								}else{
									mCirCleImageView.setScaleX(percent);
									mCirCleImageView.setScaleY(percent);
								}
								mCirCleImageView.requestLayout();
								mTitleBarLayout.requestLayout();
								mPullToRefreshScrollView.requestLayout();
							}
						}else{
							// statusParam is set only by an in-range scroll, so a first event
							// already past scrollLength leaves the layout untouched.
							if(statusParam != null){
								statusParam.setMargins(0, 0, 0, 0);
								mTitleBarLayout.requestLayout();
								mCirCleImageView.setScaleX(0.7f);
								mCirCleImageView.setScaleY(0.7f);
								mPullToRefreshScrollView.requestLayout();
							}
						}
					}
				});
		
		// 信用额超出提示信息
		home_page_cradit_toast_layout = (LinearLayout) mMainView.findViewById(R.id.home_page_cradit_toast_layout);
		// Tapping the credit notice starts the vein check, while its dismiss button only hides the
		// notice for this view.
		home_page_cradit_toast_layout.setOnClickListener(this);
		mMainView.findViewById(R.id.home_page_cradit_dismiss_btn).setOnClickListener(this);
		
	}

	/** Holds the delayed reload after a payment result; onDestroyView drops one still waiting. */
	final Handler refreshHandler = new Handler();

	/** 广播接收器 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.ixnenor.wallet.event.flow")) {// 流水订单广播
				// Event flow broadcasts reload the three message sources immediately.
				initMsg();
			}else if( action.equals("com.ixnenor.wallet.event.flow.form.pay.new.result")) {
				  // 延时刷新
				// After a payment result, the message list is reloaded only after 10000 ms rather
				// than at once.
				refreshHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						initMsg();
					}
				}, 10000);
			}
		}
	};
	
	// 处理滚动部分
	private void setUpHeaderView() {
		View headerView = LayoutInflater.from(mActivity).inflate(
				R.layout.banner_header, null);
		// mViewPager must be assigned here before setSliderTransformDuration, which replaces this
		// pager's scroller through reflection.
		mViewPager = (ViewPager) headerView.findViewById(R.id.pg_banners_p);
		//设置viewpager的滚动速度
		setSliderTransformDuration(scrollDuration);
		
		// 设置page间间距
		mViewPager.setPageMargin(15);
		mPointsLayout = (LinearLayout) headerView.findViewById(R.id.linear_points);
		mDefaultBannerImageView = (ImageView)  headerView.findViewById(R.id.banner_default);
		mAllFanction = (TextView) headerView.findViewById(R.id.full_service_txt);
		mAllFanction.setOnClickListener(this);
		// The header scrolls as part of the list, so the banner and the entries move together in
		// the pull-to-refresh view.
		mNoRecycleListView.addHeaderView(headerView);
	}

	ImageView[] imageDots = null;

	/**
	 * Rebuilds one 15 by 15 dot per banner with 6 of side margin, marking dot 0 as current;
	 * imageDots indexes match banner indexes.
	 */
	private void groupPoint(int count) {
		mPointsLayout.removeAllViews();
		imageDots = new ImageView[count];

		for (int i = 0; i < imageDots.length; i++) {
			imageDots[i] = new ImageView(mActivity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					15, 15);
			params.gravity =Gravity.CENTER_HORIZONTAL;
			params.setMargins(6, 0, 6, 0);

			imageDots[i].setLayoutParams(params);
			imageDots[i].setPadding(20, 0, 20, 0);

			if (i == 0)
			{
				imageDots[i].setBackgroundResource(R.drawable.dot_cur);
			}
			else
			{
				imageDots[i].setBackgroundResource(R.drawable.dot_default);
			}

			mPointsLayout.addView(imageDots[i]);
		}
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {

			// The pager position is reduced modulo the banner count, e.g. position 1073741824 with
			// 3 banners selects dot 1; then every other dot is reset to the default image.
			final int selectItems = position % mBannerDatList.size();

			for (int i = 0; i < mBannerDatList.size(); i++) {

				imageDots[selectItems].setBackgroundResource(R.drawable.dot_cur);
				if (selectItems != i) {
					imageDots[i].setBackgroundResource(R.drawable.dot_default);
				}
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	};

	// 从中间位置开始轮播，便于左右无限滑动
	private void viewpagerEvent() {
		// Starting in the middle gives about a billion pages on each side to swipe through before
		// reaching an end.
		mViewPager.setOnPageChangeListener(pageChangeListener);
		// Integer.MAX_VALUE / 2 is 1073741823; with 3 banners that is 3 × 357913941, so
		// onPageSelected maps it to dot 0.
		mViewPager.setCurrentItem(Integer.MAX_VALUE / 2);
		setBannerWhile(mBannerDatList.size());
	}

	public List<ConfigActivityEntity> getMenuDatas() {
		// Returns the current list object; getAppShowList clears that object before assigning a
		// new one, so a reference taken earlier ends up empty after a reload.
		return mMenuConfigActivityEntityList;
	}
	
	//平滑滚动到底部,在做布局调整
	@Override
	public void click(View v) {
        // Waits for the next layout pass so the measured height is current, removes the listener
        // so it runs only once, then scrolls by that height to reach the bottom.
        mPullToRefreshScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				mmPullToRefreshScrollView = mPullToRefreshScrollView.getMeasuredHeight();
				mPullToRefreshScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				mPullToRefreshScrollView.smoothScrollBy(0, mmPullToRefreshScrollView);
			}
        });
	}

	/**
	 * 显示模块
	 */
	public void getAppShowList() {
		// The progress shown here is closed in onFinish, which also ends a running
		// pull-to-refresh.
		Config.showProgress(mActivity,R.string.loading);
		AppShowList showList = new AppShowList();
		NormalHttpModel<NormalResultEntity> httpModel = new NormalHttpModel<NormalResultEntity>();
		httpModel.invoke(
				showList,
				new BaseJsonResponseHandler<NormalResultEntity>(
						new DisposeDataListener<NormalResultEntity>() {
	
							@Override
							public void onFailure(NormalResultEntity tData) {
								
								if(mPullToRefreshLayout.isRefreshing()){
									mPullToRefreshLayout.refreshFinish(0);
								}
								
							}
	
							@Override
							public void onFinish() {
								Config.hideProgress();
								if(mPullToRefreshLayout.isRefreshing()){
									mPullToRefreshLayout.refreshFinish(0);
								}
							}
	
							@Override
							public void onSuccess(NormalResultEntity tData) {
								if (tData.getRetcode().equals("000000")) {
									String res = tData.getData();
									if(mPullToRefreshLayout.isRefreshing()){
										mPullToRefreshLayout.refreshFinish(0);
									}
									if (!TextUtils.isEmpty(res)) {
										// The data is a JSON array of two arrays: index 0 holds
										// the home entries and index 1 the menu entries.
										JSONArray array = JSON.parseArray(res);

										JSONArray homeConfigActivityList = array
												.getJSONArray(0);
										JSONArray menuConfigActivityList = array
												.getJSONArray(1);
										// Clears the old list objects before replacing them, so
										// anything still holding the previous lists sees them
										// empty.
										mHomeConfigActivityEntityList.clear();
										mMenuConfigActivityEntityList.clear();
										mHomeConfigActivityEntityList = JSON
												.parseArray(homeConfigActivityList
														.toString(),
														ConfigActivityEntity.class);
										mMenuConfigActivityEntityList = JSON
												.parseArray(
														menuConfigActivityList
																.toString(),
														ConfigActivityEntity.class);
										// 清空一卡通余额和电费余额信息
										for (int i = 0; i < mHomeConfigActivityEntityList.size(); i++) {
											ConfigActivityEntity result = mHomeConfigActivityEntityList
													.get(i);
											// Card and electricity entries start with "--" as
											// title until checkIsNeedQueryGoodsInfo fills in their
											// balances.
											if (result.getBiz_id().equals(
													"18")
													|| result.getBiz_id()
													.equals("5")) {
												result.setBiz_title("--");
											}
										}
										mFiveHomeListAdapter
												.setDatas(mHomeConfigActivityEntityList);
										// 在添加动态消息
										mFiveHomeListAdapter
												.addData(localMessageList);
										// Hands the menu entries to the host activity, which
										// builds its menu from them.
										mActivity
												.setMenuAdapter(mMenuConfigActivityEntityList);
										// Runs after setDatas because it reads the entries back
										// from the adapter.
										checkIsNeedQueryGoodsInfo();
									}
								}
							}
						}),Config.getSessionId(mActivity));
	}

	/**
	 * 首页Banner
	 */
	public void getHomeBanner() {
		// Loads the banner ads; an empty ad_infos array shows the default image, and any other
		// size is passed to parseJsonImage.
		GetHomeBanner homeBanner = new GetHomeBanner();
		NormalHttpModel<NormalResultEntity> httpModel = new NormalHttpModel<NormalResultEntity>();
		httpModel.invoke(
				homeBanner,
				new BaseJsonResponseHandler<NormalResultEntity>(
						new DisposeDataListener<NormalResultEntity>() {
	
							@Override
							public void onFailure(NormalResultEntity tData) {
	
							}
	
							@Override
							public void onFinish() {
								Config.hideProgress();
							}
	
							@Override
							public void onSuccess(NormalResultEntity tData) {
								JSONObject jsonObject = null;
								if (tData.getRetcode().equals("000000")) {
									jsonObject = JSON.parseObject(tData.getData());
									String array = jsonObject.getString("ad_infos");
									JSONArray resultarray = JSON.parseArray(array);
									if (resultarray.size() == 0) {	
										mDefaultBannerImageView.setVisibility(View.VISIBLE);
									} else {
										mDefaultBannerImageView.setVisibility(View.GONE);
										parseJsonImage(array);	
									}
								}
							}
						}),Config.getSessionId(mActivity));
	}
	
	/**
	 * 解析数据并更新ui
	 * @param array
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	final void parseJsonImage(String array ) {
		// Replaces the cached banner list, then uses the default image for a single banner or the
		// pager with dots for several.
		mBannerDatList.clear();
		mBannerDatList = (ArrayList<HomeBannerEntity>) JSON.parseArray(array,HomeBannerEntity.class);
		if(mBannerDatList.size() ==1) {
			// Clears the default background so the loaded ad shows alone; setBackground needs API
			// 16, which is what the TargetApi annotation covers.
			mDefaultBannerImageView.setBackground(null);
			Glide.with(mActivity).load(mBannerDatList.get(0).getAd_img_url_m()).placeholder(R.drawable.default_bg).
			into(mDefaultBannerImageView);
			mDefaultBannerImageView.setVisibility(View.VISIBLE);
			mDefaultBannerImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click reads the first banner from the field at click time, logs it to
					// analytics and opens its redirect URL.
					String rediger_Url = mBannerDatList.get(0).getAd_redirect_url();
					MobclickAgent.onEvent(getContext(),  "home_banner",rediger_Url);
					new NewBizBase().gotoProjectByUrl(getContext(), rediger_Url);
				}
			});
		}else {
			// Dots are built before viewpagerEvent so its page listener can index imageDots, and
			// the adapter is set after the pager starts from the middle.
			groupPoint(mBannerDatList.size()); // 添加滚动指标
			viewpagerEvent();
			HomeBannerPageAdapter mHomeBannerPageAdapter = new HomeBannerPageAdapter(mBannerDatList,mActivity);
			mViewPager.setAdapter(mHomeBannerPageAdapter);
			mHomeBannerPageAdapter.notifyDataSetChanged();
		}
	}

	// 从服务器获取用户信息 
	private void getStudentInformation() {
		// Uses its own AsyncHttpClient with OS info as parameters instead of NormalHttpModel, and
		// checks for the code "0000" rather than the six-digit success code used elsewhere.
		AsyncHttpClient client = Config.getHttpClientWithParams(getContext(),true);
		client.post("https://api.wallet-service.example/app/member/v1/get_user_detail_info",Config.addOSInfo(getContext()),
				new JsonHttpResponseHandler() 
				{
					@Override
					public void onSuccess(int statusCode, Header[] headers,	org.json.JSONObject response) {
						try {
							if (statusCode == 200 && response.has("retcode")) {
								String message = response.getString("retcode");
								if (message.equals("0000")) { // 响应成功
									org.json.JSONObject jsonObject = response.getJSONObject("data");
									String avaterUrl = jsonObject.getString("user_portrait_url") ;
									// A non-empty avatar URL is loaded and cached for onResume;
									// otherwise the bundled default header image is shown.
									if(!TextUtils.isEmpty(avaterUrl)) {
										Glide.with(getContext()).load(avaterUrl).into(mCirCleImageView);
										// 缓存数据
										SharePrefenceManager.setLoginAvaterData(getContext(), avaterUrl);
									}
									else {
										Glide.with(getContext()).load(R.drawable.header_default).into(mCirCleImageView);
									} 
								}else if (message.equals("2002")) {// SessionId无效，重新登录
									Config.reLogin(getContext());
								} 
							}
						} catch (Exception e) {
							// A parse error is printed and the progress hidden; the avatar stays
							// as it was.
							e.printStackTrace();
							Config.hideProgress();
						}
					}
				});
	}
	
	/**
	 * Checks whether vein data is bound: bound opens QRcodeActivity for a result with the given
	 * request code, not bound shows the bind dialog.
	 */
	protected void queryIsBindVein(final int request) {
		Config.showProgress(getContext(),getString(
				R.string.loading));
		QueryVeinIsNeedBind mQueryVeinIsNeedBind = new QueryVeinIsNeedBind();
		NormalHttpModel<NormalResultEntity> httpModel = new NormalHttpModel<NormalResultEntity>();
		httpModel.invoke(mQueryVeinIsNeedBind, 
				new BaseJsonResponseHandler<NormalResultEntity>(
						new DisposeDataListener<NormalResultEntity>() 
						{
							@Override
							public void onFailure(NormalResultEntity tData) {
								Config.hideProgress();
							}
							@Override
							public void onFinish() {
								Config.hideProgress();
							}
							@Override
							public void onSuccess(
									NormalResultEntity tData) {
								if (tData.getRetcode().equals("000000")) {
									Config.hideProgress();
									String isNeedBind = tData.getData();
									if(!TextUtils.isEmpty(isNeedBind)) {
										String result = JSON.parseObject(isNeedBind).getString("is_bound");
										// Only "1" and "0" are acted on; any other value, or a
										// missing one, does nothing beyond hiding the progress.
										if (!TextUtils.isEmpty(result) && result.equals("1")) {
											Intent intent = new Intent(getContext(),QRcodeActivity.class);
											startActivityForResult(intent, request);
										} else if (!TextUtils.isEmpty(result) && result.equals("0")) {
											initBindYHKalter(); //弹出提示
										}
									}
								
								}else {
									// A non-success code shows the server's message text as a
									// toast.
									Toast.makeText(getContext().getApplicationContext(),tData.getRetmsg(), Toast.LENGTH_SHORT).show();
									Config.hideProgress();
								}
							}
						}),Config.getSessionId(getContext()));
	}
	private void queryCreditAmount() {		
		// The user id comes from the "datas" preferences and is null when none is stored.
		SharedPreferences sharedata = getContext().getSharedPreferences("datas", Context.MODE_PRIVATE);
		String USerID = sharedata.getString("userid", null);
		QueryCreditAmount mQueryCreditAmount =new QueryCreditAmount(USerID);
		NormalHttpModel<NormalResultEntity> httpModel = new NormalHttpModel<NormalResultEntity>();
		httpModel.invoke(mQueryCreditAmount, new BaseJsonResponseHandler<NormalResultEntity>(
						new DisposeDataListener<NormalResultEntity>() {
							@Override
							public void onFailure(NormalResultEntity tData) {
								
							}
							@Override
							public void onFinish() {
								Config.hideProgress();
							}
							@Override
							public void onSuccess(
									NormalResultEntity tData) {
								if (tData.getRetcode().equals("000000")) {
									String res = tData.getData();
									if (!TextUtils.isEmpty(res)) {
										JSONObject jsonObj = JSON.parseObject(res);
										String credit_amount_used = jsonObj.getString("credit_amount_used");
										String credit_amount_limit = jsonObj.getString("credit_amount_limit");
										// Both amounts are parsed as floats, and the notice is
										// shown only when more than 80 percent of the limit is
										// used.
										float limit = Float.valueOf(credit_amount_limit);
										float used =  Float.valueOf(credit_amount_used);
										// Worked example: used 850 of limit 1000 gives 0.85, so
										// the notice shows; used 500 gives 0.5 and used 0 hides
										// it; a negative amount matches no branch and leaves the
										// visibility unchanged.
										if(used  == 0.0f){
											home_page_cradit_toast_layout.setVisibility(View.GONE);
										}else if(used > 0.0f) {
											float portion = used/limit ;
											if(portion > 0.8) {
												home_page_cradit_toast_layout.setVisibility(View.VISIBLE);
											}else {
												home_page_cradit_toast_layout.setVisibility(View.GONE);
											}
										}
									}
								}
							}
						}),Config.getSessionId(getContext().getApplicationContext()));
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both overloads lead to onAttachToContext; the Activity overload does so only below API
		// 23 (M).
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			onAttachToContext(activity);
		}
	}
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		onAttachToContext(context);
	}
	protected void onAttachToContext(Context context) {
		// The host must be FiveMainActivity; the cast throws for any other host, and the menu,
		// drawer and receiver code all depend on this field.
		mActivity = (FiveMainActivity) context;
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Avatar and name both open the personal center; the full service text opens the host's
		// drawer.
		switch (v.getId()) {
			case R.id.img_main_logo:
			case R.id.me_name:
				MobclickAgent.onEvent(getContext(), "home_page_avater_onclick");
				// 转向到个人中心
				Intent intent = new Intent (getContext(),HomePageIndividualCenterActivity.class);
			    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			    startActivity(intent);
				break;
			case R.id.full_service_txt:
				MobclickAgent.onEvent(getContext(), "home_page_all_func");
				mActivity.toggleDrawer();
				break;
			case R.id.home_page_cradit_toast_layout:
				MobclickAgent.onEvent(getContext(), "home_page_cradit_toast_layout");
				// 静脉注册信息查询,查询静脉是否绑定
				queryIsBindVeinWithIntent();
				break;
			case R.id.home_page_cradit_dismiss_btn:
				MobclickAgent.onEvent(getContext(), "home_page_cradit_toast_dissmiss_btn");
				// 提示布局消失
				home_page_cradit_toast_layout.setVisibility(View.GONE);
				break;
			case R.id.btn_scan:
			    // 打开扫一扫界面
			    Intent intents = new Intent(getContext(),CaptureActivity.class);
			    startActivity(intents);
			    break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A pull reloads the module list, which also ends the refresh animation, and reloads only
		// the event flow messages; the card and service messages are not reloaded here.
		getAppShowList();
		
		EventFlowMsg flowMsg = new EventFlowMsg(mActivity);
		flowMsg.getFlowEvent(new EventFlowMsg.EventFlowData() {
			@Override
			public void responseData(ConfigActivityEntity dat) {
				localMessageList = BuildMsg.getMsgEntity(localMessageList,dat);
				// 首先展示底部默认显示的列表
				mFiveHomeListAdapter.setDatas(mHomeConfigActivityEntityList);
				// 在添加动态消息
				mFiveHomeListAdapter.addData(localMessageList);
			}
		});// 历史交易信息
	}

	/**
	 * Load-more is not used; the method is empty.
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
	}
	
	/**
	 * Unregisters the receiver registered in onCreateView, drops a pending reload and stops the
	 * banner loop, so none of them reaches this view after it is gone.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 取消注册的BroadcastReceiver
		mActivity.unregisterReceiver(receiver);
		refreshHandler.removeCallbacksAndMessages(null);
		stopAutoPlay();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops auto-play while the fragment is paused; onResume starts it again when there are at
		// least two banners.
		stopAutoPlay();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Single-banner or empty lists never start auto-play, since the default image view is used
		// instead of the pager.
		if (mBannerDatList.size() > 1) {
			startAutoPlay();
		}
		//再次更新用户模块，避免上传头像后没有及时更新
		String loginAvaterUri = SharePrefenceManager.getLoginAvaterData(getContext());
		// Reloads the avatar from the cached URL so a picture changed elsewhere shows when
		// returning to this screen.
		if(!TextUtils.isEmpty(loginAvaterUri)) {
			Glide.with(getContext()).load(loginAvaterUri).into(mCirCleImageView);
		}
		
	 }
	private void setBannerWhile(int size) {
		// With at most one banner the dots row is hidden and no auto-play is scheduled.
		if (size > 1) {
			startAutoPlay();
		}else {
			mPointsLayout.setVisibility(View.GONE);
		}
	}
	/**自动轮播**/
	Handler bannerHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Each message moves one page forward with animation and posts the next one after
			// autoPlayDuration (5000 ms), so the loop keeps itself running until stopAutoPlay
			// removes the pending message.
			if (msg.what == WHAT_AUTO_PLAY) {
				if (mViewPager != null) {
					mViewPager.setCurrentItem(
							mViewPager.getCurrentItem() + 1, true);
						bannerHandler.sendEmptyMessageDelayed(WHAT_AUTO_PLAY,
								autoPlayDuration);
				}
				return false;
			}
			return false;
		}
	});
	
	private void startAutoPlay() {
		// Removing first keeps repeated starts from stacking extra messages, which would make the
		// pager advance more than once per interval.
		bannerHandler.removeMessages(WHAT_AUTO_PLAY);
		bannerHandler.sendEmptyMessageDelayed(WHAT_AUTO_PLAY, autoPlayDuration);
	}
	private void stopAutoPlay() {
		bannerHandler.removeMessages(WHAT_AUTO_PLAY);
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Visibility changes start or stop the same loop as onResume and onPause, with the same
		// two-banner rule.
		if (isVisibleToUser)
		{
			if (mBannerDatList.size() > 1) {
				startAutoPlay();
			}
		}
		else
		{
			stopAutoPlay();
		}
	}
	/**
	 * Checks vein binding: bound opens VeinInfoActivity with the user type name and type, using ""
	 * for missing values; not bound opens VeinBindActivity with request code 19.
	 */
	protected void queryIsBindVeinWithIntent() {
		Config.showProgress(getContext(),getString(
				R.string.loading));
		QueryVeinIsNeedBind mQueryVeinIsNeedBind = new QueryVeinIsNeedBind();
		NormalHttpModel<NormalResultEntity> httpModel = new NormalHttpModel<NormalResultEntity>();
		httpModel.invoke(mQueryVeinIsNeedBind, 
				new BaseJsonResponseHandler<NormalResultEntity>(
						new DisposeDataListener<NormalResultEntity>() {
							@Override
							public void onFailure(NormalResultEntity tData) {
								Config.hideProgress();
							}
							@Override
							public void onFinish() {
								Config.hideProgress();
							}
							@Override
							public void onSuccess(
									NormalResultEntity tData) {
								if (tData.getRetcode().equals("000000")) {
									Config.hideProgress();
									String isNeedBind = tData.getData();
									if(!TextUtils.isEmpty(isNeedBind)) {
										JSONObject jsonObject =JSON.parseObject(isNeedBind);
										String result = jsonObject.getString("is_bound");
										if (!TextUtils.isEmpty(result) && result.equals("1")) {
											Intent intent = new Intent(getContext(),VeinInfoActivity.class);
											String userTypeName =jsonObject.getString("user_type_name");
											intent.putExtra("user_type_name",TextUtils.isEmpty(userTypeName) ? "" :userTypeName);
											String userType =jsonObject.getString("user_type");
											intent.putExtra("user_type",TextUtils.isEmpty(userType) ? "" :userType);
											getContext().startActivity(intent);
										} else if (!TextUtils.isEmpty(result) && result.equals("0")) {
											Intent intent = new Intent(getContext(),VeinBindActivity.class);
											startActivityForResult(intent, 19);
										}
									}
								}else {
									Toast.makeText(getContext(),tData.getRetmsg(), Toast.LENGTH_SHORT).show();
									Config.hideProgress();
								}
							}
						}),Config.getSessionId(getContext().getApplicationContext()));
	}
	 @Override
	 public void onActivityResult(int requestCode, int resultCode,Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // Result code 200 means binding finished: code 20 goes straight to the QR screen, and
		 // code 19 runs the bind check again with 19, whose bound path opens QRcodeActivity.
		 if(requestCode == 20 && resultCode==200){
			 Intent intent = new Intent(getContext(),QRcodeActivity.class);
			 startActivity(intent);
		 }
		 if(requestCode == 19 && resultCode==200){
			 queryIsBindVein(19);
		 }
	 }
	 /**
	  * Swaps ViewPager's private mScroller for a FixedSpeedScroller, so page changes, including
	  * auto-play steps, take the given duration (1000 ms from scrollDuration).
	  */
	 public void  setSliderTransformDuration(int duration) {  
	      try {  
	            Field mScroller = null;  
	            // Reflection on the private field depends on the support library keeping that
	            // field name; if the lookup fails, the exception is printed and the default
	            // scroller stays.
	            mScroller = ViewPager.class.getDeclaredField("mScroller");  
	            mScroller.setAccessible(true);  
	            FixedSpeedScroller scroller  = new FixedSpeedScroller(mViewPager.getContext(),null,duration);
	            mScroller.set(mViewPager,scroller); 
	        }  
	        catch (Exception e) {  
	           e.printStackTrace();
	        }  
	    }
	}
