/*
 * Counts the bytes of a multipart body as it is written. writeTo wraps the destination in a
 * CountingOutputStream, which forwards each write unchanged and then gives the listener the
 * running total.
 */
package com.ixnenor.wallet.network;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class CustomMultiPartEntity extends MultipartEntity {

	//获取上传进度  
	private final ProgressListener listener;

	public CustomMultiPartEntity(HttpMultipartMode mode, final String boundary,
			final Charset charset, ProgressListener listener) {
		super(mode, boundary, charset);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// A new counter is built on every call, so writing the same entity a second time reports
		// from zero again.
		super.writeTo(new CountingOutputStream(outstream, this.listener));
	}

	public interface ProgressListener {
		void transferred(long num);
	}

	public static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred;

		public CountingOutputStream(final OutputStream out,
				final ProgressListener listener) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			this.transferred++;
			this.listener.transferred(this.transferred);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// Overriding the block write sends the whole range in one call instead of
			// FilterOutputStream's byte-by-byte default. The listener gets the running total, not
			// the chunk size: writes of 4096 and then 100 bytes report 4096 and then 4196.
			out.write(b, off, len);
			this.transferred += len;
			this.listener.transferred(this.transferred);
		}
	}
}
