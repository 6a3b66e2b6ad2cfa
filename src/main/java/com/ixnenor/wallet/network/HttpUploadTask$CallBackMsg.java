package com.ixnenor.wallet.network;

public interface HttpUploadTask$CallBackMsg {
		/**
		 * Receives the response body, an empty string, or null.
		 */
		void msg(String msg);
	}
