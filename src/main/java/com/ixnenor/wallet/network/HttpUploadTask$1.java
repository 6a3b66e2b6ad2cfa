package com.ixnenor.wallet.network;

// 上传进度监听,把已上传的字节数换算成百分比并回调 onProgressUpdate方法
class HttpUploadTask$1 implements CustomMultiPartEntity$ProgressListener {
		final HttpUploadTask task;

		HttpUploadTask$1(final HttpUploadTask task) {
			this.task = task;
		}
		@Override
		public void transferred(long num) {
			try {
				// Float math keeps the fraction, so 512 of 2048 bytes gives 25.
				this.task.updateProgress((int) ((float) num / this.task.mTotalSize * 100.0F));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
}
