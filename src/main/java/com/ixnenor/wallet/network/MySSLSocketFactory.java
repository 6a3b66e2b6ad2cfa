package com.ixnenor.wallet.network;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Sockets come from a TLS context whose trust decisions go to MySSLSocketFactory$1.
 */
public class MySSLSocketFactory extends SSLSocketFactory{
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public MySSLSocketFactory(KeyStore trustStore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		super(trustStore);
		TrustManager trustManager = new MySSLSocketFactory$1(this);
		// Null key managers send no client certificate, and null randomness uses the default
		// source.
		sslContext.init(null, new TrustManager[]{trustManager}, null);
	}

	@Override
	public Socket createSocket() throws IOException{
		// Both overloads take sockets from sslContext rather than from the superclass trust store.
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean arg3) throws IOException {
		return sslContext.getSocketFactory().createSocket(socket, host, port, arg3);
	}
}
