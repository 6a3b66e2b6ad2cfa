/*
 * Shows one driving school, received as a parcelable "data" extra, and lets the user choose a
 * class to sign up for. onCreate builds a list header from an inflated layout and fills it from
 * the school entity. It then sends two requests keyed by the school key: one loads the class list
 * into the adapter, and the other stores training fields in mTrainFieldList and shows the first
 * field's pictures in the header gallery. Header taps open the full introduction or the training
 * fields, and list rows open registration. A title-bar action asks for confirmation and then opens
 * the dialer with a fixed number.
 */
package com.ixnenor.wallet.ui.driving.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.DrivingClassEntity;
import com.ixnenor.wallet.bean.DrvingSchoolEntity;
import com.ixnenor.wallet.bean.NormalResultEntity;
import com.ixnenor.wallet.bean.TrainFieldEntity;
import com.ixnenor.wallet.http.BaseJsonResponseHandler;
import com.ixnenor.wallet.http.DisposeDataListener;
import com.ixnenor.wallet.invokeitem.GetDrivingClassList;
import com.ixnenor.wallet.invokeitem.GetTrainList;
import com.ixnenor.wallet.map.DrivingMapDetailsActivity;
import com.ixnenor.wallet.ui.ImageViewDetailsActivity;
import com.ixnenor.wallet.ui.car.view.RegistrationMessageActivity;
import com.ixnenor.wallet.ui.driving.home.adapter.CarSignUpAdapter;
import com.ixnenor.wallet.ui.driving.home.model.GetDrivingClassListModel;
import com.ixnenor.wallet.ui.driving.home.model.GetTrainListModel;
import com.ixnenor.wallet.ui.helppay.YBaseActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.views.MultiImageView;
import com.ixnenor.wallet.views.TitleBar;
import com.ixnenor.wallet.views.TitleBar.TextAction;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驾校详情及报名学车界面
 */
public class CarSchoolDetailsActivity extends YBaseActivity implements View.OnClickListener{
	private TitleBar mTitleBar;
	/**
	 * Built on the first help tap and reused on later taps; onDestroy dismisses it so it does not
	 * outlive the window.
	 */
	AlertDialog dialog;
	private DrvingSchoolEntity mDrvingSchoolEntity;
	private RelativeLayout car_school_header_relative_layout;
	//headerView上相关的控件
	private MultiImageView mMultiImageView;
	/**
	 * The gallery click handler indexes this list by the tapped position, so it must be the same
	 * list last handed to mMultiImageView.
	 */
	List<String> pictureUrlsList = new ArrayList<String>();
	private TextView mHearderDrivingNameTextView;
	TextView mHeaderDrivingInfoTextView;
	private TextView mHeaderDrvingTrainAreaTv;
	private TextView mHeaderDrivingDistanceTv;
	private TextView mHeaderDrivingSignCountTv;
	private TextView mHeaderDrivingAdvantageTv;
	private ImageView mDrivingLogoImageView;
	private ListView mCarSignUpListView; //整个报名列表
	CarSignUpAdapter mCarSignUpAdapter;
	/**
	 * Replaced by each successful class-list response, and the adapter receives that same
	 * reference.
	 */
	List<DrivingClassEntity> mDrivingClassList = new ArrayList<DrivingClassEntity>();
	/**
	 * Starts empty so onClick can test isEmpty before any training-field response arrives; a
	 * successful response replaces it.
	 */
	List<TrainFieldEntity> mTrainFieldList = new ArrayList<TrainFieldEntity>();
	
	/**
	 * ACTION_DIAL with a tel: URI only prefills the dialer; the user still has to place the call.
	 */
	final void dial(String number) {
	    Intent intent = new Intent();
	    intent.setAction(Intent.ACTION_DIAL);    
	    intent.setData(Uri.parse("tel:" + number));
	    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
	    startActivity(intent);
	  }
	
	/**
	 * 初始化介绍界面TextView
	 */
	 private void initDescTextView() {
	        // Truncation waits for layout because getLineCount and getLayout have meaningful
	        // values only once the TextView is laid out; the listener removes itself so the cut is
	        // applied on the first pass only.
	        mHeaderDrivingInfoTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	            @Override
	            public void onGlobalLayout() {
	                mHeaderDrivingInfoTextView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	                int lineCount = mHeaderDrivingInfoTextView.getLineCount();
	                if (lineCount > 3) {
	                    // The cut point is the end of the third line (index 2), and three more
	                    // characters are dropped to make room for the ellipsis; if that line ends
	                    // at offset 120, characters 0 to 116 are kept and "..." is appended.
	                    int offset = mHeaderDrivingInfoTextView.getLayout().getLineEnd(3 - 1);
	                    //显示...
	                    String lines = mHeaderDrivingInfoTextView.getText().subSequence(0, offset - 3) + "...";
	                    mHeaderDrivingInfoTextView.setText(lines);
	                }
	            }
	        });
	    }

	/**
	 * 获取所选驾校的报名班型
	 */
	private void invokeDrivingClass(String driving_school_key) {
		// The progress dialog shown here is hidden in onFinish; the request carries the school key
		// and the current session id.
		Config.showProgress(mContext, getString(R.string.network_progress));
		GetDrivingClassListModel model=new GetDrivingClassListModel();
		GetDrivingClassList invokeItem=new GetDrivingClassList(driving_school_key);
		model.invoke(invokeItem, new BaseJsonResponseHandler(new DisposeDataListener<NormalResultEntity>() {

			@Override
			public void onFailure(NormalResultEntity t) {
				Toast.makeText(mContext, mContext.getString(R.string.network_fail), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(NormalResultEntity t) {
				// Only retcode "000000" takes the parse path; any other code shows the server's
				// retmsg as a toast.
				if (t.getRetcode().equals("000000")) {
                    String data = t.getData();
                    try {
						JSONObject dataObject = new JSONObject(data);
						// data is a JSON object whose driving_class_list field holds an array
						// string, which fastjson maps to DrivingClassEntity objects.
						String classarray_json = dataObject.optString("driving_class_list");
						mDrivingClassList = JSON.parseArray(classarray_json, DrivingClassEntity.class);
						mCarSignUpAdapter.setDatas(mDrivingClassList);
					} catch (JSONException e) {
						// Malformed data is only logged, so the adapter keeps whatever list it
						// showed before.
						e.printStackTrace();
					}
				} else {
                    Toast.makeText(mContext, t.getRetmsg(), Toast.LENGTH_SHORT).show();
                }
				
			}

			@Override
			public void onFinish() {
				Config.hideProgress();
				
			}
		}), Config.getSessionId(mContext));
		
	
		
	}
	
	private void invokeTrainFiledPlace() {
		// Does nothing until a school entity is set; unlike the class request it shows no progress
		// dialog, so its onFinish has nothing to hide.
		if (mDrvingSchoolEntity != null) {
			GetTrainListModel model=new GetTrainListModel();
			GetTrainList invokeItem=new GetTrainList(mDrvingSchoolEntity.getDriving_school_key());
			model.invoke(invokeItem, new BaseJsonResponseHandler(new DisposeDataListener<NormalResultEntity>() {

				@Override
				public void onFailure(NormalResultEntity t) {
					Toast.makeText(mContext, mContext.getString(R.string.network_fail), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(NormalResultEntity t) {
					if (t.getRetcode().equals("000000")) {
	                    String data = t.getData();
	                    try {
							JSONObject dataObject = new JSONObject(data);
							String classarray_json = dataObject.optString("train_field_list");
							mTrainFieldList = JSON.parseArray(classarray_json, TrainFieldEntity.class);
							// A null parse result becomes an empty list so the size check and
							// later isEmpty calls in onClick work.
							if (mTrainFieldList == null) mTrainFieldList = new ArrayList<TrainFieldEntity>();
							if (mTrainFieldList.size() > 0) {
								 // Only the first field's pictures feed the header gallery; its
								 // pic_list is itself a JSON array string of objects carrying
								 // pic_url.
								 String pic_list_json = mTrainFieldList.get(0).getPic_list();
								 JSONArray picObject = new JSONArray(pic_list_json);
								 int arrayLength = picObject.length();
								 // An empty picture array leaves the gallery as it was.
								 if (arrayLength != 0) {
									 List<String> picList = new ArrayList<String>();
									 for ( int i = 0; i < arrayLength; i ++) {
										 JSONObject tObject = picObject.getJSONObject(i);
										 // An entry without pic_url still adds an element, so
										 // gallery positions follow the array order.
										 String picUrl = tObject.optString("pic_url");
										 picList.add(picUrl);
									 }
									 onMultiImageViewDataChanged(picList);
								 }
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
	                    Toast.makeText(mContext, t.getRetmsg(), Toast.LENGTH_SHORT).show();
	                }
					
				}

			
				@Override
				public void onFinish() {
					
				}
			}), Config.getSessionId(mContext));
		
		}
	}
	
	/**
	 * 初始化控件的数据
	 */
	private void onDataChanged(DrvingSchoolEntity drvingSchoolEntity) {
		// A null entity leaves the header views as they were inflated.
		if (drvingSchoolEntity != null) {
			//报名驾校名
			mHearderDrivingNameTextView.setText(drvingSchoolEntity.getDriving_school_name());
			mHeaderDrivingInfoTextView.setText(drvingSchoolEntity.getDriving_school_introduction());
			mHeaderDrvingTrainAreaTv.setText(drvingSchoolEntity.getNearest_train_name());
			// The distance is shown as the raw value with a km suffix, with no rounding or unit
			// conversion.
			mHeaderDrivingDistanceTv.setText(drvingSchoolEntity.getNearest_train_distance() + "km");
			mHeaderDrivingAdvantageTv.setText(drvingSchoolEntity.getDriving_school_advantage());
			String  signCount = "已报名" + drvingSchoolEntity.getApply_amount() + "名";
			SpannableString evaluateSpannableString = new SpannableString(signCount);  
			// The span runs from index 3 to one before the end, which skips the three-character
			// prefix and the final character; with 25 applicants the text is 已报名25名 and only 25 is
			// coloured.
			evaluateSpannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.main_color_4c)), 3, signCount.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHeaderDrivingSignCountTv.setText(evaluateSpannableString);
			// Glide is bound to the application context, so this load is not tied to the
			// activity's lifecycle.
			Glide.with(mContext.getApplicationContext()).load(drvingSchoolEntity.getDriving_school_logo()).into(mDrivingLogoImageView);
			
		}
	}


	/**
	 * 设置图片数据
	 *
	 * @param picList
	 */

	final void onMultiImageViewDataChanged(List<String> picList) {
		// An empty list is ignored so the gallery keeps its previous pictures; a non-empty one
		// replaces pictureUrlsList and rebinds the click handler.
		if (!picList.isEmpty() && picList.size() != 0) {
			pictureUrlsList = picList;					
			mMultiImageView.setList(pictureUrlsList);
			mMultiImageView.setOnItemClickListener(new MultiImageView.OnMultiImageViewItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					String PictureUrl = pictureUrlsList.get(position);
					Intent intent = new Intent();
					intent.setClass(mContext, ImageViewDetailsActivity.class);
					// The tapped picture's URL is passed to the viewer under the "url" key.
					intent.putExtra("url", PictureUrl);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					mContext.startActivity(intent);
				
				}
			});
		}
	}
	
	/**
	 * 设置headerView上面的信息
	 */
	 private void setUpHeaderView()  {
		// The header is inflated without a parent and added to the ListView before setAdapter,
		// because older platform versions require headers to be added before the adapter is set.
		View view = LayoutInflater.from(mContext).inflate(R.layout.car_school_layout_header, null);
	    mMultiImageView = (MultiImageView)view.findViewById(R.id.multiImageView);
	    car_school_header_relative_layout = (RelativeLayout)view.findViewById(R.id.car_school_header_relative_layout);
	    mHearderDrivingNameTextView = (TextView)view.findViewById(R.id.car_school_driving_name_textview);
	    mHeaderDrivingInfoTextView = (TextView)view.findViewById(R.id.car_school_desc_textview);
	    // Taps on the description and on the header layout both go to this activity's onClick,
	    // which separates them by view id.
	    mHeaderDrivingInfoTextView.setOnClickListener(this);
	    // The layout listener is registered before onDataChanged sets the text, so the truncation
	    // measures the introduction once it has been laid out.
	    initDescTextView();
	    mHeaderDrvingTrainAreaTv = (TextView)view.findViewById(R.id.car_school_train_area_tv); 
		mHeaderDrivingSignCountTv = (TextView)view.findViewById(R.id.sign_up_count_tv);
	    mHeaderDrivingDistanceTv = (TextView)view.findViewById(R.id.car_school_train_distance_tv);
	    mHeaderDrivingAdvantageTv = (TextView)view.findViewById(R.id.car_school_train_advantage_tv);
	    mDrivingLogoImageView = (ImageView)view.findViewById(R.id.car_school_logo);
	    car_school_header_relative_layout.setOnClickListener(this);
	    mCarSignUpListView.addHeaderView(view);
	    //设置报名名单的view
	    mCarSignUpAdapter = new CarSignUpAdapter(getContext());
	    mCarSignUpListView.setAdapter(mCarSignUpAdapter);
	    mCarSignUpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Because a header exists, the list's adapter wraps CarSignUpAdapter and positions
				// include the header row; a header tap yields a null item, which the check below
				// ignores.
				Adapter adapter = (Adapter)parent.getAdapter();
				DrivingClassEntity data = (DrivingClassEntity) adapter.getItem(position);
				if (data != null) {
					Intent intent = new Intent(CarSchoolDetailsActivity.this, RegistrationMessageActivity.class);
					// The whole class entity is passed to registration under the "classkey" extra.
					intent.putExtra("classkey", data);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		            MobclickAgent.onEvent(CarSchoolDetailsActivity.this, "xifu_study_car_apply_now");
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initTitleBar() {
		mTitleBar = getTitleBar();
		mTitleBar.setTitle(getString(R.string.label_school_detail));
		mTitleBar.setActionTextColor(mContext.getResources().getColor(R.color.main_color_8D6200));
		 // The contact analytics event is recorded when the title bar is set up, not when the help
		 // action is tapped.
		 MobclickAgent.onEvent(this, "xifu_study_car_contact");
		mTitleBar.addAction(new TextAction(getString(R.string.label_help)) {
			@Override
			public void performAction(View view) {
				// The first tap builds a confirmation dialog that dials on "是" and ignores outside
				// touches; later taps show it again only if it is not already visible.
				if (dialog == null) {
					dialog = new AlertDialog.Builder(mContext).setTitle("是否呼叫?")
							.setMessage("02000000000").setPositiveButton("是", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
											dial("02000000000");
									}
							}).setNegativeButton("否", null).create();
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
							
			           } else if (!dialog.isShowing()) {
						dialog.show();
				}
			}
		});
		
	}

	@Override
	protected void initViews() {
		// Only the ListView is looked up here; the header's views are found in setUpHeaderView
		// from the inflated header.
		mCarSignUpListView = (ListView)findViewById(R.id.car_schoo_result_listview);
	}


	@Override
	public void onClick(View v) {
		// Header taps are ignored until a school entity has been received.
		if (mDrvingSchoolEntity != null) {
			switch (v.getId()) {
			case R.id.car_school_desc_textview:
				Intent intent = new Intent();
				intent.setClass(mContext, DrivingSchoolDescActivity.class);
				intent.putExtra("data", mDrvingSchoolEntity);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				mContext.startActivity(intent);
				break;
			case R.id.car_school_header_relative_layout:
				//进入训练基地：单个基地直接显示地图，多个基地显示列表
				if (!mTrainFieldList.isEmpty()) {
					Intent intent1 = new Intent();
					if (mTrainFieldList.size() == 1) {
						intent1.setClass(mContext, DrivingMapDetailsActivity.class);
						intent1.putExtra("data", mTrainFieldList.get(0));
					} else if (mTrainFieldList.size() > 1) {
						intent1.setClass(mContext, DrivingTrainListActivity.class);
						intent1.putExtra("school_key", mDrvingSchoolEntity.getDriving_school_key());
					}
					intent1.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					mContext.startActivity(intent1);
				}
				break;
			default:
				break;
			}
			}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.car_school_layout);
		// The header and adapter are built before any data arrives, so the request callbacks have
		// views and an adapter to fill.
		setUpHeaderView();
		Intent intent = getIntent();
		// Without a parcelable "data" extra the screen stays empty and no request is sent.
		if (intent != null && intent.hasExtra("data")) {
			mDrvingSchoolEntity = intent.getParcelableExtra("data");
			if (mDrvingSchoolEntity != null) {
				onDataChanged(mDrvingSchoolEntity);
				// The two requests are independent and write separate lists, so they may complete
				// in either order.
				invokeTrainFiledPlace();
				invokeDrivingClass(mDrvingSchoolEntity.getDriving_school_key());
				  MobclickAgent.onEvent(this, "CarSchoolDetailsActivity");
			}
		}
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a dialog that is still showing from leaking its window when the
		// activity goes away.
		if (dialog != null) {
        	dialog.dismiss();
        }
	}

    @Override
    public void onPause() {
        super.onPause();
        // umeng
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // umeng
        MobclickAgent.onResume(this);
    }

	@Override
	protected void onStop() {
		super.onStop();
	}

}
