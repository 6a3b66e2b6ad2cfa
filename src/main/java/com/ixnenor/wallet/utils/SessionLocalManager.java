/*
 * Singleton that reads the login session id from Config and clears stored session state through
 * the Application context, so MyApplication.onCreate must have run first. clearJavaSessionCache
 * empties the "javasessionID" preferences file. clearLoginSession empties the cookie store kept by
 * the async HTTP library.
 */
package com.ixnenor.wallet.utils;

import android.content.Context;

import com.loopj.android.http.PersistentCookieStore;

/**
 * 登录会话（cookie）与业务服务端会话缓存（javasessionID）
 */
public class SessionLocalManager {
	private static SessionLocalManager instance;

	public static synchronized SessionLocalManager getInstance() {
		if (instance == null) {
			instance = new SessionLocalManager();
		}
		return instance;
	}

	private Context getContext() {
		return MyApplication.getInstance();
	}

	public String getLogionSessionId() {
		return Config.getSessionId(getContext());
	}

	public void clearJavaSessionCache() {
		getContext().getSharedPreferences("javasessionID", Context.MODE_PRIVATE).edit().clear().commit();
	}

	public void clearLoginSession() {
		new PersistentCookieStore(getContext()).clear();
	}
}
