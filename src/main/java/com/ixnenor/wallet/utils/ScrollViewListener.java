/*
 * Callback that ObservableScrollView invokes with itself and the new and old scroll offsets.
 */
package com.ixnenor.wallet.utils;

public interface ScrollViewListener {
	void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
