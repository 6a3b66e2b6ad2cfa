package com.ixnenor.wallet.network;

public interface HttpUploadSampleTask$CallBackError {
		/**
		 * Gets the exception message, called from doInBackground's worker thread.
		 */
		void error(String msg);
	}
