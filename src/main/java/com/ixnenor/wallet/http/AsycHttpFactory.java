/*
 * Keeps one lazily created factory holding three request engines, each bound to a fixed base URL
 * from Config. A caller picks an engine, may set its Cookie value, then calls invokeAsync, which
 * builds a fresh client per call and posts to that base URL plus the item's relative path. The
 * Cookie value is state shared by all users of an engine: once set, it stays for every later call
 * through that engine.
 */
package com.ixnenor.wallet.http;

import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.AsyncHttpClient;

/**
 * 各业务服务端的请求引擎：钱包业务（Java）、本地业务、开放平台
 */
public class AsycHttpFactory {
	private static AsycHttpFactory instance;
	private final HttpEngine javaHttpEngine = new HttpEngine(Config.JAVA_URL);
	private final HttpEngine javaLocalHttpEngine = new HttpEngine(Config.JAVA_LOCAL_URL);
	private final HttpEngine globalHttpEngine = new HttpEngine(Config.GLOBAL_URL);

	/**
	 * Synchronized so two threads can't each create an instance on first use.
	 */
	public static synchronized AsycHttpFactory getInstance() {
		if (instance == null) {
			instance = new AsycHttpFactory();
		}
		return instance;
	}

	public HttpEngine getJavaHttpEngine() {
		return javaHttpEngine;
	}

	public HttpEngine getJavaLocalHttpEngine() {
		return javaLocalHttpEngine;
	}

	public HttpEngine getGlobalHttpEngine() {
		return globalHttpEngine;
	}

	public static class HttpEngine {
		private final String baseUrl;
		/**
		 * Empty until setHeader is called; sent as the Cookie header on every call through this
		 * engine.
		 */
		private String header = "";

		HttpEngine(String baseUrl) {
			this.baseUrl = baseUrl;
		}

		/** 请求带上的会话（Cookie） **/
		public HttpEngine setHeader(String header) {
			this.header = header == null ? "" : header;
			return this;
		}

		public void invokeAsync(HttpInvokeItem item, AsycHttpEnum method, BaseJsonResponseHandler handler) {
			AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
			client.setTimeout(30 * 1000);
			client.addHeader("Cookie", header);
			// Any method but POST sends no request, so the handler is never called.
			if (method == AsycHttpEnum.POST) {
				client.post(baseUrl + item.getRelativeUrl(), item.getRequestParams(), handler);
			}
		}
	}
}
