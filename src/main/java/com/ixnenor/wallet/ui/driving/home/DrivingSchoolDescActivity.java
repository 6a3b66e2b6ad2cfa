/*
 * Shows the name and introduction of a driving school received as a parcelable "data" extra, above
 * a fixed logo image loaded with Glide.
 */
package com.ixnenor.wallet.ui.driving.home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.DrvingSchoolEntity;
import com.ixnenor.wallet.ui.helppay.YBaseActivity;
import com.ixnenor.wallet.views.TitleBar;
import com.bumptech.glide.Glide;

/**
 * Driving school introduction
 */
public class DrivingSchoolDescActivity extends YBaseActivity{
	private TitleBar mTitleBar;
	private DrvingSchoolEntity mDrvingSchoolEntity;
	private ImageView mImageView;
	private TextView mAliasTextView;
	private TextView mContentTextView;
	
	private void onDataChanged(DrvingSchoolEntity drvingSchoolEntity) {
		// Only the name and introduction are shown; the entity's other fields are not used on this
		// screen.
		mAliasTextView.setText(drvingSchoolEntity.getDriving_school_name());
		mContentTextView.setText(drvingSchoolEntity.getDriving_school_introduction());
	}
	@Override
	protected void initTitleBar() {
		mTitleBar = getTitleBar();
		mTitleBar.setTitle(getString(R.string.label_drivingschool_desc));
	}

	@Override
	protected void initViews() {
		mImageView = (ImageView)findViewById(R.id.logo);
		mAliasTextView = (TextView)findViewById(R.id.alias);
		mContentTextView = (TextView)findViewById(R.id.content);
		 // The logo is the bundled car1 drawable, not the school's own logo URL.
		 Glide.with(mContext)
         .load(R.drawable.car1)
         .into(mImageView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_drivingschool_details);
		Intent intent = getIntent();
		// Without a "data" extra the text views keep their layout defaults.
		if (intent != null && intent.hasExtra("data")) {
			mDrvingSchoolEntity = intent.getParcelableExtra("data");
			onDataChanged(mDrvingSchoolEntity);
			
		}
	
	}
}
