/*
 * Stand-in for ShareSDK (share sheet), which no registry serves. The share sheet is a plain
 * stand-in: show() lists what was set on screen as a dialog with no platforms; the app's own
 * entry (setCustomerLogo) is its one button and calls the app's listener.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class OnekeyShare {
	private String title;
	private String text;
	private String url;
	private String customLabel;
	private View.OnClickListener customListener;

	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
		customLabel = label;
		customListener = listener;
	}

	public void setImagePath(String imagePath) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void show(final Context context) {
		AlertDialog.Builder sheet = new AlertDialog.Builder(context).setTitle(title).setMessage(text == null ? url : text)
				.setPositiveButton(android.R.string.cancel, null);
		if (customListener != null) {
			sheet.setNeutralButton(customLabel, new android.content.DialogInterface.OnClickListener() {
				public void onClick(android.content.DialogInterface dialog, int which) {
					customListener.onClick(new View(context));
				}
			});
		}
		sheet.show();
	}
}
