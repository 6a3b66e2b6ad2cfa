/*
 * Stand-in for ShareSDK (share sheet), which no registry serves. The share sheet is a plain
 * stand-in: show() keeps what was set and lists it on screen as a dialog with no platforms.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
