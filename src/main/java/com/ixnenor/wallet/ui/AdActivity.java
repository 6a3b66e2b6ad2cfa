/*
 * Shows an ad page without a title bar and loads a fixed remote image into its ImageView through
 * Glide when the activity is created.
 */
package com.ixnenor.wallet.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.ixnenor.wallet.R;
import com.bumptech.glide.Glide;

public class AdActivity extends Activity {

	private ImageView iv_ad;

	private String adUrl = "http://img4q.duitang.com/uploads/item/201505/17/20150517114813_vsSc3.jpeg";

	/**
	 * 展示广告条
	 */
	private void showAd() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去掉标题栏  
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The title-bar request above must come before setContentView, since Android refuses
		// window features requested after content is added.
		setContentView(R.layout.activity_ad);

		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		Glide.with(this).load(adUrl).into(iv_ad);
		showAd();
	}
}
