/*
 * Shows a grid of business entries passed in through the launching Intent's "list" extra, and
 * checks each tapped entry with the server before opening it. onCreate builds the grid and its
 * adapter through initViews, then hands the list to the adapter. A grid tap passes its entity to
 * checkJavaAuthInvokeByID, which shows a progress dialog and posts an async status request
 * carrying the login session id. The response listener then opens the business, asks for a new
 * login or shows a toast. The hardware back key and the left back button both finish the activity.
 */
package com.ixnenor.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.adapter.HomeGridViewAdapter;
import com.ixnenor.wallet.bean.ConfigActivityEntity;
import com.ixnenor.wallet.bean.NormalResultEntity;
import com.ixnenor.wallet.http.AsycHttpEnum;
import com.ixnenor.wallet.http.AsycHttpFactory;
import com.ixnenor.wallet.http.BaseJsonResponseHandler;
import com.ixnenor.wallet.http.DisposeDataListener;
import com.ixnenor.wallet.http.ResponseCode;
import com.ixnenor.wallet.invokeitem.CheckSystemStatusById;
import com.ixnenor.wallet.newxifu.NewBizBase;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ResourseUtils;
import com.ixnenor.wallet.utils.SessionLocalManager;
import com.ixnenor.wallet.views.MyGridView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class All_Biz_Activity extends Activity{
	/**
	 * Starts as an empty list so the field is set even when the Intent has no "list" extra;
	 * onCreate replaces it with the list from the extra.
	 */
	private List<ConfigActivityEntity> mConfigActivityEntityList = new ArrayList<ConfigActivityEntity>();
	private HomeGridViewAdapter mTopHomeGridViewAdapter;
	private MyGridView gridView;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by finishing and returning true; other keys get the default handling.
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	/**
	 * Only the biz_id of the entity is used, both for the status request and later for opening the
	 * business.
	 */
	final void checkJavaAuthInvokeByID(ConfigActivityEntity configActivityEntity) {
		final String biz_id=configActivityEntity.getBiz_id();
		// The dialog opened here is closed in the listener's onFinish.
		Config.showProgress(All_Biz_Activity.this, R.string.wait);
		CheckSystemStatusById invokeItem = new CheckSystemStatusById(
				biz_id);
		AsycHttpFactory.getInstance()
				.getJavaLocalHttpEngine()
				.setHeader(
						SessionLocalManager.getInstance()
								.getLogionSessionId())
				.invokeAsync(
						invokeItem,
						AsycHttpEnum.POST,
						new BaseJsonResponseHandler(
								new DisposeDataListener<NormalResultEntity>() {

									@Override
									public void onFailure(
											NormalResultEntity normalResultEntity) {
									}

									@Override
									public void onFinish() {
										Config.hideProgress();
									}

									@Override
									public void onSuccess(
											NormalResultEntity normalResultEntity) {
										String msg = normalResultEntity
												.getData();
										// Empty data shows a retry toast and returns before the
										// return code is read, so even a "2002" code with empty
										// data does not lead to re-login.
										if (TextUtils.isEmpty(msg)) {
											Toast.makeText(
													All_Biz_Activity.this,
													ResourseUtils
															.getStringByResourceId(
																	All_Biz_Activity.this,
																	R.string.please_try_again),
													Toast.LENGTH_SHORT).show();
											return;
										}
										if (normalResultEntity
												.getRetcode()
												.equals(ResponseCode.RESPONSE_SUCCESS
														.toNormalString())
												&& !TextUtils.isEmpty(msg)) {
											try {
												// On the success code, the data string is parsed as
												// a JSON object holding the business flag.
												JSONObject jsonObject = new JSONObject(
														msg);
												// "1" means the business is open
												if (jsonObject
														.optString(
																"biz_open_flag")
														.equals("1")) {
													NewBizBase newBizBase = new NewBizBase();
													newBizBase.gotoProjectByById(
															All_Biz_Activity.this,
															biz_id);
												} else {
													Toast.makeText(
															All_Biz_Activity.this,
															"暂未开放",
															Toast.LENGTH_SHORT)
															.show();
												}

											} catch (JSONException e) {
												// A parse failure is only printed, and the user sees
												// no message.
												e.printStackTrace();
											}
										} else if (normalResultEntity
												.getRetcode().equals("2002")) {
											// Return code "2002" sends the user to log in again.
											Config.reLogin(All_Biz_Activity.this);
										} else {
											// Any other return code shows the server's data text
											// as the toast.
											Toast.makeText(
													All_Biz_Activity.this,
													msg, Toast.LENGTH_SHORT)
													.show();
										}
									}
								}));
	}
	private void initViews(){
		gridView = (MyGridView) findViewById(R.id.gridView);
		mTopHomeGridViewAdapter = new HomeGridViewAdapter(this);
		gridView.setAdapter(mTopHomeGridViewAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read from the adapter at the clicked position, so it is the same
				// entity that was given to setDatas.
				ConfigActivityEntity configActivityEntity = (ConfigActivityEntity) parent.getAdapter().getItem(position);
				checkJavaAuthInvokeByID(configActivityEntity);
			}
		});
	}
	public void onClickEvent(View view) {
		// Only the left back button acts; other view ids are ignored.
		switch (view.getId()) {
		case R.id.backBtnLeft:
			finish();
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume so the analytics library sees this screen's pause and
		// resume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_biz);
		// Must run before the list is read, because setDatas needs the adapter created in
		// initViews.
		initViews();
		Intent intent=getIntent();
		if(intent!=null && intent.hasExtra("list")){
			mConfigActivityEntityList = (ArrayList<ConfigActivityEntity>) intent.getSerializableExtra("list");
			// An empty list leaves the adapter without data.
			if(!mConfigActivityEntityList.isEmpty()){
				mTopHomeGridViewAdapter.setDatas(mConfigActivityEntityList);
			}
		}
	}
}
