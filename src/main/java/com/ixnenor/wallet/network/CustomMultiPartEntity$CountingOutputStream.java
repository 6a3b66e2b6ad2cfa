package com.ixnenor.wallet.network;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes bytes through and reports the running total to the listener after each write, on the
 * writing thread.
 */
public class CustomMultiPartEntity$CountingOutputStream extends FilterOutputStream {

		private final CustomMultiPartEntity$ProgressListener listener;
		private long transferred;

		public CustomMultiPartEntity$CountingOutputStream(final OutputStream out,
				final CustomMultiPartEntity$ProgressListener listener) {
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
			// Forwards the whole range at once instead of FilterOutputStream's per-byte default.
			out.write(b, off, len);
			this.transferred += len;
			this.listener.transferred(this.transferred);
		}
	}
