package com.ixnenor.wallet;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * On the device a plain DefaultHttpClient runs on Android's own Apache HTTP library. Here the
 * httpclient jar stands in for it, but the host's framework keeps its older SSLSocketFactory,
 * which the jar's default https scheme can't take directly; this registers it through the jar's
 * own adaptor for older socket factories, as the app's custom https clients do.
 */
@Implements(SchemeRegistryFactory.class)
public class HttpsSchemeShadow {
	@Implementation
	@SuppressWarnings("deprecation")
	protected static SchemeRegistry createDefault() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return registry;
	}
}
