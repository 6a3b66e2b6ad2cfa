/*
 * Base activity that hides the title bar and registers each created instance with the
 * ExitApplication singleton; subclasses get both through super.onCreate.
 */
package com.ixnenor.wallet.newxifu;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.ixnenor.wallet.utils.ExitApplication;

public class NewBaseActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(NewBaseActivity.this);
	}
}
