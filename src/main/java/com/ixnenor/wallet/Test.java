/*
 * Shows a test screen whose single ImageView plays an animated GIF bundled in the app's assets,
 * loaded through Glide when the activity is created.
 */
package com.ixnenor.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class Test extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        ImageView iv_test = (ImageView) findViewById(R.id.iv_test);
        Glide.with(this).load("file:///android_asset/run_loadding.gif").into(iv_test);
    }
}
