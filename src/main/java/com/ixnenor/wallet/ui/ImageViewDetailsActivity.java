/*
 * Shows one full-size image whose address comes in the launching intent's "url" extra, loaded by
 * Glide into the photo view. The base activity's hooks set the title text and look up the image
 * view. onCreate sets the layout and then starts the load, so mPhotoView has to be found before
 * that load runs.
 */
package com.ixnenor.wallet.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.helppay.YBaseActivity;
import com.ixnenor.wallet.utils.ResourseUtils;
import com.ixnenor.wallet.views.TitleBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

public class ImageViewDetailsActivity extends YBaseActivity {
    private TitleBar mTitleBar;
    private ImageView mPhotoView;

    @Override
    protected void initTitleBar() {
        mTitleBar = this.getTitleBar();
        mTitleBar.setTitle(ResourseUtils.getStringByResourceId(this.getApplicationContext(), R.string.drawer_toggle));
    }

    @Override
    protected void initViews() {
        mPhotoView = (ImageView) findViewById(R.id.iv_photo);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_image_view_details);
        Intent intent = getIntent();
        // Without a "url" extra nothing is loaded, and the view keeps whatever the layout gave it.
        if(intent != null && intent.hasExtra("url")){
            // dontAnimate drops Glide's crossfade. Both overrides only pass on to the standard
            // image view target, which puts the loaded drawable, or the error drawable on failure,
            // into the view.
            Glide.with(mContext).load(intent.getStringExtra("url")).dontAnimate().into(new GlideDrawableImageViewTarget(mPhotoView) {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                }

                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);
                }

            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
