/*
 * Computes six-digit time-based codes. The Base32 secret is decoded once in the constructor, and
 * Clock turns the current time into an interval index. generate runs HMAC-SHA1 over that index as
 * an 8-byte big-endian counter, then applies dynamic truncation. now() ties the clock to generate;
 * the clock field is public and can be replaced.
 */
package com.ixnenor.wallet.newxifu.customview;

import java.nio.ByteBuffer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 基于时间的一次性密码（RFC 6238，HMAC-SHA1，6位），密钥为Base32编码
 */
public class Totp {
	/** 时间窗口：当前时间所在的第几个间隔 **/
	public static class Clock {
		private final int interval;

		public Clock(int interval) {
			this.interval = interval;
		}

		public long getCurrentSeconds() {
			return System.currentTimeMillis() / 1000;
		}

		public long returnCurrentInterval() {
			// Integer division gives the window index; with interval 30, second 95 falls in window
			// 3.
			return getCurrentSeconds() / interval;
		}
	}

	private static final int DIGITS = 6;
	private final byte[] secret;
	public Clock clock;

	public Totp(String secret, int interval) {
		this.secret = Base32.decode(secret);
		this.clock = new Clock(interval);
	}

	public String now() {
		return generate(clock.returnCurrentInterval());
	}

	/** 指定间隔序号的密码（RFC 4226的HOTP） **/
	public String generate(long counter) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secret, "RAW"));
			byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
			// The low four bits of the last byte pick an offset from 0 to 15; with SHA-1's 20-byte
			// hash, offset+3 stays in bounds.
			int offset = hash[hash.length - 1] & 0xf;
			// Masking the first byte with 0x7f clears the sign bit, so binary is never negative.
			int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
					| ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
			// The modulo keeps six digits, and leading zeros are padded back, e.g. 4321 becomes
			// "004321".
			String otp = Integer.toString(binary % 1000000);
			while (otp.length() < DIGITS) {
				otp = "0" + otp;
			}
			return otp;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** RFC 4648的Base32解码，忽略填充和大小写 **/
	static class Base32 {
		private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

		static byte[] decode(String s) {
			String input = s.trim().replace("=", "").replace(" ", "").toUpperCase();
			// Each character carries 5 bits, so n characters yield n*5/8 whole bytes; a tail of
			// under 8 bits is dropped.
			ByteBuffer out = ByteBuffer.allocate(input.length() * 5 / 8);
			int buffer = 0;
			int bits = 0;
			for (int i = 0; i < input.length(); i++) {
				int value = ALPHABET.indexOf(input.charAt(i));
				if (value < 0) {
					throw new IllegalArgumentException("not base32: " + input.charAt(i));
				}
				// buffer is never masked, so old bits shift out of the int; only the low pending
				// bits are ever read.
				buffer = (buffer << 5) | value;
				bits += 5;
				if (bits >= 8) {
					// Emits the top 8 of the pending bits; the byte cast cuts off any older bits
					// above them.
					out.put((byte) (buffer >> (bits - 8)));
					bits -= 8;
				}
			}
			return out.array();
		}
	}
}
