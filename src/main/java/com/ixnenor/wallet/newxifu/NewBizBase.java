/*
 * Turns a business entry, given by id or by URL, into a screen to open. gotoProjectByById and
 * gotoProjectByUrl store the Context and a placeholder model, then POST a status check. When the
 * server reports the entry open, the parsed model either triggers a student-number binding prompt
 * or goes to gotoProjects. gotoProjects maps xifu-prefixed URLs to native screens and sends every
 * other non-empty URL to a web page. The loan and the two service centre targets first make
 * another request and pick the activity from that reply.
 */
package com.ixnenor.wallet.newxifu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.GoToProjectModle;
import com.ixnenor.wallet.bean.NormalResultEntity;
import com.ixnenor.wallet.bean.ProFileEntity;
import com.ixnenor.wallet.db.DBManager;
import com.ixnenor.wallet.http.AsycHttpEnum;
import com.ixnenor.wallet.http.AsycHttpFactory;
import com.ixnenor.wallet.http.BaseJsonResponseHandler;
import com.ixnenor.wallet.http.DisposeDataListener;
import com.ixnenor.wallet.http.ResponseCode;
import com.ixnenor.wallet.invokeitem.CheckSystemStatusById;
import com.ixnenor.wallet.invokeitem.CheckSystemStatusByUrl;
import com.ixnenor.wallet.newxifu.individual.BizTools;
import com.ixnenor.wallet.newxifu.individual.BizTools.HttpSuccess;
import com.ixnenor.wallet.newxifu.individual.BizTools.HttpFailure;
import com.ixnenor.wallet.ui.WebBizActivity;
import com.ixnenor.wallet.ui.YKTBindActivity;
import com.ixnenor.wallet.ui.driving.CarHomeActivity;
import com.ixnenor.wallet.ui.loan.newxiha.activity.XihaNewApplyActivity;
import com.ixnenor.wallet.ui.loan.newxiha.activity.XihaNewCerActivity;
import com.ixnenor.wallet.ui.loan.newxiha.activity.XihaNewPayShowActivity;
import com.ixnenor.wallet.ui.loan.newxiha.activity.XihaNewReadTreadyActivity;
import com.ixnenor.wallet.ui.loan.newxiha.activity.XihaNewUploadErrorActivity;
import com.ixnenor.wallet.ui.loan.newxiha.activity.XihaNewWaitVertifyActivity;
import com.ixnenor.wallet.ui.net_recharge.NetRechargeActivity;
import com.ixnenor.wallet.ui.ordercenter.OrderCenterNewActivity;
import com.ixnenor.wallet.ui.phone_recharge.fragment_activity.PhonePayMainFragmentActivity;
import com.ixnenor.wallet.ui.servicecenter.ServiceCenterServiceActivity;
import com.ixnenor.wallet.ui.servicecenter.ServiceCenterYktActivity;
import com.ixnenor.wallet.ui.trainee.activity.TraineeMainActivity;
import com.ixnenor.wallet.ui.withdraw.WdDepositListActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ResourseUtils;
import com.ixnenor.wallet.utils.SessionLocalManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yiji.superpayment.SuperPaymentPlugin;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewBizBase extends BizTools {

	private String mNeedStudentNo;
	
	/**
	 * Set by gotoProjectByById and gotoProjectByUrl. gotoProjects starts every activity from this
	 * field rather than from a parameter, so it is null if gotoProjects runs before either entry
	 * point has run on this instance.
	 */
	private Context context;
	
	
	/**
	 * Starts as a placeholder built by the entry points and is replaced by the model parsed from a
	 * successful status reply.
	 */
	GoToProjectModle gotoData;
	/**
	 * 再次检查项目是否可用（根据ID）
	 * 
	 * @param context
	 * @param biz_id
	 */
	private void checkAuthInvokeByID(final Context context, final String biz_id) {
		// The progress shown here is hidden again in onFinish below.
		Config.showProgress(context, R.string.loading);
		CheckSystemStatusById systemStatusById = new CheckSystemStatusById(biz_id);
		// POSTs the id check with the login session id as header; the reply arrives on the
		// listener below.
		AsycHttpFactory.getInstance()
				.getJavaLocalHttpEngine()
				.setHeader(SessionLocalManager.getInstance().getLogionSessionId())
				.invokeAsync(systemStatusById, AsycHttpEnum.POST,
						new BaseJsonResponseHandler(new DisposeDataListener<NormalResultEntity>() {

							@Override
							public void onSuccess(NormalResultEntity responseObj) {
								String data = responseObj.getData();
								// An empty data field ends here before the retcode is checked, so
								// an error reply with no data shows only the generic no-data
								// toast.
								if (TextUtils.isEmpty(data)) {
									Toast.makeText(context,
											ResourseUtils.getStringByResourceId(context, R.string.no_datas),
											Toast.LENGTH_SHORT).show();
									return;
								}

								if (responseObj.getRetcode().equals(ResponseCode.RESPONSE_SUCCESS.toNormalString())) {
									if (!TextUtils.isEmpty(data)) {
										try {
											JSONObject mObject = new JSONObject(data);

											// Only the flag value "1" proceeds; any other value,
											// including a missing flag, gives the not-open toast.
											if (mObject.optString("biz_open_flag").equals("1")) {

												gotoData = JSON.parseObject(mObject.toString(), GoToProjectModle.class);
												// Keeps the requested id when the reply omits one.
												if (TextUtils.isEmpty(gotoData.getBiz_id())) {
													gotoData.setBiz_id(biz_id);
												}
												
												
												// The binding prompt appears only when the entry
												// demands a student number ("1") and the cached
												// profile has none; otherwise navigation proceeds
												// directly.
												if (!TextUtils.isEmpty(gotoData.getNeedStuempno())
														&& gotoData.getNeedStuempno().equals("1")
														&& TextUtils.isEmpty(ProFileEntity.getInstance(context).getStuempno())) {
													showBindYKTDialog(context,gotoData);
												} else {
													gotoProjects(gotoData);
												}
												
												

											} else {
												Toast.makeText(context, "暂未开放", Toast.LENGTH_SHORT).show();
											}

										} catch (JSONException e) {
											e.printStackTrace();
										}

									}

								} else {
									// Retcode 2002 sends the user to log in again; any other
									// failure code shows the data text as the message.
									if (responseObj.getRetcode().equals("2002")) {
										Config.reLogin(context);
									} else {
										Toast.makeText(context, data,
												Toast.LENGTH_SHORT).show();
									}
									return;
								}
							}

							// Failures are not reported to the user here.
							@Override
							public void onFailure(NormalResultEntity failObj) {

							}

							@Override
							public void onFinish() {
								Config.hideProgress();
							}

						}));
	}

	/**
	 * 再次检查项目是否可用（根据URL）
	 * 
	 * @param context
	 * @param url
	 */
	private void checkJavaAuthInvokeByUrl(final Context context, final String url) {
		// An empty URL returns before any request, so nothing is shown.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// Reply handling matches checkAuthInvokeByID except for the URL fallback and the flag
		// handling noted below.
		CheckSystemStatusByUrl systemStatusByUrl = new CheckSystemStatusByUrl(url);
		AsycHttpFactory.getInstance()
				.getJavaLocalHttpEngine()
				.setHeader(SessionLocalManager.getInstance().getLogionSessionId())
				.invokeAsync(systemStatusByUrl, AsycHttpEnum.POST,
						new BaseJsonResponseHandler(new DisposeDataListener<NormalResultEntity>() {

							@Override
							public void onSuccess(NormalResultEntity responseObj) {
								String data = responseObj.getData();
								if (TextUtils.isEmpty(data)) {
									Toast.makeText(context,
											ResourseUtils.getStringByResourceId(context, R.string.no_datas),
											Toast.LENGTH_SHORT).show();
									return;
								}

								if (responseObj.getRetcode().equals(ResponseCode.RESPONSE_SUCCESS.toNormalString())) {
									if (!TextUtils.isEmpty(data)) {
										try {
											JSONObject mObject = new JSONObject(data);
											// Here only "0" gives the not-open toast; any flag
											// other than "1" or "0" is ignored without a message.
											if (mObject.optString("biz_open_flag").equals("1")) {

												gotoData = JSON.parseObject(mObject.toString(), GoToProjectModle.class);
												// Falls back to the requested URL when the reply
												// carries none, so gotoProjects still has a target.
												if (TextUtils.isEmpty(gotoData.getBiz_h5_url())) {
													gotoData.setBiz_h5_url(url);
												}
												
												if (!TextUtils.isEmpty(gotoData.getNeedStuempno())
														&& gotoData.getNeedStuempno().equals("1")
														&& TextUtils.isEmpty(ProFileEntity.getInstance(context).getStuempno())) {
													showBindYKTDialog(context,gotoData);
												} else {
													gotoProjects(gotoData);
												}
												
												

											} else if (mObject.optString("biz_open_flag").equals("0")) {
												Toast.makeText(context, "暂未开放", Toast.LENGTH_SHORT).show();
											}

										} catch (JSONException e) {
											e.printStackTrace();
										}

									}

								} else {
									if (responseObj.getRetcode().equals("2002")) {
										Config.reLogin(context);
									} else {
										Toast.makeText(context, data,
												Toast.LENGTH_SHORT).show();
									}
									return;
								}
							}

							@Override
							public void onFailure(NormalResultEntity failObj) {

							}

							@Override
							public void onFinish() {
								Config.hideProgress();
							}

						}));
	}

	

	/**
	 * Dispatches on the model's H5 URL: a URL that starts with xifu and ends with a known page key
	 * opens the matching native screen, any other non-empty URL opens WebBizActivity, and an empty
	 * URL does nothing. For example, a URL starting with xifu and ending with net_page opens
	 * NetRechargeActivity, while one starting with https always takes the web branch.
	 */
	public void gotoProjects(final GoToProjectModle gotoData) {
		// Drops repeated taps reported by isFastDoubleClick before any screen is opened.
		if (isFastDoubleClick()) {
			return;
		}
		Intent intent = new Intent();
		String url =gotoData.getBiz_h5_url();
		if (!TextUtils.isEmpty(url)) {
			// Keys are tested in order and each needs both the prefix and the suffix;
			// school_service_center and xifu_service_center differ before service_center, so
			// neither suffix matches the other.
			if (url.endsWith("mobile_page") && url.startsWith("xifu")) {
				intent.setClass(context, PhonePayMainFragmentActivity.class);
				context.startActivity(intent);
			} else if (url.endsWith("net_page") && url.startsWith("xifu")) {
				intent.setClass(context, NetRechargeActivity.class);
				context.startActivity(intent);
			} else if (url.endsWith("loan_page") && url.startsWith("xifu")) {
				// The loan key opens no screen directly; xihaPay picks one from the applicant's
				// progress.
				xihaPay(context);
			} else if (url.endsWith("school_service_center") && url.startsWith("xifu")) {
				// Each service centre request sends its own stored begin time from the datas
				// preferences, or an empty string when none was saved.
				String begin_time = context.getSharedPreferences("datas", Context.MODE_PRIVATE).getString(
						"ykt_begin_time", "");
				getYktDatFromServer(context, begin_time);
			}else if (url.endsWith("xifu_service_center") && url.startsWith("xifu")) {
				String begin_time = context.getSharedPreferences("datas", Context.MODE_PRIVATE).getString(
						"xf_begin_time", "");
				getServiceCentreList(context, begin_time);
			}else if (url.endsWith("intern_page") && url.startsWith("xifu")) {
				intent.setClass(context, TraineeMainActivity.class);
				context.startActivity(intent);
			}else if (url.endsWith("bill_center_page") && url.startsWith("xifu")) {
				intent.setClass(context, OrderCenterNewActivity.class);
				context.startActivity(intent);
			}else if (url.endsWith("wallet_page") && url.startsWith("xifu")) {
				// Passes the cached balance and bound card count, plus a fromBanner extra set to
				// flag.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.setClass(context, WdDepositListActivity.class);
				intent.putExtra("balance", ProFileEntity.getInstance(context).getYjf_balance());
				intent.putExtra("bankCount", ProFileEntity.getInstance(context).getBindedCardNum());
				intent.putExtra("fromBanner", "flag");
				context.startActivity(intent);
			}else if (url.endsWith("bankcard_page") && url.startsWith("xifu")) {
				// Hands the cached bind id to the payment plugin's card list instead of starting
				// an activity of this app.
				SuperPaymentPlugin.startBindCardList(context, ProFileEntity.getInstance(context).getYjf_bind_id(), 0);
			}else if(url.endsWith("drive_school_page") && url.startsWith("xifu")){
				intent.setClass(context, CarHomeActivity.class);
				context.startActivity(intent);
			}
			
			
			else
			 {
				// Reached by non-xifu URLs and by xifu URLs with an unrecognised suffix;
				// isNeedCode is passed as false.
				Intent web = new Intent(context, WebBizActivity.class);
				web.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				web.putExtra("isNeedCode", false);
				web.putExtra("url", url);
				context.startActivity(web);
			}
		}
	}

	/**
	 * Fetches the campus card service list (type 1) and opens ServiceCenterYktActivity with the
	 * raw JSON array string only when the array has at least one entry; an empty list opens
	 * nothing.
	 */
	private void getYktDatFromServer(final Context context, String begin_time) {
		RequestParams params = Config.addOSInfo(context);
		params.put("userid", getUserId(context));
		params.put("type", 1);
		params.put("begin_time", begin_time);
		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
		// 30-second timeout; the session id is sent as the Cookie header.
		client.setTimeout(30000);
		client.addHeader("Cookie", Config.getSessionId(context));
		// No failure callback is overridden here, so network errors give no message.
		client.post("https://api.campuspay.example/app/v5/service_list", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (statusCode == 200 && isSuccessFromServer(response)) {
						JSONObject object = response.getJSONObject("data");
						JSONArray array = object.getJSONArray("service");
						if (array.length() > 0) {
							String dataString = array.toString();
							int mNum = array.length();
							Intent intent = new Intent(context, ServiceCenterYktActivity.class);
							if (mNum != 0) {
								intent.putExtra("dataFromServer", dataString);
							}
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
							context.startActivity(intent);
						}
					}
				} catch (JSONException e) {
					// A malformed reply is only logged; any other exception below shows the number
					// format error toast.
					e.printStackTrace();
				} catch (NumberFormatException e) {
					Toast.makeText(context, context.getString(R.string.number_format_error), Toast.LENGTH_LONG)
							.show();
					e.printStackTrace();
				} catch (Exception e) {
					Toast.makeText(context, context.getString(R.string.number_format_error), Toast.LENGTH_LONG)
							.show();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Chooses the loan screen: a recorded upload error opens the error screen with no request;
	 * otherwise the certification status from the server decides.
	 */
	private void xihaPay(final Context context) {// 判断西哈贷进度
		if (isXihaNewUploadError(context)) {
			Intent intent = new Intent(context, XihaNewUploadErrorActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			context.startActivity(intent);
		} else {
			RequestParams params = Config.addOSInfo(context);
			// The client comes from Config; each of the three onFailure overloads below shows the
			// same request-failed toast.
			Config.getHttpClientWithParams(context, true).post("https://api.campuspay.example/loan/app/v4/certify_status/query", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								JSONArray errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							NewBizBase.this.showToast(context, context.getString(R.string.biz_request_fail));
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							NewBizBase.this.showToast(context, context.getString(R.string.biz_request_fail));
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
							super.onFailure(statusCode, headers, res, throwable);
							NewBizBase.this.showToast(context, context.getString(R.string.biz_request_fail));
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							try {
								// A non-200 status or a reply without retcode opens nothing and
								// shows no message.
								if (statusCode == 200) {
									if (response.has("retcode")) {
										String retcode = response.getString("retcode");
										// Both 000000 and 0000 count as success.
										if (retcode.equals("000000") || retcode.equals("0000")) {
											JSONObject data = response.getJSONObject("data");
											JSONObject dataObject = data.getJSONObject("credit_amount_apply");
											// When applyed is "0" the local database decides: if
											// isXihaReadIntroduce is true for this username
											// XihaNewCerActivity opens, otherwise
											// XihaNewApplyActivity.
											if (dataObject.getString("applyed").equals("0")) {
												Intent intent;
												DBManager dbManager = new DBManager(context);
												if (dbManager.isXihaReadIntroduce(NewBizBase.this.getUsername(context))) {
													intent = new Intent(context, XihaNewCerActivity.class);
												} else {
													intent = new Intent(context, XihaNewApplyActivity.class);
												}
												intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
												context.startActivity(intent);
											} else {
												// With status SUCCESS the econtract text is saved to
												// preferences before either screen opens; agree
												// "yes" then leads to XihaNewPayShowActivity and any
												// other value to XihaNewReadTreadyActivity. Any
												// other status opens XihaNewWaitVertifyActivity.
												if (dataObject.getString("status").equals("SUCCESS")) {
													NewBizBase.this.setXihaNewTreadyContent(context, dataObject.getString(
															"econtract"));
													if (dataObject.getString("agree").equals("yes")) {
														Intent intent = new Intent(context, XihaNewPayShowActivity.class);
														intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
														context.startActivity(intent);
													} else {
														Intent intent = new Intent(context, XihaNewReadTreadyActivity.class);
														intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
														context.startActivity(intent);
													}
												} else {
													Intent intent = new Intent(context, XihaNewWaitVertifyActivity.class);
													intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
													context.startActivity(intent);
												}
											}
										} else {
											// The server message is shown only when
											// isLegalDateFromJson accepts retmsg; otherwise the
											// generic failure toast appears.
											if (NewBizBase.this.isLegalDateFromJson(response, "retmsg")) {
												NewBizBase.this.showToast(context, response.getString("retmsg"));
											} else {
												NewBizBase.this.showToast(context, context.getString(R.string.biz_request_fail));
											}
										}
									}
								}
							} catch (Exception e) {
								// Any parse error, such as a missing data key, is logged, the
								// progress dialog is hidden and no screen opens.
								e.printStackTrace();
								Config.hideProgress();
								return;
							}
						}
					});
		}
	}

	/**
	 * Fetches the service centre list and opens ServiceCenterServiceActivity whenever the server
	 * reports success, even for an empty list.
	 */
	public void getServiceCentreList(final Context context, String begin_time) {
		RequestParams params = Config.addOSInfo(context);
		params.add("user_id", getUserId(context));
		params.put("begin_time", begin_time);
		// Registers the handlers on BizTools, then sends the request they answer.
		setHttpSuccess(new HttpSuccess() {
			@Override
			public void onHttpSuccess(JSONObject response) throws JSONException {
				if (NewBizBase.this.isSuccessFromServer(response)) {
					JSONObject object = new JSONObject(response.getString("data"));
					int minCount = object.getInt("count");
					object = new JSONObject(response.getString("data"));
					// The message field holds a JSON string, parsed a second time into an array.
					JSONArray array = new JSONArray(object.getString("message"));
					int mNum = array.length();
					Intent intent = new Intent(context, ServiceCenterServiceActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					// Passes the number of messages, not the list: three messages give
					// dataFromServer "3"; zero messages omit the extra.
					if (mNum != 0) {
						intent.putExtra("dataFromServer", String.valueOf(mNum));
					}
					context.startActivity(intent);
				} else {
					// Not-logged-in replies go to login; other errors show retmsg when it is valid
					// and are otherwise silent.
					if (NewBizBase.this.isUnLoginFromJson(response)) {
						Config.reLogin(context);
					} else {
						if (NewBizBase.this.isLegalDateFromJson(response, "retmsg")) {
							NewBizBase.this.showToast(context, response.getString("retmsg"));
						}
					}
				}
			}
		});
		setHttpFailure(new HttpFailure() {
			@Override
			public void onHttpFailure(Throwable throwable) {
				// Any transport failure shows the network-disconnected toast.
				NewBizBase.this.showToast(context, context.getString(R.string.net_disconnect));
			}
		});
		initHttpRequest(context, "https://api.wallet.example/app/v6/xifu_service_list", params);
	}
	
	
	/**
	 * 根据Id进行uva跳转
	 */
	public void gotoProjectByById(Context context, String biz_id) {
		// Stores the context used later by gotoProjects and seeds the model with the id before the
		// check replaces it.
		this.context = context;
		gotoData = new GoToProjectModle();
		gotoData.setBiz_id(biz_id);
		
		checkAuthInvokeByID(context, biz_id);
	}

	/**
	 * 根据Url进行uva跳转
	 */
	public void gotoProjectByUrl(Context context, String url) {
		// The placeholder has no URL; on success the check fills it from the reply or from this
		// argument.
		this.context = context;
		gotoData = new GoToProjectModle();
		checkJavaAuthInvokeByUrl(context, url);
	}
	
	public void setXihaNewTreadyContent(Context context, String content) {
		// Written with apply, so the value is in memory at once and reaches disk asynchronously.
		SharedPreferences sp = context.getSharedPreferences("xihanew_sp", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("xianew_tready_content", content);
		editor.apply();
	}
	
	
	/**
	 * Cancel only closes the dialog; confirm opens YKTBindActivity carrying the pending model
	 * under the GoToProjectModle key.
	 */
	public void showBindYKTDialog(final Context context, final GoToProjectModle gotoData) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.remind);
		builder.setMessage( "使用该功能需要绑定学号，确认绑定吗?");
		builder.setNegativeButton(R.string.dialog_canel, null);
		builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(context, YKTBindActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.putExtra("GoToProjectModle", gotoData);
				context.startActivity(intent);
			}
		});
		builder.create().show();
	}

}
