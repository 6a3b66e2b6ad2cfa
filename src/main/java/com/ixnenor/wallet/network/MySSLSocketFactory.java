/*
 * Supplies TLS sockets for the HTTPS client in HttpUploadTask. The constructor initialises its own
 * SSLContext with a single SystemTrustManager, and both createSocket overrides take their sockets
 * from that context. Server certificate checks go to the platform's default X509 trust manager,
 * which is looked up anew on each check.
 */
package com.ixnenor.wallet.network;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Sockets come from a TLS context whose trust decisions go to SystemTrustManager.
 */
public class MySSLSocketFactory extends SSLSocketFactory{
	/**
	 * Created after the superclass constructor but before the rest of the constructor body; its
	 * NoSuchAlgorithmException is why the constructor declares that type.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public MySSLSocketFactory(KeyStore trustStore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		super(trustStore);
		TrustManager trustManager = new SystemTrustManager(this);
		// Null key managers mean no client certificate is offered; a null random source selects
		// the default one.
		sslContext.init(null, new TrustManager[]{trustManager}, null);
	}

	@Override
	public Socket createSocket() throws IOException{
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	static class SystemTrustManager implements X509TrustManager {
		final MySSLSocketFactory factory;

		SystemTrustManager(final MySSLSocketFactory factory) {
			this.factory = factory;
		}

		@Override
		public void checkClientTrusted(final X509Certificate[] chain, final String authType) {

		}

		@Override
		public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
			// A rejection by the default manager propagates as CertificateException and fails the
			// handshake.
			getDefaultTrustManager().checkServerTrusted(chain, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}

		// 取得系统默认的证书校验
		private static X509TrustManager getDefaultTrustManager() throws CertificateException {
			try {
				TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// A null key store makes the factory use the platform's default trusted
				// certificates.
				trustManagerFactory.init((KeyStore) null);
				for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
					if (manager instanceof X509TrustManager) {
						return (X509TrustManager) manager;
					}
				}
			} catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}
			// Reached only when no X509TrustManager is returned, so the check fails rather than
			// passing.
			throw new CertificateException("No default X509TrustManager");
		}
	}
}
