/*
 * Shows the driving-school home screen: a list whose header holds an ad banner and four shortcut
 * links, filled by two independent requests sent from onCreate. The banner request turns an ad
 * list into image URLs for the banner and keeps the entities, so a tapped position can find its
 * redirect URL. The school request fills the list adapter and is the only one that shows and hides
 * the progress dialog. Header taps open a web view with a fixed page or a call prompt, and list
 * taps open the school details. The lifecycle methods start and stop banner autoplay and pair the
 * analytics calls.
 */
package com.ixnenor.wallet.ui.driving;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.DrivingAdInfoEntity;
import com.ixnenor.wallet.bean.DrvingSchoolEntity;
import com.ixnenor.wallet.bean.NormalResultEntity;
import com.ixnenor.wallet.http.BaseJsonResponseHandler;
import com.ixnenor.wallet.http.DisposeDataListener;
import com.ixnenor.wallet.invokeitem.GetDravingBannerList;
import com.ixnenor.wallet.invokeitem.GetDrivingSchoolList;
import com.ixnenor.wallet.ui.car.view.StudentCarWebviewActivity;
import com.ixnenor.wallet.ui.car.view.StudnentsListAdapterAvtivty;
import com.ixnenor.wallet.ui.driving.home.CarSchoolDetailsActivity;
import com.ixnenor.wallet.ui.driving.home.adapter.CarSchoolAdapter;
import com.ixnenor.wallet.ui.driving.home.model.GetDravingBannerListModel;
import com.ixnenor.wallet.ui.driving.home.model.GetDrivngSchoolListModel;
import com.ixnenor.wallet.ui.helppay.YBaseActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ResourseUtils;
import com.ixnenor.wallet.views.BannerLayout;
import com.ixnenor.wallet.views.TitleBar;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾校首页
 */
public class CarHomeActivity extends YBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TitleBar mTitleBar;
	private ListView mCarSignUpListView;
	BannerLayout mBannerLayout;
	/**
	 * Built on the first contact tap, reused afterwards, and dismissed in onDestroy.
	 */
	private AlertDialog dialog;
	private TextView mHeaderSignKnowTv, mHeaderServiceTv, mHeaderSpecialTv,
			mHeaderContactTv;
	/**
	 * Holds one image URL per entry of mDrivingAdInfoEntityList, in the same order, so a banner
	 * position indexes both lists alike.
	 */
	List<String> pictureUrls = new ArrayList<String>();// 广告地址
	List<DrvingSchoolEntity> mDrvingSchoolEntityList = new ArrayList<DrvingSchoolEntity>();// 学校列表
	List<DrivingAdInfoEntity> mDrivingAdInfoEntityList = new ArrayList<DrivingAdInfoEntity>();// 广告列表
	/**
	 * Created in setUpHeaderView; the school request's success handler writes into it, so it must
	 * exist before that request returns.
	 */
	CarSchoolAdapter mCarSignUpAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_car_home);

		// setUpHeaderView must run before the two requests, because their callbacks use
		// mBannerLayout and mCarSignUpAdapter, which it creates. It in turn reads
		// mCarSignUpListView, which only initViews assigns, so initViews must already have run by
		// this point.
		setUpHeaderView();
		getBannerList();
		invokeDrvingSchoolList();
	}

	@Override
	protected void initViews() {
		// The header view, adapter and item listener for this list are attached in
		// setUpHeaderView, not here.
		mCarSignUpListView = (ListView) findViewById(R.id.carsign_mainlist);

	}

	@Override
	protected void initTitleBar() {
		mTitleBar = getTitleBar();

		mTitleBar.setTitle(ResourseUtils.getStringByResourceId(
				getApplicationContext(), R.string.car_home_title));
		mTitleBar.setActionTextColor(mContext.getResources().getColor(
				R.color.car_title_action_color));
		mTitleBar.addAction(new TitleBar.TextAction(getString(R.string.car_home_progress)) {

			@Override
			public void performAction(View v) {
				// Records the analytics event before opening the progress list screen.
				MobclickAgent.onEvent(CarHomeActivity.this,
						"xifu_study_car_progress_btn");
				Intent intent = new Intent(CarHomeActivity.this,
						StudnentsListAdapterAvtivty.class);
				// FLAG_ACTIVITY_NO_USER_ACTION keeps this launch from counting as the user
				// leaving, so onUserLeaveHint is not called on this activity; every launch in this
				// class sets it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取广告列表
	 */
	private void getBannerList() {
		GetDravingBannerList mGetDravingBannerList = new GetDravingBannerList();
		new GetDravingBannerListModel().invoke(mGetDravingBannerList,
				new BaseJsonResponseHandler(
						new DisposeDataListener<NormalResultEntity>() {

							@Override
							public void onSuccess(NormalResultEntity responseObj) {
								// Only return code "000000" counts as success; any other code
								// shows the server's message and leaves the banner as it was.
								if (responseObj.getRetcode().equals(
										"000000")) {
									String data = responseObj.getData();

									try {
										// 广告列表字段的提取解析
										JSONObject jb = new JSONObject(data);
										String adJson = jb
												.optString("ad_infos");
										// parseArray can return null for a missing or empty
										// ad_infos value, so the list is then replaced with an
										// empty one, which keeps the loop and later clicks away
										// from null.
										mDrivingAdInfoEntityList = JSON
												.parseArray(adJson,
														DrivingAdInfoEntity.class);
										if (mDrivingAdInfoEntityList == null) {
											mDrivingAdInfoEntityList = new ArrayList<DrivingAdInfoEntity>();
										}
										// Cleared first, so a repeated response replaces the URLs
										// instead of appending to them; three ads give three URLs
										// at positions 0 to 2.
										pictureUrls.clear();
										for (DrivingAdInfoEntity d : mDrivingAdInfoEntityList) {
											pictureUrls.add(d.getImg_url_l());
										}
										// The click listener is set only when there is at least
										// one image; with none, the banner still receives the
										// empty list below.
										if (pictureUrls.size() > 0) {
											mBannerLayout
													.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {

														@Override
														public void onItemClick(
																int position) {
															MobclickAgent
																	.onEvent(
																			CarHomeActivity.this,
																			"xifu_study_car");
															Intent intent = new Intent();
															intent.setClass(
																	mContext,
																	StudentCarWebviewActivity.class);
															// position is the banner index, and pictureUrls was
															// built from this same list in order, so position 2
															// is the third ad and opens that ad's redirect URL.
															intent.putExtra(
																	"url",
																	mDrivingAdInfoEntityList
																			.get(position)
																			.getRedirect_url());
															intent.putExtra(
																	"title",
																	getString(R.string.drawer_toggle));
															intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
															mContext.startActivity(intent);
														}
													});
										}
										// 设置广告
										mBannerLayout.setViewUrls(pictureUrls);
									} catch (JSONException e) {
										// Parse errors from org.json and fastjson are only logged,
										// so the user sees no message for a malformed response.
										e.printStackTrace();
									} catch (com.alibaba.fastjson.JSONException e) {
										e.printStackTrace();
									}
								} else {
									Toast.makeText(mContext,
											responseObj.getRetmsg(),
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(NormalResultEntity responseObj) {
								Toast.makeText(
										mContext,
										mContext.getString(R.string.car_get_data_fail),
										Toast.LENGTH_SHORT).show();
							}

							// Nothing to undo here, because this request shows no progress dialog.
							@Override
							public void onFinish() {
							}
						}), Config.getSessionId(mContext));
	}

	/**
	 * 获取驾校列表
	 */
	private void invokeDrvingSchoolList() {
		// The progress dialog shown here is hidden in this request's onFinish.
		Config.showProgress(mContext, getString(R.string.please_wait_loading));
		GetDrivingSchoolList getDrivingSchoolList = new GetDrivingSchoolList();
		new GetDrivngSchoolListModel().invoke(getDrivingSchoolList,
				new BaseJsonResponseHandler(
						new DisposeDataListener<NormalResultEntity>() {

							@Override
							public void onSuccess(NormalResultEntity responseObj) {
								if (responseObj.getRetcode().equals(
										"000000")) {
									String data = responseObj.getData();
									try {

										JSONObject jb = new JSONObject(data);
										String drivingSchool = jb
												.optString("driving_school_list");
										// The adapter receives the list exactly as parseArray
										// returns it, replacing whatever it showed before.
										mDrvingSchoolEntityList = JSON
												.parseArray(drivingSchool,
														DrvingSchoolEntity.class);
										mCarSignUpAdapter
												.setDatas(mDrvingSchoolEntityList);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									Toast.makeText(mContext,
											responseObj.getRetmsg(),
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(NormalResultEntity responseObj) {
								Toast.makeText(
										mContext,
										mContext.getString(R.string.car_get_data_fail),
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onFinish() {
								// Hides the progress dialog opened at the start of
								// invokeDrvingSchoolList.
								Config.hideProgress();
							}
						}), Config.getSessionId(mContext));
	}

	/**
	 * 添加头部布局
	 */
	private void setUpHeaderView() {
		// Inflated with no parent and then added as a list header, so it scrolls with the schools
		// and takes list position 0.
		View headerView = LayoutInflater.from(mContext).inflate(
				R.layout.car_home_header, null);
		mBannerLayout = (BannerLayout) headerView
				.findViewById(R.id.banner_layout_header);
		headerView.findViewById(R.id.header_bd_signup_know_tv)
				.setOnClickListener(this);
		headerView.findViewById(R.id.header_bd_service_tv)
				.setOnClickListener(this);
		headerView.findViewById(R.id.header_bd_special_tv)
				.setOnClickListener(this);
		headerView.findViewById(R.id.header_bd_contact_tv)
				.setOnClickListener(this);

		// Added before setAdapter, the order older Android versions require for header views; the
		// ListView then wraps the adapter, which onItemClick relies on.
		mCarSignUpListView.addHeaderView(headerView);
		mCarSignUpAdapter = new CarSchoolAdapter(getContext());
		mCarSignUpListView.setAdapter(mCarSignUpAdapter);
		mCarSignUpListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The three info links differ only in URL, title and analytics event; the contact link
		// asks for confirmation before dialing instead.
		switch (v.getId()) {
		case R.id.header_bd_signup_know_tv:
			intent.setClass(mContext, StudentCarWebviewActivity.class);
			intent.putExtra("url",
					"http://api.wallet.example/static/xifu_files/schools/car/registrationNotice.html");
			intent.putExtra("title", getString(R.string.car_registration_notice));
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			MobclickAgent.onEvent(this, "xifu_study_car_apply_need_now");
			mContext.startActivity(intent);
			break;
		case R.id.header_bd_service_tv:
			intent.setClass(mContext, StudentCarWebviewActivity.class);
			intent.putExtra("url",
					"http://api.wallet.example/static/xifu_files/schools/car/serviceGuarantee.html");
			intent.putExtra("title", getString(R.string.car_service_guarantee));
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			MobclickAgent.onEvent(this, "xifu_study_car_service");
			mContext.startActivity(intent);
			break;
		case R.id.header_bd_special_tv:
			intent.setClass(mContext, StudentCarWebviewActivity.class);
			intent.putExtra("url",
					"http://api.wallet.example/static/xifu_files/schools/car/advantage.html");
			intent.putExtra("title", getString(R.string.car_advantage));
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			MobclickAgent.onEvent(this, "xifu_study_car_special");
			mContext.startActivity(intent);
			break;
		case R.id.header_bd_contact_tv:
			MobclickAgent.onEvent(this, "xifu_study_car_contact");
			// The dialog is built only once; a later tap shows it again, but only if it is not
			// already showing.
			if (dialog == null) {
				dialog = new AlertDialog.Builder(mContext)
						.setTitle("是否呼叫?")
						.setMessage("02800001234")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dial("02800001234");
									}
								}).setNegativeButton("否", null).create();
				// Touches outside do not dismiss it, so it closes through its buttons or the back
				// key.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} else {
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 拨打电话
	 */
	final void dial(String phone) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		// ACTION_DIAL opens the dialer with the number filled in; the user still has to start the
		// call, so no call permission is involved.
		intent.setData(Uri.parse("tel:" + phone));
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Because of the header view, position 0 is the header, whose item from the wrapping
		// adapter is null, so the check below ignores header taps; position 1 is the first school.
		DrvingSchoolEntity data = (DrvingSchoolEntity) parent.getAdapter()
				.getItem(position);
		if (data != null) {
			Intent intent = new Intent(mContext, CarSchoolDetailsActivity.class);
			intent.putExtra("data", data);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			MobclickAgent.onEvent(this, "xifu_study_car_recommend_school");
			mContext.startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed so its window is not left attached after the activity is gone.
		if (dialog != null) {
			dialog.dismiss();
		}
		// Autoplay is stopped here and in onStop, and restarted in onResume.
		mBannerLayout.setAutoPlay(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mBannerLayout.setAutoPlay(true);
		// onResume and onPause are paired for the analytics session timing.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mBannerLayout.setAutoPlay(false);
	}

}
