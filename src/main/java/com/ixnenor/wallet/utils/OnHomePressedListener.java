/*
 * Callbacks that HomeWatcher fires for a Home press and for the recent-apps key.
 */
package com.ixnenor.wallet.utils;

public interface OnHomePressedListener {
	void onHomePressed();

	void onHomeLongPressed();
}
