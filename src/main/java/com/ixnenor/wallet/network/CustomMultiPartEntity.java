package com.ixnenor.wallet.network;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart entity that reports the cumulative bytes written to a listener.
 */
public class CustomMultiPartEntity extends MultipartEntity {

	//获取上传进度  
	private final CustomMultiPartEntity$ProgressListener listener;

	public CustomMultiPartEntity(HttpMultipartMode mode, final String boundary,
			final Charset charset, CustomMultiPartEntity$ProgressListener listener) {
		super(mode, boundary, charset);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// A new counting stream is made per call, so each writeTo restarts the count at zero.
		super.writeTo(new CustomMultiPartEntity$CountingOutputStream(outstream, this.listener));
	}
}
