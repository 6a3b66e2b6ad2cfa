package com.ixnenor.wallet.newxifu.customview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TotpTest {
	/** The RFC 6238 SHA-1 seed "12345678901234567890" in Base32. */
	private static final String SEED = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";

	private static Totp at(final long seconds, int interval) {
		Totp totp = new Totp(SEED, interval);
		totp.clock = new Totp.Clock(interval) {
			@Override
			public long getCurrentSeconds() {
				return seconds;
			}
		};
		return totp;
	}

	/** The code the pay screen shows is the RFC's, cut to six digits with its leading zeros kept. */
	@Test
	public void givesTheRfc6238VectorsCutToSixDigits() {
		long[] times = { 59L, 1111111109L, 1111111111L, 1234567890L, 2000000000L, 20000000000L };
		String[] codes = { "287082", "081804", "050471", "005924", "279037", "353130" };
		for (int i = 0; i < times.length; i++) {
			assertEquals(codes[i], at(times[i], 30).now());
		}
	}
}
