package com.ixnenor.wallet.network;

public interface HttpUploadTask$CallBack {
		/**
		 * Receives a percentage computed from bytes written.
		 */
		void update(Integer integer);
	}
