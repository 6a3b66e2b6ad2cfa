/*
 * Base activity that turns a tap on a business entry into the right screen. The public entry point
 * checkJavaAuthInvokeByID asks the server whether a business ID is open. If it is, getProfile
 * refreshes the user profile into the "datas" preferences and then calls gotoProjects, which
 * branches on the numeric ID. A branch may launch a screen directly, show a student-number binding
 * dialog, run a second status check that opens the returned web URL, or run the loan-status query
 * in xihaPay. isHasStuNum is recomputed on every dispatch, and the progress dialog shown at the
 * start is hidden from the callbacks' finish and failure paths.
 */
package com.ixnenor.wallet.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.NormalResultEntity;
import com.ixnenor.wallet.bean.ProFileEntity;
import com.ixnenor.wallet.http.AsycHttpEnum;
import com.ixnenor.wallet.http.AsycHttpFactory;
import com.ixnenor.wallet.http.BaseJsonResponseHandler;
import com.ixnenor.wallet.http.DisposeDataListener;
import com.ixnenor.wallet.http.ResponseCode;
import com.ixnenor.wallet.invokeitem.CheckSystemStatusById;
import com.ixnenor.wallet.ui.driving.CarHomeActivity;
import com.ixnenor.wallet.ui.loan.newxiha.activity.XihaNewApplyActivity;
import com.ixnenor.wallet.ui.loan.newxiha.activity.XihaNewCerActivity;
import com.ixnenor.wallet.ui.loan.newxiha.activity.XihaNewPayShowActivity;
import com.ixnenor.wallet.ui.loan.newxiha.activity.XihaNewReadTreadyActivity;
import com.ixnenor.wallet.ui.loan.newxiha.activity.XihaNewUploadErrorActivity;
import com.ixnenor.wallet.ui.loan.newxiha.activity.XihaNewWaitVertifyActivity;
import com.ixnenor.wallet.ui.net_recharge.NetRechargeActivity;
import com.ixnenor.wallet.ui.phone_recharge.fragment_activity.PhonePayMainFragmentActivity;
import com.ixnenor.wallet.ui.schoolpay.SchoolPayGuideActivity;
import com.ixnenor.wallet.ui.shop_to_pay.view.ShopToPayIntroduceActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ResourseUtils;
import com.ixnenor.wallet.utils.SessionLocalManager;
import com.ixnenor.wallet.zxing.CaptureActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各个业务界面的基类
 * 
 */
public class BizBase extends WBaseActivity {
	/**
	 * Login flag exposed only through its accessors; nothing else in this class reads or writes
	 * it.
	 */
	private boolean isLogin = false;

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	/**
	 * Overwritten at the start of every gotoProjects call from the profile's student number, so a
	 * value given to setHasStuNum lasts only until the next dispatch.
	 */
	private boolean isHasStuNum = false;

	public boolean isHasStuNum() {
		return isHasStuNum;
	}

	public void setHasStuNum(boolean isHasStuNum) {
		this.isHasStuNum = isHasStuNum;
	}
	//查询业务开通状态
		private void checkHomeFeeByID(String ID) {
			final CheckSystemStatusById checkStatus=new CheckSystemStatusById(ID);
			AsycHttpFactory.getInstance().
			getJavaLocalHttpEngine().
			setHeader(SessionLocalManager.getInstance().getLogionSessionId()).
			invokeAsync(checkStatus, AsycHttpEnum.POST, new BaseJsonResponseHandler(new DisposeDataListener<NormalResultEntity>() {
				@Override
				public void onFailure(NormalResultEntity responseObj) {}
				
				@Override
				public void onSuccess(NormalResultEntity responseObj) {
					// Empty data gives the generic server-error toast. With data present but a
					// non-success retcode, "2002" sends the user to log in again and any other
					// code shows the data text as the message.
					String data=responseObj.getData();
					if(!TextUtils.isEmpty(data)){
					if(responseObj.getRetcode().equals(ResponseCode.RESPONSE_SUCCESS.toNormalString())
							&&!TextUtils.isEmpty(data)){
						try {
							JSONObject jsonObject = new JSONObject(data);
							if(jsonObject.optString("biz_open_flag").equals("1")){
								Intent intent=new Intent();
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
								SharedPreferences prefs = getSharedPreferences(
										"datas", Context.MODE_PRIVATE);
								// The key is the stored username plus "ShowSchoolPayInstruction",
								// with a default of true, so the guide appears until false is
								// stored under that key. With no stored username, Java string
								// concatenation makes the key "nullShowSchoolPayInstruction".
								boolean showFlag=prefs.getBoolean(prefs.getString("username", null) + "ShowSchoolPayInstruction",
										true);
				                // The guide is shown when the flag is still true or the profile
				                // has no student number. Both targets receive the same biz_h5_url
				                // under the extra "url".
				                if(showFlag|| TextUtils.isEmpty(ProFileEntity.getInstance(getApplicationContext()).getStuempno())){
									intent.setClass(getContext(), SchoolPayGuideActivity.class);
									intent.putExtra("url", jsonObject.optString("biz_h5_url"));
									startActivity(intent);
				                }else{
				                	intent.setClass(getContext(), WebBizActivity.class);
									intent.putExtra("url", jsonObject.optString("biz_h5_url"));
									startActivity(intent);
				                }
							}else {
								Toast.makeText(BizBase.this, "业务暂未开通,敬请期待!", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else {
						if(responseObj.getRetcode().equals("2002"))
							Config.reLogin(BizBase.this);
						else
							Toast.makeText(getContext(),data, Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(getContext(), ResourseUtils.getStringByResourceId(getContext(),R.string.serve_error),Toast.LENGTH_SHORT).show();
				}
				}

				@Override
				public void onFinish() {
					Config.hideProgress();
				}
			}));
		}
		
		//查询业务开通状态
		private void checkaAutheByIDAndIsNeedCode(String ID) {
			// Same request and error handling as checkHomeFeeByID, but an open business always
			// goes straight to WebBizActivity with biz_h5_url. gotoProjects uses it for IDs 5, 16,
			// 17 and 101.
			final CheckSystemStatusById checkStatus=new CheckSystemStatusById(ID);
			AsycHttpFactory.getInstance().
			getJavaLocalHttpEngine().
			setHeader(SessionLocalManager.getInstance().getLogionSessionId()).
			invokeAsync(checkStatus, AsycHttpEnum.POST, new BaseJsonResponseHandler(new DisposeDataListener<NormalResultEntity>() {
				@Override
				public void onFailure(NormalResultEntity responseObj) {}
				
				@Override
				public void onSuccess(NormalResultEntity responseObj) {
					String data=responseObj.getData();
					if(!TextUtils.isEmpty(data)){
					if(responseObj.getRetcode().equals(ResponseCode.RESPONSE_SUCCESS.toNormalString())
							&&!TextUtils.isEmpty(data)){
						try {
							JSONObject jsonObject = new JSONObject(data);
							if(jsonObject.optString("biz_open_flag").equals("1")){
								Intent intent=new Intent();
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
								intent.setClass(getContext(), WebBizActivity.class);
								intent.putExtra("url", jsonObject.optString("biz_h5_url"));
				                startActivity(intent);
							}else {
								Toast.makeText(BizBase.this, "业务暂未开通,敬请期待!", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else {
						if(responseObj.getRetcode().equals("2002"))
							Config.reLogin(BizBase.this);
						else
							Toast.makeText(getContext(),data, Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(getContext(), ResourseUtils.getStringByResourceId(getContext(),R.string.serve_error),Toast.LENGTH_SHORT).show();
				}
				}


				@Override
				public void onFinish() {
					Config.hideProgress();
				}
			}));
		}
		
		/**
		 * Asks before binding a student number. The positive button opens YKTBindActivity with the
		 * business ID as "from"; cancel only closes the dialog.
		 */
		private void showBindYKTDialog(final int from) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.update_tips)
					.setMessage("使用该功能需要绑定学号，确认绑定吗?")
					.setNegativeButton(R.string.cancel,null)
					.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(getContext(),
									YKTBindActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
							intent.putExtra("from", from);
							startActivity(intent);
						}
					}).create().show();
		}

		/**
		 * Shows the loading dialog, which onFinish hides. ID must be decimal text, because an open
		 * business parses it with Integer.valueOf before getProfile is called.
		 */
		public void checkJavaAuthInvokeByID(final String ID) {
			Config.showProgress(this, R.string.data_loading);
			CheckSystemStatusById checkStatus = new CheckSystemStatusById(ID);
			AsycHttpFactory.getInstance()
			.getJavaLocalHttpEngine()
			.setHeader(SessionLocalManager.getInstance().getLogionSessionId())
			.invokeAsync(checkStatus, AsycHttpEnum.POST, new BaseJsonResponseHandler(new DisposeDataListener<NormalResultEntity>() {
				@Override
				public void onFailure(NormalResultEntity responseObj) {
					Toast.makeText(getContext(), ResourseUtils.getStringByResourceId(getContext(),R.string.serve_error),Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onSuccess(NormalResultEntity responseObj) {
					String data=responseObj.getData();
					if(!TextUtils.isEmpty(data)){
					if(responseObj.getRetcode().equals(ResponseCode.RESPONSE_SUCCESS.toNormalString())
							&&!TextUtils.isEmpty(data)){
						try {
							JSONObject jsonObject = new JSONObject(data);
							if(jsonObject.optString("biz_open_flag").equals("1")){
								// The server's needStuempno value is passed on as isNeedLp. Only
								// the default branch of gotoProjects reads it.
								getProfile(Integer.valueOf(ID), jsonObject.optString("needStuempno"));
							}else {
								Toast.makeText(getApplicationContext(), "暂未开放", Toast.LENGTH_SHORT).show();;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else {
						// Unlike the two private status checks, this path gives retcode "2002" no
						// special handling and simply shows the data text.
						Toast.makeText(getContext(),data, Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(getContext(), ResourseUtils.getStringByResourceId(getContext(),R.string.serve_error),Toast.LENGTH_SHORT).show();
				}
				}


				@Override
				public void onFinish() {
					Config.hideProgress();
				}
			}));
		}

	/**
	 * Posts the stored userid with no_ykt_balance=yes, the OS info from Config and the session
	 * cookie, with a 60-second timeout. On retcode "0000" it saves the profile and continues to
	 * gotoProjects with the same arguments. Every failure, finish and success path hides the
	 * progress dialog.
	 */
	public void getProfile(final int bizID,final String isNeedLp) {
		Config.showProgress(this, R.string.data_loading);
		final SharedPreferences prefs = getSharedPreferences("datas",
				Context.MODE_PRIVATE);
		AsyncHttpClient client = new AsyncHttpClient(
				Config.getSchemeRegistry());
		RequestParams params = Config.addOSInfo(getApplicationContext());
		params.put("userid", prefs.getString("userid", null));
		params.put("no_ykt_balance", "yes");
		client.addHeader("Cookie", Config.getSessionId(this));
		client.setTimeout(60 * 1000);
		client.post("https://api.wallet-service.example/app/v5/profile", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String PHPSESSID, Throwable throwable) {
						throwable.printStackTrace();
						Config.hideProgress();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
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
						try {
							if (statusCode == 200) {
								JSONObject jsonObject = response;
								if (jsonObject.has("retcode")) {
									if (jsonObject.getString("retcode").equals(
											"0000")) {
										SharedPreferences.Editor edit = prefs
												.edit();
										// The response is re-parsed from its string form and read
										// at data.real_name. A missing data object or name throws,
										// the catch below takes it, and no navigation happens.
										edit.putString(
												"currentuser",
												new JSONObject(response.toString())
														.getJSONObject(
																"data")
														.getString("real_name"));
										// The whole data object is kept as text under
										// "currentuser_profile", next to the display name in
										// "currentuser".
										edit.putString(
												"currentuser_profile",
												new JSONObject(response.toString())
														.getJSONObject(
																"data")
														.toString());
										edit.apply();
										Config.putLog(response.toString());
										// Runs only after both edits have been applied, so the
										// dispatch follows a successful profile refresh.
										gotoProjects(bizID, isNeedLp);
									} else {
										// Any non-"0000" code shows the server's retmsg. A
										// response without retcode, or a status other than 200,
										// ends with no message.
										Toast.makeText(getApplicationContext(),
												response.getString("retmsg"), 0)
												.show();
									}
									Config.hideProgress();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							Config.hideProgress();
						}
					}
				});
	}

	/**
	 * Branches on the business ID. The fast-double-click guard returns before anything else, so a
	 * second rapid tap does nothing. isHasStuNum is set from isLegalStr on the profile's student
	 * number, and the branches that need one (3, 7, 17, 101, 102) show the binding dialog when it
	 * is missing.
	 */
	public void gotoProjects(final int bizID,final String isNeedLP){
		if(isFastDoubleClick()) return;
		isHasStuNum = isLegalStr(ProFileEntity.getInstance(getApplicationContext()).getStuempno());
		
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			switch (bizID) {
			case 1:
				intent.setClass(getContext(), YKTRechargeActivity.class);
				// The analytics event id is the business ID as text, for example "1" here.
				MobclickAgent.onEvent(this, bizID + "");
				startActivity(intent);
				break;
			case 3:
				if (isHasStuNum) {
					MobclickAgent.onEvent(this, bizID + "");
					intent.setClass(getContext(),
							PhonePayMainFragmentActivity.class);
					startActivity(intent);
				} else {
					showBindYKTDialog(bizID);
				}
				break;
			case 5:
				MobclickAgent.onEvent(this, bizID + "");
				checkaAutheByIDAndIsNeedCode(bizID+"");
				break;
			case 7:
				if (isHasStuNum) {
					MobclickAgent.onEvent(this, bizID + "");
					checkHomeFeeByID(bizID+"");
				} else {
					showBindYKTDialog(bizID);
				}
				break;
			case 8:
				MobclickAgent.onEvent(this, bizID + "");
				intent.setClass(getContext(), NetRechargeActivity.class);
				startActivity(intent);
				break;
			case 9:
				// Reads the intro flag from ShopToPayIntroduceActivity's own preferences. Its
				// default is false, so the introduction opens until true is stored there. The
				// introduction path records no analytics event.
				SharedPreferences sharedPreferences = getSharedPreferences(ShopToPayIntroduceActivity.introduce, Context.MODE_PRIVATE);
				boolean isRead = sharedPreferences.getBoolean(ShopToPayIntroduceActivity.flag, false);
				if (isRead) {
					MobclickAgent.onEvent(this, bizID + "");
					intent.setClass(getContext(), CaptureActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent(this, ShopToPayIntroduceActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					startActivity(intent);
				}
				break;
			case 10:
				MobclickAgent.onEvent(this, bizID + "");
				intent.setClass(getContext(), CarHomeActivity.class);
				startActivity(intent);
				break;
			case 16:
				MobclickAgent.onEvent(this, bizID + "");
				checkaAutheByIDAndIsNeedCode(bizID+"");
				break;
			case 17:
				// Here the event is recorded before the student-number check, so it fires even
				// when the binding dialog is shown. Business 101 records it only when a number
				// exists.
				MobclickAgent.onEvent(this, bizID + "");
				if (isHasStuNum) {
					checkaAutheByIDAndIsNeedCode(bizID+"");
				} else {
					showBindYKTDialog(bizID);
				}
				break;
			case 101:
				if (isHasStuNum) {
					MobclickAgent.onEvent(this, bizID + "");
					checkaAutheByIDAndIsNeedCode(bizID+"");
				} else {
					showBindYKTDialog(bizID);
				}
				break;
			case 102:
				if (isHasStuNum) {
					// Business 102 does not go through a server open-check here; xihaPay decides
					// the screen from the loan certification status.
					xihaPay();
					MobclickAgent.onEvent(this, bizID + "");
				} else {
					showBindYKTDialog(bizID);
				}
				break;

			default:
				// The dialog is shown only when the server returned needStuempno "1" and there is
				// no student number. For example, ID 20 with "1" and an empty number gives the
				// dialog, while ID 20 with "0" opens WebBizActivity with biz_id "20".
				if (!TextUtils.isEmpty(isNeedLP) && isNeedLP.equals("1")&&!isHasStuNum) {
					showBindYKTDialog(bizID);
				} else {
					Intent intent2 = new Intent(getContext(),
							WebBizActivity.class);
					intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					intent2.putExtra("biz_id", bizID + "");
					MobclickAgent.onEvent(this, bizID + "");
					startActivity(intent2);
				}
				break;
			}

	}

	/**
	 * A stored upload-error flag sends the user straight to the error screen with no request.
	 * Otherwise the inherited request helper queries the certification status and the success and
	 * failure callbacks choose the screen.
	 */
	private void xihaPay() {
		if (isXihaNewUploadError()) {
			Intent intent = new Intent(getContext(),
					XihaNewUploadErrorActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startActivity(intent);
		} else {
			initHttpRequest("https://api.wallet-service.example/loan/app/v4/certify_status/query", com.ixnenor.wallet.utils.Config.addOSInfo(getApplicationContext()), true);
			setHttpSuccess(new HttpSuccess() {

				@Override
				public void onHttpSuccess(JSONObject response) throws JSONException {
					if (isSuccessFromServer(response)) {

						// Reads data.credit_amount_apply. A missing object or field throws
						// JSONException out of the callback, so no screen is opened.
						JSONObject object = response.getJSONObject("data").getJSONObject("credit_amount_apply");
						if (object.getString("applyed").equals("0")) {//是否已申请分期业务
							Intent intent;
							// A user who has already read the introduction goes to certification;
							// anyone else starts at the apply screen.
							if (getDbManager().isXihaReadIntroduce(getUsername())) {//首先判断是不是第一次进入
								intent = new Intent(getContext(), XihaNewCerActivity.class);
							} else {
								intent = new Intent(getContext(), XihaNewApplyActivity.class);
							}
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
							startActivity(intent);
						} else {
							// An approved application first stores the econtract text for the
							// contract-reading screen. agree "yes" then opens the payment screen,
							// and any other value opens the contract to read. Any status other
							// than SUCCESS opens the waiting-for-verification screen.
							if (object.getString("status").equals("SUCCESS")) {
								setXihaNewTreadyContent(object.getString("econtract"));
								if (object.getString("agree").equals("yes")) {
									Intent intent2 = new Intent(getContext(), XihaNewPayShowActivity.class);
									intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
									startActivity(intent2);
								} else {
									Intent intent2 = new Intent(getContext(), XihaNewReadTreadyActivity.class);
									intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
									startActivity(intent2);
								}

							} else {
								Intent intent2 = new Intent(getContext(), XihaNewWaitVertifyActivity.class);
								intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
								startActivity(intent2);
							}

						}
					} else {
						// The server's retmsg is shown when isLegalDateFromJson accepts it;
						// otherwise the fixed service-error text is shown.
						if (isLegalDateFromJson(response, "retmsg")) {
							showToast(getContext(), response.getString("retmsg"));
						} else
							showToast(getContext(), getString(R.color.biz_service_error));

					}
				}
			});
			setHttpFailure(new HttpFailure() {

				@Override
				public void onHttpFailure(Throwable throwable) {
					showToast(getContext(), getString(R.color.biz_service_error));

				}
			});

		}
	}

	/**
	 * Reads "xihanew_upload_error" from the "xihanew_sp" preferences, which defaults to false when
	 * nothing has been stored.
	 */
	public boolean isXihaNewUploadError() {

		SharedPreferences sharedPreferences = getSharedPreferences("xihanew_sp", Context.MODE_PRIVATE);
		boolean isError = sharedPreferences.getBoolean("xihanew_upload_error", false);
		return isError;

	}

	/**
	 * Stores the contract text under "xianew_tready_content" in the same "xihanew_sp" file. apply
	 * writes to disk asynchronously, but later reads in this process already see the new value.
	 */
	public void setXihaNewTreadyContent(String content) {
		SharedPreferences preferences = getSharedPreferences("xihanew_sp", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("xianew_tready_content", content);
		editor.apply();
	}
}
