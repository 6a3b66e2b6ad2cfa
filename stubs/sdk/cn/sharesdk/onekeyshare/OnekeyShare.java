/*
 * Stand-in for ShareSDK (share sheet), which no registry serves. The share sheet is a plain
 * stand-in: show() keeps what was set and lists it on screen as a dialog with no platforms.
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

	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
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

	public void show(Context context) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(text == null ? url : text)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
