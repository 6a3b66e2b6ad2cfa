package com.ixnenor.wallet.network;

public interface CustomMultiPartEntity$ProgressListener {
		/**
		 * Receives the total bytes written so far, not a delta.
		 */
		void transferred(long num);
	}
