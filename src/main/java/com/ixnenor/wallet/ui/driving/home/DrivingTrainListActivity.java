/*
 * Lists the training fields of one school, identified by the "school_key" extra, and opens the map
 * detail for a tapped field. onCreate sets the layout and requests the fields when the key is
 * present. initViews attaches a MapSchoolAdapter and a click handler to the ListView. A successful
 * response replaces mTrainFieldList and hands it to that adapter, so the adapter has to exist
 * before the response arrives.
 */
package com.ixnenor.wallet.ui.driving.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.NormalResultEntity;
import com.ixnenor.wallet.bean.TrainFieldEntity;
import com.ixnenor.wallet.http.BaseJsonResponseHandler;
import com.ixnenor.wallet.http.DisposeDataListener;
import com.ixnenor.wallet.invokeitem.GetTrainList;
import com.ixnenor.wallet.map.DrivingMapDetailsActivity;
import com.ixnenor.wallet.map.adapter.MapSchoolAdapter;
import com.ixnenor.wallet.ui.driving.home.model.GetTrainListModel;
import com.ixnenor.wallet.ui.helppay.YBaseActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.views.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//训练基地列表
public class DrivingTrainListActivity extends YBaseActivity{
	private TitleBar mTitleBar;
	private String school_key;
	private ListView mListView;
	MapSchoolAdapter mMapSchoolAdapter;
	/**
	 * Replaced by each successful response, and the adapter receives the same reference.
	 */
	List<TrainFieldEntity> mTrainFieldList = new ArrayList<TrainFieldEntity>();
	
	private void invokeTrainFiledPlace(String schoolKey) {
		// The progress dialog is shown before the request and hidden in onFinish, whether the
		// request succeeds or fails.
		Config.showProgress(mContext, getString(R.string.network_progress));
		GetTrainListModel model=new GetTrainListModel();
		GetTrainList invokeItem=new GetTrainList(schoolKey);
		model.invoke(invokeItem, new BaseJsonResponseHandler(new DisposeDataListener<NormalResultEntity>() {

			@Override
			public void onFailure(NormalResultEntity t) {
				Toast.makeText(mContext, mContext.getString(R.string.network_fail), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(NormalResultEntity t) {
				// Only retcode "000000" is parsed; any other code shows the server's retmsg.
				if (t.getRetcode().equals("000000")) {
                    String data = t.getData();
                    try {
						JSONObject dataObject = new JSONObject(data);
						// The train_field_list field holds an array string that fastjson maps to
						// TrainFieldEntity objects.
						String classarray_json = dataObject.optString("train_field_list");
						mTrainFieldList = JSON.parseArray(classarray_json, TrainFieldEntity.class);
						mMapSchoolAdapter.setDatas(mTrainFieldList);
					} catch (JSONException e) {
						// Malformed data is only logged, and the adapter keeps its previous rows.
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

	@Override
	protected void initTitleBar() {
		mTitleBar = getTitleBar();
		mTitleBar.setTitle(getString(R.string.label_drving_train_list_title));
	}

	@Override
	protected void initViews() {
		mListView = (ListView)findViewById(R.id.car_schoo_result_listview);
		mMapSchoolAdapter = new MapSchoolAdapter(mContext);
		mListView.setAdapter(mMapSchoolAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This list has no header rows, so the position maps straight to an adapter item,
				// which is passed whole as the "data" extra.
				TrainFieldEntity mDrivingSchoolTrainEntity = (TrainFieldEntity) parent.getItemAtPosition(position);
				Intent intent = new Intent();
                intent.setClass(mContext, DrivingMapDetailsActivity.class);
                intent.putExtra("data", mDrivingSchoolTrainEntity);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                mContext.startActivity(intent);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the school detail layout because it contains the car_schoo_result_listview
		// ListView that initViews looks up.
		super.setContentView(R.layout.car_school_layout);
		Intent intent = getIntent();
		// Without a "school_key" extra no request is sent and the list stays empty.
		if (intent != null && intent.hasExtra("school_key")) {
			school_key = intent.getStringExtra("school_key");
			invokeTrainFiledPlace(school_key);
		}
	}


}
