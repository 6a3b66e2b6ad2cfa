/*
 * Converts UploadService broadcasts into Messages for the owning activity's handler. The image id
 * extra, possibly null, is copied into every message's data so that the handler knows which photo
 * the message concerns.
 */
package com.ixnenor.wallet.ui.withdraw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

/**
 * 提现认证页的上传广播：把UploadService报告的进度、单张照片结果、资料提交结果转成页面handler的消息
 * （1 进度，3 单张成功，4 单张失败，5 全部成功，6 资料提交失败）
 */
public class UploadBroadCastReceive extends BroadcastReceiver {
	private final WdDspositCerActivity mActivity;

	public UploadBroadCastReceive(WdDspositCerActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String imgId = intent.getStringExtra(WdDspositCerActivity.EXTRA_IMAGE_ID_STR);
		// -1 means there is no progress extra; any other value makes this a progress message, even
		// when result extras are also present.
		int progress = intent.getIntExtra(WdDspositCerActivity.BROADCAST_UPLOAD_PROGRESS, -1);
		Bundle b = new Bundle();
		b.putString(WdDspositCerActivity.EXTRA_IMAGE_ID_STR, imgId);
		Message msg = new Message();
		if (progress != -1) {
			msg.what = 1;
			msg.arg1 = progress;
		} else if (intent.getStringExtra(WdDspositCerActivity.EXTRA_IMAGE_UPLOAD_ERROR) != null) {
			msg.what = 4;
			b.putString("clientException", intent.getStringExtra(WdDspositCerActivity.EXTRA_IMAGE_UPLOAD_ERROR));
		} else if (intent.getStringExtra(WdDspositCerActivity.EXTRA_IMAGE_UPLOAD_DONE) != null) {
			msg.what = 3;
			b.putString("returnMsg", intent.getStringExtra(WdDspositCerActivity.EXTRA_IMAGE_UPLOAD_DONE));
		} else if (intent.getStringExtra(WdDspositCerActivity.EXTRA_CERDATA_UPLOAD_DONE) != null) {
			msg.what = 5;
		} else if (intent.getStringExtra(WdDspositCerActivity.EXTRA_CERDATA_UPLOAD_ERROR) != null) {
			msg.what = 6;
			b.putString("clientException", intent.getStringExtra(WdDspositCerActivity.EXTRA_CERDATA_UPLOAD_ERROR));
		} else {
			// A broadcast that matches none of the extras sends no message.
			return;
		}
		msg.setData(b);
		// The message is handled on the thread of the activity's handler, not inside onReceive.
		mActivity.handler.sendMessage(msg);
	}
}
