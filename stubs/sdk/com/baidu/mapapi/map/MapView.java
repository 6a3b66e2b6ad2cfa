/*
 * Stand-in for the Baidu map SDK, which no registry serves: a map renderer is not rebuilt here.
 * It keeps what the app sets on the map and draws nothing.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onDestroy() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void setLogoPosition(LogoPosition position) {
	}

	public void showScaleControl(boolean show) {
	}

	public void showZoomControls(boolean show) {
	}
}
