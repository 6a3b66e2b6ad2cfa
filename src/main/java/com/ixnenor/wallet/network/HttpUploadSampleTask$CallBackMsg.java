package com.ixnenor.wallet.network;

import java.util.ArrayList;

public interface HttpUploadSampleTask$CallBackMsg {
		/**
		 * Gets one response body per successful upload, in send order.
		 */
		void msg(ArrayList<String> array);
	}
