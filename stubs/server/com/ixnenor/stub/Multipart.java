/*
 * Part of the wallet server stand-in (see WalletServer): reads a multipart/form-data body. Text
 * parts become parameters; a file part becomes "<name>" = its file name and "<name>.bytes" = the
 * number of bytes received, and its content goes into the files map.
 */
package com.ixnenor.stub;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class Multipart {
	static void parse(byte[] body, String contentType, Map<String, String> params, Map<String, byte[]> files) {
		String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int start = text.indexOf(boundary);
		while (start >= 0) {
			int headerStart = start + boundary.length() + 2;
			int headerEnd = text.indexOf("\r\n\r\n", headerStart);
			int next = text.indexOf("\r\n" + boundary, headerStart);
			if (headerEnd < 0 || next < 0) {
				break;
			}
			String headers = text.substring(headerStart, headerEnd);
			String name = headers.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
			String content = text.substring(headerEnd + 4, next);
			if (headers.contains("filename=\"")) {
				String fileName = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				files.put(name, bytes);
				params.put(name, fileName);
				params.put(name + ".bytes", String.valueOf(bytes.length));
			} else {
				params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
			start = next + 2;
		}
	}
}
