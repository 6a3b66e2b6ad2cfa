/*
 * Shows a room's remaining electricity and balance and starts payment for it, in one of two modes
 * chosen by the server. Each resume runs a chain of requests: getRoomNumData checks service
 * status, then requestTypeFromServer sets ele_type, updateEleTypeViews switches panels, and
 * requestEleFromServer feeds parseEleInfo, which fills the room number and the values. ele_type,
 * bill_id and the tag on tv_ok are shared across these steps. In mode 1 gotoCharge hands bill_id
 * to a charge screen; in mode 2 the user binds a typed room, then createOrder and
 * getPayOrderDetail open the pay center. A background thread advances the round progress bar and
 * posts percentages to handler, which steps the center background through a color table.
 */
package com.ixnenor.wallet.ui.electric;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.ProFileEntity;
import com.ixnenor.wallet.bean.XihaPayStateEntity;
import com.ixnenor.wallet.ui.ProtocolActivity;
import com.ixnenor.wallet.ui.electric.view.ElecRoundProgressBar;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.views.RunningTextView;
import com.ixnenor.wallet.views.countNumber.CounterView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElecMainActivity extends ElecBaseActivity {
	 
	
	 /**
	  * Its Integer tag holds the bind state read across the class: 1 means a room is bound and the
	  * field is locked, 2 means the field is open and a tap submits it.
	  */
	 TextView tv_ok;
	 EditText  et_room_num;
	 Button chargeBtn;
	 private TextView mRoomNumText;
	
	private RelativeLayout bing_homenum_lyId;
	 CounterView mSurplusElecTxt;
	 CounterView mSurplusMoneyTxt;
	private LinearLayout ll_new_electric ;
	 private LinearLayout ll_charge_main;
	 
	private TextView tv_ele_rule;
	RunningTextView tv_value;
	 FrameLayout mCenterFragLy;
	 RelativeLayout mCenterLy;
	 ElecRoundProgressBar mPBar;
	 RelativeLayout mErrorLyId;
	 private Intent mExtraIntent;
	
	private int mFlashDefaultBgColor = 0xFFCFD8DD;//中间区域默认背景色

	 /**
	  * Stays 1 until query_ele_type replies; only 1 and 2 change the panels or what gotoCharge
	  * does, and any other value leaves both untouched.
	  */
	 int ele_type=1;
	/**
	 * Filled from the latest room info reply and sent by both gotoCharge and createOrder; it stays
	 * empty until such a reply arrives.
	 */
	private String bill_id="";
	
	

	/**
	 * One handler for every clickable view wired in initViews, dispatching on the view id.
	 */
	View.OnClickListener listener=new View.OnClickListener() {
		public void onClick(View v) {
			if(v.getId()==R.id.Textview_add){
				gotoBindElecNum();
			}else if(v.getId()==R.id.electric_home_backImg){
				goBack();
			}else if(v.getId()==R.id.Button_Charge_gotoCharge){
				gotoCharge();
			}else if(v.getId()==R.id.error_ly_id){
				// Hiding the error layer before the retry lets a new failure make it visible
				// again.
				mErrorLyId.setVisibility(View.INVISIBLE);
				getRoomNumData();
			}else if(v.getId()==R.id.Electric_Textview_rule){
				// Opens the rules page with the school id and the fixed type value the protocol
				// screen receives.
				Intent intent1 = new Intent(ElecMainActivity.this, ProtocolActivity.class);
				intent1.putExtra("school_id", ProFileEntity.getInstance(getApplicationContext()).getSchool_id());
				intent1.putExtra("type", 7);
				intent1.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent1);
			}else if(v.getId()==R.id.Textview_submit){
				 int h = Integer.parseInt(tv_ok.getTag().toString());
			        // Tag 1 (bound): reopen the field for a new room number, zero the shown
			        // balance and disable charging until a later bind succeeds.
			        if(h==1){
			        	 et_room_num.setEnabled(true);
			             tv_ok.setText(R.string.electric_textview_cancel);
			             tv_ok.setTag(2);
			             tv_value.setText("0.00");
			             chargeBtn.setEnabled(false);
			             et_room_num.setSelection(et_room_num.getText().length());
			             Config.showSoftInputNow(et_room_num);
			        }else if(h==2){
			        	  // The tag stays at 2 until bindRoom succeeds, so after a failed attempt
			        	  // the next tap submits again.
			        	if (!Config.hasInternet(ElecMainActivity.this)) {
			          		Config.showNetWorkWarring(ElecMainActivity.this);
			          		return ;
			        	}else{
			        	  Config.showProgress(ElecMainActivity.this, R.string.progress_bar_loading);
			        	  bindRoom(et_room_num.getText().toString());
			        	}
			        }
			}
		}
	};
	
	/*
	 * 进度按电量计算：电量 * 75 / 100，最小为2，最大为75
	 */
	int mCurrentProgress = 0;   //当前进度
	/**
	 * mTotalProgress is the target set from the latest electricity value, clamped to 2..75;
	 * mCurrentProgress counts up to it and is not reset in this class, so a later run only covers
	 * the range above the previous value.
	 */
	int mTotalProgress = 0;    //总进度
	int mBaseR = 6;   //进度动画中的颜色分量
	int mBaseG = 140;
	int mBaseB = 239;
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through goBack, which finishes the activity, and the event is still passed to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
	     }
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * True once either counter shows anything other than the electric_label_f placeholder, which
	 * is the case after setElecValue has filled them in.
	 */
	private boolean isFromHomeResume() {
		if (!mSurplusElecTxt.getText().toString().equals(getString(R.string.electric_label_f)) || !mSurplusMoneyTxt.getText().toString().equals(getString( R.string.electric_label_f))) {
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electric_main);
		mExtraIntent = getIntent();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When values are already on screen, the activity relaunches itself from its own intent
		// and finishes, so a fresh instance runs the whole load; otherwise it reloads in place.
		if (isFromHomeResume()) {
			startActivity(mExtraIntent.setClass(getContext(), ElecMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
			finish();
		}else {
			getRoomNumData();
		}
		MobclickAgent.onResume(this);
	}
	/**
	 * 初始化布局控件与赋值
	 */
	private void initViews() {
		chargeBtn = (Button) findViewById(R.id.Button_Charge_gotoCharge);
		ImageView backImg = (ImageView) findViewById(R.id.electric_home_backImg);
		RelativeLayout RoomNumTextView = (RelativeLayout) findViewById(R.id.Textview_add);
		tv_ele_rule = (TextView) findViewById(R.id.Electric_Textview_rule);
		tv_ok=(TextView)findViewById(R.id.Textview_submit);
		// Starting at 2 treats the room field as unbound until a reply sets it otherwise.
		tv_ok.setTag(2);
		tv_value=(RunningTextView)findViewById(R.id.Textview_value);
		
		
		et_room_num=(EditText)findViewById(R.id.EditText_Num);
		mRoomNumText = (TextView) findViewById(R.id.Textview_Addd);
		mCenterFragLy = (FrameLayout) findViewById(R.id.center_frag_ly);
		mCenterLy = (RelativeLayout) findViewById(R.id.center_ly);
		mErrorLyId = (RelativeLayout) findViewById(R.id.error_ly_id);
        bing_homenum_lyId=(RelativeLayout)findViewById(R.id.Textview_add);
        ll_charge_main=(LinearLayout)findViewById(R.id.charge_main);
         ll_new_electric=(LinearLayout)findViewById(R.id.ll_new_electric);
		mSurplusElecTxt = (CounterView) findViewById(R.id.surplus_number_txt);
		mPBar = (ElecRoundProgressBar) findViewById(R.id.roundProgressBar);
		mSurplusMoneyTxt = (CounterView) findViewById(R.id.surplus_money_number_txt);
		
		//设置事件
		backImg.setOnClickListener(listener);
		RoomNumTextView.setOnClickListener(listener);
		chargeBtn.setOnClickListener(listener);
		mErrorLyId.setOnClickListener(listener);
		tv_ele_rule.setOnClickListener(listener);
		tv_ok.setOnClickListener(listener);
		/* 以下布局代码：小分辨率屏幕下调整中间布局的位置 */
		mCenterFragLy.post(new Runnable() {
			@Override
			public void run() {
				// On screens at most 800 px tall, the frame gets fresh wrap_content params,
				// centered and bottom-aligned, with a bottom margin of minus 20 dp; at density 1.5
				// that is -30 px, moving it partly past the parent's bottom edge.
				if (getMetrics().heightPixels <= 800) {
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 0, 0, (int) -(20f * getMetrics().density));
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					mCenterFragLy.setLayoutParams(lp);
				}
			}
		});
	}
	/**
	 * 从服务器获取当前系统是否可交费或系统状态是否正常
	 * @param type 获取的状态
	 */
	private void checkSystem(int type) {
		//请求地址
		String url = "https://api.campuspay.example/app/v4/check_service";
		//参数
		RequestParams params = Config.addOSInfo(getApplicationContext());
		// busi_type is whatever the caller passes; getRoomNumData passes 5.
		params.put("userid", getUserId_2());
		params.put("busi_type", type);
		//头字段和连接时间
		AsyncHttpClient client=new AsyncHttpClient(Config.getSchemeRegistry());
		// The session cookie and the 60 s timeout are set on a new client used only for this call.
		client.addHeader("Cookie",Config.getSessionId(ElecMainActivity.this));
		client.setTimeout(60 * 1000);
		client.post(url, params, new JsonHttpResponseHandler() {
			public void onFinish() {
				super.onFinish();
			};
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (statusCode == 200) {
					Config.putLog(response.toString());
					try {
						if (response.has("retcode")) {
							String code = response.getString("retcode");
							Config.putLog("返回："+response.toString());
							// This service reports success as "0000", while the electric_biz
							// endpoints below use "000000".
							if (code.equals("0000")) {
								//返回状态值
								JSONObject object = response.getJSONObject("data");
								String systemStatus = object.getString("system_status");
								String busiStatus = object.getString("busi_status");
								String payStatus = object.getString("pay_status");
								//判断系统是否升级或者业务是否升级或者是否可交费
								if (systemStatus.equalsIgnoreCase("no") && busiStatus.equalsIgnoreCase("no") && payStatus.equalsIgnoreCase("no")) {
									// The progress dialog opened by getRoomNumData stays up on
									// this path; the handlers in requestTypeFromServer hide it.
									chargeBtn.setEnabled(true);
									//系统状态正常，才去获取缴费类型
									requestTypeFromServer();
								}else {
									Config.hideProgress();
									chargeBtn.setEnabled(false);
									Toast.makeText(getApplicationContext(), R.string.electric_system_warn_, Toast.LENGTH_SHORT).show();
								}	
							} else if(code.equals("2002")){
								Config.hideProgress();
								Config.reLogin(ElecMainActivity.this);
							}else{
								Config.hideProgress();
								Toast.makeText(getApplicationContext(), response.getString("retmsg"),Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						// A missing data object or status key lands here and hides the dialog
						// without a message.
						Config.hideProgress();
						e.printStackTrace();
					}
				}
			}
			// The three onFailure overloads cover text, JSON object and JSON array error bodies;
			// only the first two show a message.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Config.putLog("--系统状态--获取失败---");
				throwable.printStackTrace();
				Config.hideProgress();
				Config.showThrowableMsg(throwable, getApplicationContext());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Config.putLog("--系统状态---获取失败---JSONObject---"+statusCode);
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Config.hideProgress();
				Config.showThrowableMsg(throwable, getApplicationContext());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				Config.putLog("--系统状态---获取失败---JSONArray---");
				Config.hideProgress();
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
	/**
	 * 从服务器获取当前系缴费类型
	 */
	final void requestTypeFromServer() {
		AsyncHttpClient client = Config.getHttpClientWithParams(this, true);
		String url = "https://api.campuspay.example/external/electric_biz/v1/query_ele_type";
		RequestParams params = Config.addOSInfo(getApplicationContext());
		client.post(url, params, new JsonHttpResponseHandler() {
			//成功后回调
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (statusCode == 200) {
					Config.putLog("XXXXXXXXXXXY服务器连接成功YY一卡通充值YYYYYYYYYY");
					try {
						if (response.has("retcode")) {
							String code = response.getString("retcode");
							Config.putLog("返回碼："+code);
							if (code.equals("000000")) {
								Config.putLog("=========="+response.toString());
								//服务返回，请求成功后的操作
								JSONObject object=response.getJSONObject("data");
								 // ele_type must be set before the next two calls, because the
								 // panel switch and parseEleInfo both branch on it.
								 ele_type=object.getInt("type");
								 //更新缴费类型对应的界面
								 updateEleTypeViews();
								 //发起电量查询
								 requestEleFromServer();
							}else if(code.equals("2002")){
								Config.reLogin(ElecMainActivity.this);
							}else{
								Toast.makeText(getApplicationContext(), response.getString("retmsg"),Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Config.hideProgress();
					}
				}
			}
			// 服务器错误回调
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				Config.putLog("XXXXXXXXXXXY服务器连接失敗YYYYYYYYYYYY");
				throwable.printStackTrace();
				Config.hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Config.putLog("XXXXXXXXXXXY服务器连接失敗JSONObjectYYYYYYYYYYYY"+statusCode);
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Config.hideProgress();
			}
			// onFinish runs after either outcome, so the loading dialog is hidden whether the type
			// query succeeds or fails.
			@Override
			public void onFinish() {
				super.onFinish();
				Config.hideProgress();
			}			
		});
	
	}
	
	/**
	 * 更新缴费类型对应的界面
	 * ele_type：1 一次性缴费  2 预付费
	 */
	final void updateEleTypeViews() {
		// With any type other than 1 or 2, the panel visibility and button label stay as they
		// already were.
		if(ele_type==1){
	       //隐藏预付费缴费界面，显示一次性缴费界面
	       ll_new_electric.setVisibility(View.GONE);
	       //一次性缴费
	       bing_homenum_lyId.setVisibility(View.VISIBLE);
	       //显示金额和电量
	       ll_charge_main.setVisibility(View.VISIBLE);
	       //设置显示标签为缴费
	       chargeBtn.setText(R.string.electric_void_charge);
		}else if(ele_type==2){
		   //显示预付费缴费界面，隐藏一次性缴费界面
		   ll_new_electric.setVisibility(View.VISIBLE);
		   bing_homenum_lyId.setVisibility(View.GONE);
		   
		   //隐藏金额和电量
		   ll_charge_main.setVisibility(View.GONE);
		   //设置显示标签为续费
		   chargeBtn.setText(R.string.recharge);
		}
	}
	
	/**
	 * 从服务器获取当前电量
	 */
	final void requestEleFromServer() {
		// showTxtAni animates only while both counters still show the placeholder, so later
		// refreshes skip it.
		showTxtAni();
		AsyncHttpClient client = Config.getHttpClientWithParams(this, true);
		String url = "https://api.campuspay.example/external/electric_biz/v1/query_room_ele_info";
		RequestParams params = Config.addOSInfo(getApplicationContext());
		// No room id is sent; the reply supplies room_id along with the quantity, balance and bill
		// id.
		client.post(url, params, new JsonHttpResponseHandler() {
			//成功后回调
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (statusCode == 200) {
					Config.putLog("XXXXXXXXXXXY服务器连接成功YY一卡通充值YYYYYYYYYY");
					try {
						if (response.has("retcode")) {
							String code = response.getString("retcode");
							Config.putLog("返回碼："+code);
							if (code.equals("000000")) {
								Config.putLog("=========="+response.toString());
								parseEleInfo(response);
							}else if(code.equals("2002")){
								Config.reLogin(ElecMainActivity.this);
							}else{
								Toast.makeText(getApplicationContext(), response.getString("retmsg"),Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Config.hideProgress();
					}
				}
			}
			// 服务器错误回调
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				Config.putLog("XXXXXXXXXXXY服务器连接失敗YYYYYYYYYYYY");
				throwable.printStackTrace();
				Config.hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Config.putLog("XXXXXXXXXXXY服务器连接失敗JSONObjectYYYYYYYYYYYY"+statusCode);
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Config.hideProgress();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				Config.hideProgress();
			}			
		});
	
	}
	/**
	 * 更新余额和电量
	 * @param sydl   剩余电量
	 * @param syje    余额
	 */
	private void updateEleInfo(String sydl,String syje){
		if(ele_type==1){
			   // Maps electricity to a progress target in 2..75. For example, 40 gives 40*75/100 =
			   // 30; 200 gives 150, capped at 75; 2.5 gives 1.875, truncated to 1 and raised to 2.
			   int t = (int) (Double.parseDouble(sydl)*75/100);
		        mTotalProgress =  t < 75 ? t : 75;
		        mTotalProgress =  mTotalProgress <= 2 ? 2 : mTotalProgress;
		        //必须要设置为可见，否则不会刷新界面
		        mPBar.setVisibility(View.VISIBLE);
				// Each call starts a new thread that steps mCurrentProgress toward the target
				// about every 20 ms.
				new Thread(new ProgressRunable()).start();
				mErrorLyId.setVisibility(View.INVISIBLE);
				// setElecValue reads mTotalProgress to time its counters, so the target has to be
				// set first.
				setElecValue(sydl,syje);
				mSurplusElecTxt.clearAnimation();
				mSurplusMoneyTxt.clearAnimation();
		}else if(ele_type==2){
		   // Prepaid mode shows only the balance. An empty value shows a dash, and charging is
		   // enabled only for a balance above zero while a room is bound.
		   if (TextUtils.isEmpty(syje)) {
			  	tv_value.setText("——");
			  }else{
		    // A balance that is not a number throws here; parseEleInfo catches only JSONException,
		    // so the exception reaches the catch in requestEleFromServer's onSuccess.
		    tv_value.playNumber(Double.valueOf(Double.parseDouble(syje)));
		    if(Double.parseDouble(syje)>0 && Integer.parseInt(tv_ok.getTag().toString())==1){
		    	chargeBtn.setEnabled(true);
		    }else{
		    	chargeBtn.setEnabled(false);
		    }
				
		}
		}
		
	}
	/**
	 * 解析电量信息
	 */
	final void parseEleInfo(JSONObject response) {
		// All four keys are read before any view changes, so a missing key leaves the screen as it
		// was.
		try {
			JSONObject ele_info=response.getJSONObject("data");
			String room_id=ele_info.getString("room_id");
			String sydl=ele_info.getString("ele_quantity");
			String syje=ele_info.getString("ele_balance");
			bill_id=ele_info.getString("bill_id");
			//执行刷新房间号和电量余额
			setRoomNumDataAndRefElec(room_id);
			//执行刷新动画
			updateEleInfo(sydl, syje);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Runs only when the local database holds a room number for the current user, and uses the
	 * base class's request helpers instead of an AsyncHttpClient, reading sydl and syje from data.
	 */
	private void refreshElecNum() {
		if (isLegalStr(getDbManager().getRoomNumValue(getUsername()))) {
			showTxtAni();
			RequestParams params = Config.addOSInfo(getApplicationContext());
			params.put("userid", getUserId_2());
			params.put("room_id", getDbManager().getRoomNumValue(getUsername()));
			params.put("stuempno", ProFileEntity.getInstance(getApplicationContext()).getStuempno());
			params.put("school_id", ProFileEntity.getInstance(getApplicationContext()).getSchool_id());
			initHttpRequest(Config.ELEC_QUERY_URL, params, true);
			setHttpSuccess(new HttpSuccess() {
				public void onHttpSuccess(JSONObject response) throws JSONException {
					if (isSuccessFromServer(response)) {
						//根据电量计算百分比
						int t = (int) (Double.parseDouble(response.getJSONObject("data").getString("sydl"))*75/100);
				        mTotalProgress =  t < 75 ? t : 75;
				        mTotalProgress =  mTotalProgress <= 2 ? 2 : mTotalProgress;
				        mPBar.setVisibility(View.VISIBLE);
						new Thread(new ProgressRunable()).start();
						mErrorLyId.setVisibility(View.INVISIBLE);
						setElecValue(response.getJSONObject("data").getString("sydl"), response.getJSONObject("data").getString("syje"));
						// Returning skips the error layer; a failure code falls through and shows
						// it after any retmsg toast.
						return ;
					}else {
						if(isLegalDateFromJson(response, "retmsg")){
							showToast(getContext(), response.getString("retmsg"));
						}
					}
					mErrorLyId.setVisibility(View.VISIBLE);
				}
			});
			setHttpFinish(new HttpFinish() {
				public void onHttpFinish() {
					mSurplusElecTxt.clearAnimation();
					mSurplusMoneyTxt.clearAnimation();
				}
			});
			setHttpFailure(new HttpFailure() {
				public void onHttpFailure(Throwable throwable) {
					mErrorLyId.setVisibility(View.VISIBLE);
					return ;
				}
			});
		}
	}
	/**
	 * 从服务器获取房间号
	 */
	private void requestRoomIdFromServer() {
		// A successful reply without data still calls setRoomNumDataAndRefElec, passing an empty
		// room id.
		showTxtAni();
		RequestParams params = Config.addOSInfo(getApplicationContext());
		params.add("userid", getUserId_2());
		initHttpRequest(Config.ELEC_GET_ROOM_NAME, params, true);
		setHttpSuccess(new HttpSuccess() {
			public void onHttpSuccess(JSONObject response) throws JSONException {
				mErrorLyId.setVisibility(View.INVISIBLE);
				String data="";
				if (isSuccessFromServer(response)) {
					if (isLegalDateFromJson(response, "data")) {
						JSONObject ss=response.getJSONObject("data");
						data=ss.getString("room_id");
					}
					//设置房间号并刷新电量余额
					setRoomNumDataAndRefElec(data);
				}
			}
		});
		
		setHttpFailure(new HttpFailure() {
			public void onHttpFailure(Throwable throwable) {
				mErrorLyId.setVisibility(View.VISIBLE);
				return ;
			}
		});
		setHttpFinish(new HttpFinish() {
			public void onHttpFinish() {
				mSurplusElecTxt.clearAnimation();
				mSurplusMoneyTxt.clearAnimation();
			}
		});
	}
	/**
	 * 检查网络后先查询系统状态，再获取缴费类型和电量
	 */
	final void getRoomNumData() {
		// The center block is shown and set back to the default color before the network check, so
		// the color animation restarts from the default.
		mCenterLy.setVisibility(View.VISIBLE);
		mCenterLy.setBackgroundColor(mFlashDefaultBgColor);
		
		if (!Config.hasInternet(this)) {
			Config.showNetWorkWarring(this);
		} else {
			Config.showProgress(this, R.string.progress_bar_loading);
		   // Starts the request chain; 5 is sent as busi_type.
		   checkSystem(5);
		}
	}
	/**
	 * On success this locks the field, sets the tag to 1, enables charging and reloads room info,
	 * whose reply may disable charging again if the balance is not above zero.
	 */
	final void bindRoom(String roomid){
		//请求地址
		AsyncHttpClient client = Config.getHttpClientWithParams(this, true);
		String url = Config.ELEC_BIND_ROOMID;
		//提交参数
		RequestParams params = Config.addOSInfo(getApplicationContext());
		params.put("room_id", roomid);
		client.post(url, params, new JsonHttpResponseHandler() {
			//成功后回调
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (statusCode == 200) {
					Config.putLog("XXXXXXXXXXXY服务器连接成功YY一卡通充值YYYYYYYYYY");
					try {
						if (response.has("retcode")) {
							String code = response.getString("retcode");
							Config.putLog("返回碼："+code);
							if (code.equals("000000")) {
								Config.putLog("=========="+response.toString());
								et_room_num.setEnabled(false);
								tv_ok.setText(R.string.electric_textview_bind);
								tv_ok.setTag(1);
								chargeBtn.setEnabled(true);
								//重新发起电量查询
								requestEleFromServer();
							}else if(code.equals("2002")){
								Config.reLogin(ElecMainActivity.this);
							}else{
								Toast.makeText(getApplicationContext(), response.getString("retmsg"),Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Config.hideProgress();
					}
				}
			}
			// 服务器错误回调
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				Config.putLog("XXXXXXXXXXXY服务器连接失敗YYYYYYYYYYYY");
				throwable.printStackTrace();
				Config.hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Config.putLog("XXXXXXXXXXXY服务器连接失敗JSONObjectYYYYYYYYYYYY"+statusCode);
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Config.hideProgress();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				Config.hideProgress();
			}			
		});
	}
	
	final void goBack() {
		finish();
	}

	final void gotoBindElecNum() {
		// mExtraIntent is the launch intent itself, changed in place, so extras added here or in
		// gotoCharge (such as bill_id) stay on it for later launches, including the restart in
		// onResume.
		Intent intent = mExtraIntent;
		intent.setClass(getContext(), ElecBindRoomNumActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * With a target of 30 the loop runs 30 steps, about 600 ms of sleep in all, and sends a last
	 * percentage of 30/75*100 = 40.
	 */
	private class ProgressRunable implements Runnable {
		@Override
		public void run() {
			while (mCurrentProgress < mTotalProgress) {
				mCurrentProgress++;
				mPBar.setProgress(mCurrentProgress);
                mBaseR = (int) (mBaseR+0.307);
                mBaseG = (int) (mBaseG+1.227);
                mBaseB = (int) (mBaseB+2.053);
				try {
					Thread.sleep(20);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				// Scales progress 0..75 to 0..100; 75 gives 100.
				msg.what = (int) (mCurrentProgress / 75.0 * 100);
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Background colors picked by handler in proportion to progress; the last entry is reached
	 * only at progress 75.
	 */
	int[] mCenterBgColorArr = new int[]{-16281874, -16281363, -16215316, -16215061, -16149015, -16082457, -16148504, -16081946,
			-16015900, -16015389, -15949342, -15948831, -15882785, -15815971, -15815460, -15882274, -15749414,
			-15748903, -15682856, -15682345, -15681835, -15615788, -15615277, -15549230, -15416371, -15482162,
			-15482673, -15548719, -15415860, -15349813, -15349302, -15283255, -15282745, -15216954, -15216443,
			-15215932, -15149885, -15149630, -15083583, -15016515, -15082817, -15016259, -15083328, -15017026,
			-14950212, -14949957, -14949702, -14883911, -14883399, -14883144, -14882889, -14817097};
	final void gotoCharge() {
		// Mode 1 opens the charge screen with bill_id; mode 2 creates a prepaid order; any other
		// type does nothing.
		if(ele_type==1){
			Intent intent = mExtraIntent;
			Config.putLog("*****"+mExtraIntent.getStringExtra("profile_data"));
			intent.putExtra("bill_id", bill_id);
			intent.setClass(getContext(), ElecChargeActivity.class);
			startActivity(intent);
		}
		else if(ele_type==2){
			createOrder();
		}
	}
	
	/**
	 * Built on the main thread, so messages sent from ProgressRunable's thread change the
	 * background there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A percentage of 40 selects index (length - 1) * 0.4, truncated; 100 selects the last
			// color.
			int currentPosition = (int) ((double) (mCenterBgColorArr.length - 1) * msg.what / 100.0);
			mCenterLy.setBackgroundColor(mCenterBgColorArr[currentPosition]);
		}
	};

	final void setElecValue(String value, String vlaue2) {
		// Animates only while both counters still show the placeholder, so values already on
		// screen are not replayed.
		if (mSurplusElecTxt.getText().toString().equals(getString(R.string.electric_label_f)) && mSurplusMoneyTxt.getText().toString().equals(getString(R.string.electric_label_f))) {
			double numEle = Double.parseDouble(value);
			float speed;
			// Speed tiers by electricity: below 50 gives 4, below 100 gives 5, below 130 gives 6,
			// below 160 gives 7, and anything else gives 8.
			if (numEle < 50) {
				speed = 4f;
			} else if (numEle >= 50 && numEle < 100) {
				speed = 5f;
			} else if (numEle >= 100 && numEle < 130) {
				speed = 6f;
			} else if (numEle >= 130 && numEle < 160) {
				speed = 7f;
			}else{
				speed = 8f;
			}
			// The interval is the target times 20 divided by value/speed; for 40 units with target
			// 30 and speed 4, that is 600 / 10 = 60 ms.
			long time = (long) ((mTotalProgress*20)/(numEle/speed));
			mSurplusElecTxt.setAutoStart(false);
			mSurplusElecTxt.setStartValue(0);
			mSurplusElecTxt.setEndValue(Float.parseFloat(value));
			mSurplusElecTxt.setIncrement(speed);
			mSurplusElecTxt.setTimeInterval(time);
			mSurplusElecTxt.start();
			
			// The balance counter reuses the speed and interval derived from the electricity
			// value, so both run on the same timing.
			mSurplusMoneyTxt.setAutoStart(false);
			mSurplusMoneyTxt.setStartValue(0);
			mSurplusMoneyTxt.setEndValue(Float.parseFloat(vlaue2));
			mSurplusMoneyTxt.setIncrement(speed);
			mSurplusMoneyTxt.setTimeInterval(time);
			mSurplusMoneyTxt.start();
		}
	}

	final void setRoomNumDataAndRefElec(String roomNum) {
		// Mode 1 shows the room id or the unbound label and stores a bound room for the current
		// user.
		if(ele_type==1){
     mRoomNumText.setText(isLegalStr(roomNum) ? roomNum : getResources().getString(R.string.electric_unbind));
	if (isLegalStr(roomNum)) {
		XihaPayStateEntity entity = new XihaPayStateEntity();
		entity.setUsername(getUsername());
		entity.setRoomNum(roomNum);
		// Updates the stored record when one exists for this user, otherwise adds one.
		if (getDbManager().hasXihaStatue(entity)) {
			getDbManager().updateXihaState(entity);
		} else {
			getDbManager().addXihaStatue(entity);
		}
		}
		     
		}else if(ele_type==2){
			// Mode 2 fills the field and sets tag 1 with the field locked for a bound room;
			// otherwise it sets tag 2, opens the field and disables charging.
			if(isLegalStr(roomNum)){
				et_room_num.setText(roomNum);
    		    tv_ok.setText(R.string.electric_textview_bind);
    		    tv_ok.setTag(1);
    		    et_room_num.setEnabled(false);
			}else{
				et_room_num.setText(getResources().getString(R.string.electric_unbind));
				tv_ok.setText(R.string.electric_textview_cancel);
    		    tv_ok.setTag(2);
    		    et_room_num.setEnabled(true);
    		    chargeBtn.setEnabled(false);
			}
		}
		
	}
	/**
	 * 数值尚未加载时播放等待动画
	 */
	private void showTxtAni() {
		// One Animation instance is started on both counters; clearAnimation in the request
		// handlers stops it.
		if (mSurplusMoneyTxt.getText().toString().equals(getString(R.string.electric_label_f)) && mSurplusElecTxt.getText().toString().equals(getString(R.string.electric_label_f))) {
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim);
			mSurplusElecTxt.startAnimation(anim);
			mSurplusMoneyTxt.startAnimation(anim);
		}
	}
	/**
	 * 创建订单
	 */
	private void createOrder() {
		// The amount is the text currently shown in tv_value and is sent as-is, together with the
		// room field's text and bill_id.
		RequestParams params = Config.addOSInfo(getContext());
		params.put("school_id", ProFileEntity.getInstance(getApplicationContext()).getSchool_id());
		//获取显示的电量余额
		params.put("amount", tv_value.getText().toString());
		params.put("room_id", et_room_num.getText().toString());
		params.put("bill_id", bill_id);
		initHttpRequest("https://api.campuspay.example/external/electric_biz/v1/create_order", params,true);
		setHttpSuccess(new HttpSuccess() {
			public void onHttpSuccess(JSONObject response) throws JSONException {
				Config.putLog(response);
				if (isSuccessFromServer(response)) {
					// Both order numbers come from the reply's data object and are passed on to
					// the order detail query.
					String orderNo = getValueFromJson(response.getJSONObject("data"), "order_no");
					String bizNo = getValueFromJson(response.getJSONObject("data"), "biz_no");
					getPayOrderDetail(orderNo, bizNo);
					return ;
				}
				showValueFromJson(response, "retmsg");
			}
		});
	}
	
	final void getPayOrderDetail(String orderNo, String bizNo) {
		// Builds its own client with the session cookie and a 30 s timeout; the waiting dialog it
		// shows is hidden in onFinish.
		AsyncHttpClient myClient = new AsyncHttpClient(Config.getSchemeRegistry());
		myClient.setTimeout(30 * 1000);
		myClient.addHeader("Cookie", Config.getSessionId(getContext()));
		String url = "https://api.campuspay.example/order_center/external/v1/query_order_info";
		Config.showProgress(getContext(), R.string.waiting_pay_msg);
		RequestParams params = Config.addOSInfo(getContext());
		params.put("order_no", orderNo);
		params.put("biz_no", bizNo);
		myClient.post(url, params, new JsonHttpResponseHandler() {
			public void onFinish() {
				super.onFinish();
				Config.hideProgress();
			};
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (statusCode == 200) {
					try {
						if (isSuccessFromServer(response)) {
							// getPayCenterIntent builds the pay center launch from this reply;
							// JSON errors and other exceptions show different toasts.
							startActivity(getPayCenterIntent(response));
						}else {
							showValueFromJson(response, "retmsg");
						}
					} catch (JSONException e) {
						showToast(getContext(), getString(R.string.json_parsing_error));
						e.printStackTrace();
					}catch (Exception e) {
						showToast(getContext(), getString(R.string.parse_pay_info_me));
						e.printStackTrace();
					}
				}
			}
		});
	}
}
