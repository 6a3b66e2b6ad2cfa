/*
 * Holds only a private method with an empty body; nothing in it reads or changes stored data.
 */
package com.ixnenor.wallet.ui.certification;

public final class DelSpData {
	@SuppressWarnings("unused")
	private void delCerDate() {
	}
}
