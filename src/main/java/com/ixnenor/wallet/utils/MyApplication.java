/*
 * Holds the running Application in a static field set in onCreate and configures
 * AuthCodeController at startup. getInstance returns null before onCreate runs.
 */
package com.ixnenor.wallet.utils;

import android.app.Application;

import com.ixnenor.wallet.utils.authutils.AuthCodeController;

public class MyApplication extends Application {
	private static MyApplication instance;
	// 是否是从锁屏回来
	public boolean isFromScreenOff = false;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		AuthCodeController.config(this);
	}
}
