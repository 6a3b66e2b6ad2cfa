package com.ixnenor.wallet.network;

public interface HttpUploadTask$CallBackError {
		/**
		 * Receives the exception message from the worker thread.
		 */
		void error(String error);
	}
