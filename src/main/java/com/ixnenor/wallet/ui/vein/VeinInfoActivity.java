/*
 * Shows a user's vein-payment information screen. Profile fields come from the ProFileEntity
 * singleton, and the user id comes from the "datas" shared preferences. onCreate queries credit
 * amounts and whether a repayment can be made; each onResume refreshes the bound bank card and the
 * vein-pay enabled state. Taps go through onClick. Enabling vein pay first checks for a bound
 * card, then either enables it or offers the bank setting web page. The repay button submits
 * repay_amount, which submitIsRepayAble stored earlier, and opens the pay center. A shared
 * progress dialog is shown and hidden through Config's static methods.
 */
package com.ixnenor.wallet.ui.vein;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.BindedCardsEntity;
import com.ixnenor.wallet.bean.GoToProjectModle;
import com.ixnenor.wallet.bean.NormalResultEntity;
import com.ixnenor.wallet.bean.ProFileEntity;
import com.ixnenor.wallet.http.BaseJsonResponseHandler;
import com.ixnenor.wallet.http.DisposeDataListener;
import com.ixnenor.wallet.http.NormalHttpModel;
import com.ixnenor.wallet.http.PlatformApiController;
import com.ixnenor.wallet.invokeitem.EnableVeinPay;
import com.ixnenor.wallet.invokeitem.QueryCreditAmount;
import com.ixnenor.wallet.invokeitem.VeinPayIsBind;
import com.ixnenor.wallet.newxifu.individual.model.BankCardAmountItem;
import com.ixnenor.wallet.newxifu.individual.model.GetBankSettingUrlItem;
import com.ixnenor.wallet.newxifu.ui.NoTitleWebViewActivity;
import com.ixnenor.wallet.ui.PayCenterActivity;
import com.ixnenor.wallet.ui.YKTBindActivity;
import com.ixnenor.wallet.ui.car.view.StudentCarWebviewActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.views.AlertDialogView;
import com.ixnenor.wallet.views.TitleBar;
import com.ixnenor.wallet.views.TitleBar.TextAction;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class VeinInfoActivity extends Activity implements OnClickListener {

	private TextView activity_vein_info_vip_type_right_tv;
	private TextView activity_vein_can_use_credit_tips_tv;
	TextView activity_vein_can_use_credit_tv;
	TextView activity_vein_used_credit_tv;
	private TextView activity_vein_name_tv;
	private TextView activity_vein_info_student_vein_ritght_tv;
	private TextView activity_vein_info_stumpno_right_iv;
	TextView activity_vein_info_bind_card_right_tv;
	TextView activity_vein_info_active_vein_right_tv;
	private TitleBar mTitleBar;
	/**
	 * Starts empty. onCreate overwrites it with the stored "userid", or null when that key is
	 * absent, before sending the credit and repay requests that include it.
	 */
	private String mUserId = "";
	/**
	 * Starts hidden and disabled in initView; only submitIsRepayAble's response makes it visible
	 * or enabled.
	 */
	Button vein_info_credit_pay_btn;
	/**
	 * Written only by submitIsRepayAble's response and read by submitCreditRepay. The repay button
	 * is enabled only after that write, so a repay tap sends the value from the latest check.
	 */
	String repay_amount = "";

	/**
	 * 方法描述：开通静脉支付
	 */
	final void enableVeinPay(String open_no) {
		// The only caller passes "1", and only after a bound card is found. On retcode "000000"
		// the row shows the enabled label and clicks are turned off, so the flow cannot start
		// again. Any other retcode toasts the server message. The progress dialog is hidden on
		// every path, and again in onFinish.
		EnableVeinPay enableVeinPay = new EnableVeinPay(open_no);
		NormalHttpModel normalHttpModel = new NormalHttpModel();
		normalHttpModel.invoke(enableVeinPay, new BaseJsonResponseHandler(
				new DisposeDataListener<NormalResultEntity>() {

					@Override
					public void onSuccess(NormalResultEntity resultModel) {
						if (resultModel.getRetcode().equals("000000")) {
							Config.hideProgress();
							activity_vein_info_active_vein_right_tv
									.setText("已开通");
							activity_vein_info_active_vein_right_tv
									.setClickable(false);
						} else {
							Toast.makeText(VeinInfoActivity.this,
									resultModel.getRetmsg(),
									Toast.LENGTH_SHORT).show();
							Config.hideProgress();
						}
					}

					@Override
					public void onFailure(NormalResultEntity responseObj) {
						Config.hideProgress();
					}

					@Override
					public void onFinish() {
						Config.hideProgress();
					}

				}), Config.getSessionId(this));
	}

	/**
	 * 方法描述：开通静脉支付前查询是否绑定银行卡
	 */
	private void getBandCardAmountBeforeOpenVein() {
		// Sends the same card query as getBandCardAmount but uses the result as a gate. A
		// non-empty binded_cards list calls enableVeinPay("1"); an empty list shows the bind-card
		// prompt. Only retcode "0000" is handled. Empty data only relabels the card row, and
		// failures or JSON errors leave the screen unchanged.
		BankCardAmountItem infoItem = new BankCardAmountItem("0");
		NormalHttpModel httpModel = new NormalHttpModel();
		httpModel.invoke(infoItem, new BaseJsonResponseHandler(
				new DisposeDataListener<NormalResultEntity>() {

					@Override
					public void onSuccess(NormalResultEntity resultModel) {
						if (resultModel.getRetcode().equals("0000")) {
							String result_json = resultModel.getData();
							if (!TextUtils.isEmpty(result_json)) {
								try {
									JSONObject object = new JSONObject(
											result_json);
									String bindcards_array = object
											.getString("binded_cards");
									List<BindedCardsEntity> entities = new ArrayList<BindedCardsEntity>();
									// fastjson turns the array string into entities; this result
									// replaces the empty ArrayList created just above.
									entities = JSON.parseArray(bindcards_array,
											BindedCardsEntity.class);
									if (entities.size() > 0) {
										// 已绑定银行卡
										enableVeinPay("1");
									} else {
										// 未绑定银行卡
										initBindYHKalter();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								activity_vein_info_bind_card_right_tv
										.setText("未绑定银行卡");
							}
						}
					}

					@Override
					public void onFailure(NormalResultEntity responseObj) {

					}

					@Override
					public void onFinish() {

					}
				}), Config.getSessionId(this));
	}

	/**
	 * 方法描述：获取已绑定的银行卡并显示
	 */

	private void getBandCardAmount() {
		// Shows the first bound card as bank name, two spaces, then the last four characters of
		// its number. An empty list or empty data shows the not-bound label instead. Other
		// retcodes leave the row's current text.
		BankCardAmountItem infoItem = new BankCardAmountItem("0");
		NormalHttpModel httpModel = new NormalHttpModel();
		httpModel.invoke(infoItem, new BaseJsonResponseHandler(
				new DisposeDataListener<NormalResultEntity>() {

					@Override
					public void onSuccess(NormalResultEntity resultModel) {
						if (resultModel.getRetcode().equals("0000")) {
							String result_json = resultModel.getData();
							if (!TextUtils.isEmpty(result_json)) {
								try {
									JSONObject object = new JSONObject(
											result_json);
									String bindcards_array = object
											.getString("binded_cards");
									List<BindedCardsEntity> entities = new ArrayList<BindedCardsEntity>();
									entities = JSON.parseArray(bindcards_array,
											BindedCardsEntity.class);
									if (entities.size() > 0) {
										// 已绑定银行卡
										BindedCardsEntity entity = entities
												.get(0);
										String cardNumber = entity
												.getBankCardNo();
										// Takes characters from length-4 up to length. For
										// "1234567890123456" that is indices 12 to 15, so the row
										// ends in "3456".
										String car_format = cardNumber.subSequence(
												cardNumber.length() - 4,
												cardNumber.length()).toString();
										activity_vein_info_bind_card_right_tv
												.setText(entity.getBankName()
														+ "  "
														+ car_format);
									} else {
										// 未绑定银行卡
										activity_vein_info_bind_card_right_tv
												.setText("未绑定银行卡");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								activity_vein_info_bind_card_right_tv
										.setText("未绑定银行卡");
							}
						}
					}

					@Override
					public void onFailure(NormalResultEntity responseObj) {

					}

					@Override
					public void onFinish() {

					}
				}), Config.getSessionId(this));
	}

	/**
	 * 方法描述：获取银行卡设置页面地址并打开
	 */
	final void getBankSettingUrl() {
		// Shows a loading dialog, asks the server for the bank setting page address, and opens it
		// in NoTitleWebViewActivity under the "url" extra. A retcode other than "000000", empty
		// data or an empty bank_list_url opens nothing. The dialog is then hidden by onFinish or
		// onFailure.
		Config.showProgress(VeinInfoActivity.this,
				getString(R.string.loadingTitle));
		GetBankSettingUrlItem infoItem = new GetBankSettingUrlItem();
		NormalHttpModel httpModel = new NormalHttpModel();
		httpModel.invoke(infoItem, new BaseJsonResponseHandler(
				new DisposeDataListener<NormalResultEntity>() {
					@Override
					public void onSuccess(final NormalResultEntity resModel)
							throws JSONException {
						if (resModel.getRetcode().equals("000000")) {
							Config.hideProgress();
							final String result = resModel.getData();
							if (!TextUtils.isEmpty(result)) {
								final String bank_list_url;
								final JSONObject jsonObject = new JSONObject(
										result);
								bank_list_url = (String) jsonObject
										.get("bank_list_url");
								// The intent is built before the url check but started only when
								// the url is non-empty.
								Intent it = new Intent(VeinInfoActivity.this,
										NoTitleWebViewActivity.class);
								if (!TextUtils.isEmpty(bank_list_url)) {
									it.putExtra("url", bank_list_url);
									startActivity(it);
								}
							}

						}
					}

					@Override
					public void onFailure(final NormalResultEntity failedResult) {
						Config.hideProgress();
					}

					@Override
					public void onFinish() {
						Config.hideProgress();
					}

				}), Config.getSessionId(VeinInfoActivity.this));
	}

	/**
	 * 初始化打开Title
	 */
	private void getTitleBar() {
		// Runs only when the layout contains a titleBar view; the back arrow finishes the
		// activity. setBackgroundColor runs after setBackgroundResource, so the view ends with a
		// plain white background in place of the drawable.
		mTitleBar = (TitleBar) findViewById(R.id.titleBar);
		if (mTitleBar != null) {
			mTitleBar.setImmersive(false);// 不使用沉浸式状态栏
			mTitleBar.setBackgroundResource(R.drawable.titlebar_bg);
			mTitleBar.setBackgroundColor(Color.parseColor("#ffffff"));
			mTitleBar.setLeftImageResource(R.drawable.nav_icon_back2);
			mTitleBar.setLeftClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}

			});
			mTitleBar.setDividerVisibility(false);
			mTitleBar.setTitle("静脉信息");
		}
	}

	/**
	 * 提示先绑定银行卡
	 */
	final void initBindYHKalter() {
		// Used when vein pay is requested but no card is bound. The confirm text sits on the
		// negative button, which opens the bank setting page. The cancel text sits on the positive
		// button, whose handler does nothing.
		AlertDialogView alertDialogView = new AlertDialogView(
				VeinInfoActivity.this);
		alertDialogView.builder().setTitle("提示").setMsg("开通静脉支付需要先绑定银行卡，现在就去绑定银行卡么？")
				.setCancelable(false)
				.setNegativeButton("确认", new OnClickListener() {
					@Override
					public void onClick(View v) {
						getBankSettingUrl();
					}
				}).setPositiveButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	/**
	 * Binds views and fills the name and student number from the profile singleton. It must run
	 * after setContentView and before any request callback writes to these fields.
	 */
	private void initView() {
		activity_vein_info_vip_type_right_tv = (TextView) findViewById(R.id.activity_vein_info_vip_type_right_tv);
		activity_vein_can_use_credit_tips_tv = (TextView) findViewById(R.id.activity_vein_can_use_credit_tips_tv);
		activity_vein_can_use_credit_tips_tv.setOnClickListener(this);
		activity_vein_can_use_credit_tv = (TextView) findViewById(R.id.activity_vein_can_use_credit_tv);
		activity_vein_used_credit_tv = (TextView) findViewById(R.id.activity_vein_used_credit_tv);
		activity_vein_name_tv = (TextView) findViewById(R.id.activity_vein_name_tv);
		activity_vein_name_tv.setText(ProFileEntity.getInstance(
				getApplicationContext()).getReal_name());
		activity_vein_info_student_vein_ritght_tv = (TextView) findViewById(R.id.activity_vein_info_student_vein_ritght_tv);
		activity_vein_info_stumpno_right_iv = (TextView) findViewById(R.id.activity_vein_info_stumpno_right_iv);
		activity_vein_info_bind_card_right_tv = (TextView) findViewById(R.id.activity_vein_info_bind_card_right_tv);
		activity_vein_info_active_vein_right_tv = (TextView) findViewById(R.id.activity_vein_info_active_vein_right_tv);
		// The text set here is replaced just below. An empty student number shows the not-bound
		// label. The row's listener is registered in both branches, but onClick acts only while
		// the number is empty.
		activity_vein_info_stumpno_right_iv.setText(ProFileEntity.getInstance(
				getApplicationContext()).getStuempno());
		activity_vein_info_stumpno_right_iv.setOnClickListener(this);

		if (TextUtils.isEmpty(ProFileEntity.getInstance(
				getApplicationContext()).getStuempno())) {
			activity_vein_info_stumpno_right_iv.setText("未绑定");
			activity_vein_info_stumpno_right_iv.setOnClickListener(this);
		} else {
			activity_vein_info_stumpno_right_iv.setText(ProFileEntity
					.getInstance(getApplicationContext()).getStuempno());
		}

		activity_vein_info_bind_card_right_tv.setOnClickListener(this);
		vein_info_credit_pay_btn = (Button) findViewById(R.id.vein_info_credit_pay_btn);
		vein_info_credit_pay_btn.setOnClickListener(this);
		vein_info_credit_pay_btn.setEnabled(false);
		vein_info_credit_pay_btn.setVisibility(View.GONE);
	}

	/**
	 * 方法描述：查询信用额度
	 */
	private void queryCreditAmount() {
		// Sends mUserId and writes the available and used credit into the rows onCreate preset to
		// "-/-". Those placeholders stay when the retcode is not "000000" or the data is empty. A
		// missing key makes getString throw JSONException out of onSuccess, which declares it.
		QueryCreditAmount creditAmount = new QueryCreditAmount(mUserId);

		NormalHttpModel normalHttpModel = new NormalHttpModel();
		normalHttpModel.invoke(creditAmount, new BaseJsonResponseHandler(
				new DisposeDataListener<NormalResultEntity>() {

					@Override
					public void onSuccess(NormalResultEntity resultModel)
							throws JSONException {
						if (resultModel.getRetcode().equals("000000")) {
							String result = resultModel.getData();
							if (!TextUtils.isEmpty(result)) {
								JSONObject object = new JSONObject(result);

								String credit_amount_available = object
										.getString("credit_amount_available");
								activity_vein_can_use_credit_tv
										.setText(credit_amount_available);

								String credit_amount_used = object
										.getString("credit_amount_used");
								activity_vein_used_credit_tv
										.setText(credit_amount_used);

							}
						}
					}

					@Override
					public void onFailure(NormalResultEntity responseObj) {

					}

					@Override
					public void onFinish() {
						Config.hideProgress();
					}

				}), Config.getSessionId(this));
	}

	/**
	 * 方法描述：查询是否开通静脉
	 */
	private void queryVeinPayIsBind() {
		// Reads is_enabled_vein_pay. "1" shows the enabled label. "0" shows the not-enabled label
		// in orange and makes the row clickable with this activity as listener. Any other value
		// leaves the row as it was. The listener is set only here, so the enable flow can start
		// only after a "0" response. Because onResume calls this, the state is refreshed after
		// returning from the bank page.
		VeinPayIsBind creditAmount = new VeinPayIsBind();
		NormalHttpModel normalHttpModel = new NormalHttpModel();
		normalHttpModel.invoke(creditAmount, new BaseJsonResponseHandler(
				new DisposeDataListener<NormalResultEntity>() {

					@Override
					public void onSuccess(NormalResultEntity resultModel)
							throws JSONException {
						if (resultModel.getRetcode().equals("000000")) {
							Config.hideProgress();
							String result = resultModel.getData();
							if (!TextUtils.isEmpty(result)) {
								JSONObject object = new JSONObject(result);
								String is_enabled_vein_pay = object
										.getString("is_enabled_vein_pay");
								if (!TextUtils.isEmpty(is_enabled_vein_pay)
										&& is_enabled_vein_pay.equals("1")) {
									// 已开通
									activity_vein_info_active_vein_right_tv
											.setText("已开通");
								} else if (!TextUtils
										.isEmpty(is_enabled_vein_pay)
										&& is_enabled_vein_pay.equals("0")) {
									// 未开通
									activity_vein_info_active_vein_right_tv
											.setText("未开通");
									activity_vein_info_active_vein_right_tv
											.setTextColor(Color
													.parseColor("#ff9124"));
									activity_vein_info_active_vein_right_tv
											.setClickable(true);
									activity_vein_info_active_vein_right_tv
											.setOnClickListener(VeinInfoActivity.this);
								}
							}
						} else {
							Toast.makeText(VeinInfoActivity.this,
									resultModel.getRetmsg(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(NormalResultEntity responseObj) {

					}

					@Override
					public void onFinish() {
						Config.hideProgress();
					}

				}), Config.getSessionId(this));
	}

	/**
	 * Submits repayment of repay_amount for mUserId. When both retcode and resultcode are "000000"
	 * and data is non-empty, it opens PayCenterActivity with biz_no and order_no extras. optString
	 * yields "" for a missing key, so the pay center still opens. Otherwise it toasts resultmsg or
	 * retmsg; HTTP failures toast the host_error string.
	 */
	private void submitCreditRepay() {
		Config.showProgress(this, "加载中...");
		PlatformApiController.submitCreditRepay(this, mUserId, repay_amount,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(
								getApplicationContext(),
								getApplicationContext().getString(
										R.string.host_error),
								Toast.LENGTH_SHORT).show();
						Config.hideProgress();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable throwable) {
						Toast.makeText(
								getApplicationContext(),
								getApplicationContext().getString(
										R.string.host_error),
								Toast.LENGTH_SHORT).show();
						Config.hideProgress();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						Config.hideProgress();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// The body is checked at two levels, retcode and then resultcode, and each
						// level has its own message field for the toast.
						NormalResultEntity resultEntity = JSON.parseObject(
								responseString, NormalResultEntity.class);
						if (resultEntity.getRetcode().equals("000000")) {
							if (resultEntity.getResultcode().equals("000000")) {
								String dataString = resultEntity.getData();
								if (!TextUtils.isEmpty(dataString)) {

									try {
										JSONObject jsonObject = new JSONObject(
												dataString);
										String bizNo = jsonObject
												.optString("biz_no");
										String order_no = jsonObject
												.optString("order_no");
										Intent intent = new Intent(
												VeinInfoActivity.this,
												PayCenterActivity.class);
										intent.putExtra("biz_no", bizNo);
										intent.putExtra("order_no", order_no);
										startActivity(intent);
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							} else {
								Toast.makeText(getApplicationContext(),
										resultEntity.getResultmsg(),
										Toast.LENGTH_SHORT).show();
							}
							Config.hideProgress();
						} else {
							Toast.makeText(getApplicationContext(),
									resultEntity.getRetmsg(),
									Toast.LENGTH_SHORT).show();
						}
						Config.hideProgress();
					}
				});
	}

	/**
	 * Sets the repay button from is_repay and repay_amount. With is_repay "1" and amount "0.00",
	 * the button is visible, disabled and labelled no repayment needed. With "1" and "12.5", it is
	 * visible and enabled with its layout text. Any other non-empty is_repay value, such as "0",
	 * gives a visible, disabled button labelled as auto-repaying. Without an is_repay key, the
	 * button stays hidden.
	 */
	private void submitIsRepayAble() {
		Config.showProgress(this, "加载中...");
		PlatformApiController.submitIsRepayAble(this, mUserId,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(
								getApplicationContext(),
								getApplicationContext().getString(
										R.string.host_error),
								Toast.LENGTH_SHORT).show();
						Config.hideProgress();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable throwable) {
						Toast.makeText(
								getApplicationContext(),
								getApplicationContext().getString(
										R.string.host_error),
								Toast.LENGTH_SHORT).show();
						Config.hideProgress();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						Config.hideProgress();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						NormalResultEntity resultEntity = JSON.parseObject(
								responseString, NormalResultEntity.class);
						if (resultEntity.getRetcode().equals("000000")) {
							if (resultEntity.getResultcode().equals("000000")) {
								String dataString = resultEntity.getData();
								if (!TextUtils.isEmpty(dataString)) {

									try {
										JSONObject jsonObject = new JSONObject(
												dataString);
										if (jsonObject.has("is_repay")) {
											String isRepayString = jsonObject
													.optString("is_repay");
											if (!TextUtils
													.isEmpty(isRepayString)
													&& isRepayString
															.equals("1")) {
												// 可以还，可能还的金额为0
												repay_amount = jsonObject
														.optString("repay_amount");
												// Float.valueOf("0.00") == 0 is true. An empty
												// amount short-circuits before parsing, takes the
												// else branch and leaves the button enabled.
												if (!TextUtils
														.isEmpty(repay_amount)
														&& Float.valueOf(repay_amount) == 0
														) {
													vein_info_credit_pay_btn
															.setVisibility(View.VISIBLE);
													vein_info_credit_pay_btn
															.setEnabled(false);
													vein_info_credit_pay_btn
															.setText(("无需还款"));
												} else {
													vein_info_credit_pay_btn
															.setVisibility(View.VISIBLE);
													vein_info_credit_pay_btn
															.setEnabled(true);
												}
											} else {
												// 不可还，他正在还款中
												vein_info_credit_pay_btn
														.setVisibility(View.VISIBLE);
												vein_info_credit_pay_btn
														.setEnabled(false);
												vein_info_credit_pay_btn
														.setText(("自动还款中..."));
											}
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							} else {
								Toast.makeText(getApplicationContext(),
										resultEntity.getResultmsg(),
										Toast.LENGTH_SHORT).show();
							}
							Config.hideProgress();
						} else {
							Toast.makeText(getApplicationContext(),
									resultEntity.getRetmsg(),
									Toast.LENGTH_SHORT).show();
						}
						Config.hideProgress();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 19 only relabels the row as bound. ProFileEntity is not re-read, so a later
		// tap still checks the profile's stuempno.
		if (resultCode == 19) {
			// 绑定校园卡返回
			activity_vein_info_stumpno_right_iv.setText("已绑定");
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. This activity listens to the student number row, the tips text,
		// the bank card row and the repay button, and to the vein row once queryVeinPayIsBind sees
		// "0".
		switch (v.getId()) {
		case R.id.activity_vein_info_stumpno_right_iv:// 校园卡
			// Acts only while the profile has no student number, so tapping a bound number does
			// nothing. It starts YKTBindActivity for result with request code 19 and a
			// GoToProjectModle carrying needStuempno "1" and biz_id "19"; onActivityResult then
			// checks result code 19.
			if (TextUtils.isEmpty(ProFileEntity.getInstance(
					getApplicationContext()).getStuempno())) {
				// 未绑定时跳转绑定
				activity_vein_info_stumpno_right_iv.setOnClickListener(this);
				GoToProjectModle modle = new GoToProjectModle();
				modle.setNeedStuempno("1");
				modle.setBiz_id("19");
				Intent intent = new Intent(VeinInfoActivity.this,
						YKTBindActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.putExtra("GoToProjectModle", modle);
				startActivityForResult(intent, 19);
			}
			break;
		case R.id.activity_vein_can_use_credit_tips_tv:
			// Opens the intro page in StudentCarWebviewActivity with url and title extras, logging
			// an analytics event named after the view first. FLAG_ACTIVITY_NO_USER_ACTION keeps
			// onUserLeaveHint from firing on this screen as it is paused.
			Intent intent = new Intent();
			intent.setClass(this, StudentCarWebviewActivity.class);
			intent.putExtra("url",
					"https://api.wallet.example/static/web_app/h5/activity/veinPayH5.html");
			intent.putExtra("title", "喜付静脉支付流程介绍");
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			MobclickAgent.onEvent(this, "activity_vein_can_use_credit_tips_tv");
			startActivity(intent);
			break;
		case R.id.activity_vein_info_active_vein_right_tv:
			// 开通静脉支付
			getBandCardAmountBeforeOpenVein();
			break;
		case R.id.activity_vein_info_bind_card_right_tv:
			// The card row opens the bank setting page directly, with no card check.
			getBankSettingUrl();
			break;
		case R.id.vein_info_credit_pay_btn:
			// Reachable only once submitIsRepayAble has enabled the button, by which time
			// repay_amount holds the checked amount.
			submitCreditRepay();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, and initView after it, since
		// initView looks views up in this layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_vein_info);
		Config.setMIUITitle(this, "#ffffffff", true);
		Config.setMIUITitle(this);
		getTitleBar();
		initView();
		SharedPreferences shared = getSharedPreferences("datas",
				Context.MODE_PRIVATE);
		// Read after initView but before queryCreditAmount and submitIsRepayAble, both of which
		// send mUserId.
		mUserId = shared.getString("userid", null);
		// Placeholders shown until queryCreditAmount's response replaces them.
		activity_vein_can_use_credit_tv.setText("-/-");
		activity_vein_used_credit_tv.setText("-/-");
		queryCreditAmount();
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("user_type_name"))
				activity_vein_info_vip_type_right_tv.setText(intent
						.getStringExtra("user_type_name"));
			// Only user_type "1" or "2" adds the repay record action, which opens
			// VeinOrderListActivity. A missing or other value adds no action. The action is added
			// to mTitleBar, which getTitleBar set earlier.
			if (intent.hasExtra("user_type")) {
				String user_type = intent.getStringExtra("user_type");
				if (!TextUtils.isEmpty(user_type)
						&& (user_type.equals("1") || user_type.equals("2"))) {
					mTitleBar.addAction(new TextAction(
							getString(R.string.repay_record)) {

						@Override
						public void performAction(View view) {
							Intent intent = new Intent(VeinInfoActivity.this,
									VeinOrderListActivity.class);
							startActivity(intent);
						}

					});
				}
			}
		}
		// Runs last, so the repay button's state is decided after the views and mUserId are ready.
		submitIsRepayAble();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides any dialog left open by a request still pending when the screen is destroyed.
		Config.hideProgress();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen returns to the front, for example after the bank page or the
		// card bind screen, so the card row and vein state match the server.
		getBandCardAmount();
		queryVeinPayIsBind();
		getBandCardAmount();
	}

}
