/*
 * Fluent wrapper over AlertDialog.Builder. Call builder() first, because every setter uses the
 * builder it creates; then call the setters, then show(). Buttons are added with null listeners
 * and get their click handlers after show(), since a dialog's buttons exist only once it is shown.
 * Each handler runs the caller's listener, if any, and then dismisses the dialog.
 */
package com.ixnenor.wallet.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 标题、内容和两个按钮的对话框，按钮回调收到被点的按钮
 */
public class AlertDialogView {
	private final Context mContext;
	private AlertDialog.Builder mBuilder;
	private AlertDialog mDialog;
	private View.OnClickListener mPositiveListener;
	private View.OnClickListener mNegativeListener;

	public AlertDialogView(Context context) {
		mContext = context;
	}

	public AlertDialogView builder() {
		mBuilder = new AlertDialog.Builder(mContext);
		return this;
	}

	public AlertDialogView setTitle(String title) {
		mBuilder.setTitle(title);
		return this;
	}

	public AlertDialogView setMsg(String msg) {
		mBuilder.setMessage(msg);
		return this;
	}

	public AlertDialogView setCancelable(boolean cancelable) {
		mBuilder.setCancelable(cancelable);
		return this;
	}

	public AlertDialogView setPositiveButton(String text, View.OnClickListener listener) {
		mPositiveListener = listener;
		// The caller's listener is kept separately and attached in show(), because this builder
		// method accepts only a DialogInterface listener.
		mBuilder.setPositiveButton(text, null);
		return this;
	}

	public AlertDialogView setNegativeButton(String text, View.OnClickListener listener) {
		mNegativeListener = listener;
		mBuilder.setNegativeButton(text, null);
		return this;
	}

	public void show() {
		mDialog = mBuilder.create();
		mDialog.show();
		// getButton returns null for a button that was never set, so bind skips it.
		bind(DialogInterface.BUTTON_POSITIVE, mPositiveListener);
		bind(DialogInterface.BUTTON_NEGATIVE, mNegativeListener);
	}

	private void bind(int which, final View.OnClickListener listener) {
		View button = mDialog.getButton(which);
		if (button != null) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(v);
					}
					mDialog.dismiss();
				}
			});
		}
	}
}
