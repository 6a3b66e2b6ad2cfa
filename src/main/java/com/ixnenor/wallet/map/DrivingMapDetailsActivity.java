/*
 * Shows one training field on a Baidu map. The field comes from the launching intent under "data":
 * it is drawn as a marker, and its name, distance, address and hours fill the text views, while a
 * LocationClient tracks the device. The static listener keeps a reference to the activity and
 * reads its map, client, entity and isFirstLoc fields. On the first fix it centres the map, stops
 * the client and replaces the shown distance with one measured from the device to the field. The
 * map view follows the activity's pause, resume and destroy.
 */
package com.ixnenor.wallet.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.TrainFieldEntity;
import com.ixnenor.wallet.ui.helppay.YBaseActivity;

/**
 * 显示驾校详情 直接定位到地图
 */
public class DrivingMapDetailsActivity extends YBaseActivity{

	MapView mMapView;
	BaiduMap mBaiduMap;
	LocationClient mLocClient;
	/**
	 * Created with the activity and registered with the location client in initLocation, so every
	 * fix is delivered against this activity's fields.
	 */
	public MyLocationListenner myListener = new MyLocationListenner(this);
	/**
	 * Cleared by the first fix, so centring the map, stopping the client and the distance update
	 * happen once.
	 */
	boolean isFirstLoc = true;
	/** 地图标注点图标 */
	private com.baidu.mapapi.map.BitmapDescriptor ic_map_driving_place;
	private TextView mTrainAliasTv,mTrainTimeTv,mTrainAddressTv;
	TextView mTrainDistanceTv;

	/**
	 * Set in onCreate from the intent extra and null when there is none; in that case the first
	 * fix leaves the distance text as it is.
	 */
	TrainFieldEntity entity;
	/**
	 * 定位监听
	 */
	public static class MyLocationListenner implements BDLocationListener {

		final DrivingMapDetailsActivity activity;

		public MyLocationListenner(DrivingMapDetailsActivity a) {
			activity = a;
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// onDestroy sets mMapView to null, so a fix that arrives after the map is destroyed is
			// dropped here.
			if (location == null || activity.mMapView == null) {
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(0).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// Every fix moves the my-location dot, and the reported radius becomes its accuracy
			// circle.
			activity.mBaiduMap.setMyLocationData(locData);

			if (activity.isFirstLoc) {
				activity.isFirstLoc = false;
				// Stops location after the first fix, so the 5000 ms scan span set in initLocation
				// only repeats until a position is found.
				activity.mLocClient.stop();

				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(13.0f);
				activity.mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));


				if(	activity.entity!=null){
					Double lat=Double.valueOf(activity.entity.getField_latitude());
					Double lon=Double.valueOf(activity.entity.getField_longitude());
					LatLng myll=new LatLng(lat, lon);

					// DistanceUtil gives meters, so dividing by 1000 and formatting to two
					// decimals turns 2345.6 m into the text 距离2.35km, which replaces the stored
					// distance shown by onDataChanged.
					double distance=	DistanceUtil.getDistance(ll,myll);
					String cellDistance=String.format("%.2f", distance/1000);
					activity.mTrainDistanceTv.setText("距离"+cellDistance+"km");
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}



	@Override
	protected void initTitleBar() {
	}

	@Override
	protected void initViews() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mTrainAliasTv=(TextView)findViewById(R.id.driving_map_detail_train_alias_tv);
		mTrainDistanceTv=(TextView)findViewById(R.id.driving_map_detail_train_distance_tv);
		mTrainAddressTv=(TextView)findViewById(R.id.driving_map_detail_train_address_tv);
		mTrainTimeTv=(TextView)findViewById(R.id.driving_map_detail_train_time_tv);

		findViewById(R.id.test_swipe_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DrivingMapDetailsActivity.this.finish();
			}
		});



	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_driving_map_details);
		// initLocation must run before addMarks, which uses mBaiduMap and the marker icon that
		// initLocation creates.
		initLocation();
		Intent it = getIntent();
		if (it != null && it.hasExtra("data")) {
			entity = it.getParcelableExtra("data");
			if (entity != null) {
				addMarks(entity);
				onDataChanged(entity);
			}
		}
	}

	private void onDataChanged(TrainFieldEntity data) {
		if (data != null) {
			mTrainAliasTv.setText(data.getField_name());
			// Shows the field's stored distance until the first location fix overwrites it with a
			// measured one.
			mTrainDistanceTv.setText("距离" + data.getField_distance() + "km");
			mTrainAddressTv.setText("地址:" + data.getField_position_name());
			mTrainTimeTv.setText("运营时间:" + data.getOperate_time_desc());
		}
	}

	private void addMarks(TrainFieldEntity data) {
		Double dLat = Double.valueOf(data.getField_latitude());
		Double dLon = Double.valueOf(data.getField_longitude());
		LatLng latLng = new LatLng(dLat, dLon);
		// The marker drops in with an animation and can be dragged, but nothing here reads a
		// dragged position back.
		MarkerOptions option = new MarkerOptions().position(latLng).icon(ic_map_driving_place).draggable(true);
		option.animateType(MarkerOptions.MarkerAnimateType.drop);
		mBaiduMap.addOverlay(option);
	}


	private void initLocation(){
		mBaiduMap = mMapView.getMap();

		mMapView.setLogoPosition(LogoPosition.logoPostionRightTop);
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll asks for Baidu latitude and longitude, the coordinate system the map uses for the
		// device position.
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		com.baidu.mapapi.map.MyLocationConfiguration configeration
				= new com.baidu.mapapi.map.MyLocationConfiguration(com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL, true, null);
		mBaiduMap.setMyLocationConfigeration(configeration);
		ic_map_driving_place = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_driving_place);

	}


	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Nulling the view makes the listener ignore any fixes that arrive later.
		mMapView = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}
}
