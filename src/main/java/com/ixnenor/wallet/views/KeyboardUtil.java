/*
 * Builds a 3×4 numeric keypad in code, attaches it hidden at the bottom of the activity's content
 * frame, and feeds each key press into a password buffer. After each press the boxes in the input
 * layout are redrawn as dots. When six digits are reached, the buffer is emptied and the digits
 * are passed to the listener. showKeyboard and hideKeyboard only toggle the keypad's visibility.
 */
package com.ixnenor.wallet.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 支付密码的数字键盘：按键依次填进输入框里的六个格子，填满后报告输入的密码
 */
public class KeyboardUtil {
	public interface InputFinishListener {
		void inputHasOver(String password);
	}

	public static final int PASSWORD_LENGTH = 6;
	private static final String DELETE = "删除";

	private final LinearLayout mInputLayout;
	private final InputFinishListener mListener;
	private final LinearLayout mKeyboard;
	private final StringBuilder mPassword = new StringBuilder();

	public KeyboardUtil(Activity activity, Context context, LinearLayout inputLayout, InputFinishListener listener) {
		mInputLayout = inputLayout;
		mListener = listener;
		mKeyboard = new LinearLayout(context);
		mKeyboard.setOrientation(LinearLayout.VERTICAL);
		mKeyboard.setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
		// The blank key in the bottom row keeps the grid aligned, and it is disabled below because
		// its text is empty.
		String[][] keys = { { "1", "2", "3" }, { "4", "5", "6" }, { "7", "8", "9" }, { "", "0", DELETE } };
		for (String[] row : keys) {
			LinearLayout line = new LinearLayout(context);
			for (final String key : row) {
				Button button = new Button(context);
				button.setText(key);
				button.setEnabled(key.length() > 0);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onKey(key);
					}
				});
				// Zero width with weight 1 gives the three keys of a row equal widths.
				line.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			}
			mKeyboard.addView(line);
		}
		// android.R.id.content is the activity's content frame, so the keypad overlays the page at
		// the bottom rather than joining the caller's layout; it stays gone until showKeyboard.
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		content.addView(mKeyboard, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		mKeyboard.setVisibility(View.GONE);
	}

	private void onKey(String key) {
		if (DELETE.equals(key)) {
			if (mPassword.length() > 0) {
				mPassword.deleteCharAt(mPassword.length() - 1);
			}
		} else if (mPassword.length() < PASSWORD_LENGTH) {
			mPassword.append(key);
		}
		showBoxes();
		// The buffer is cleared before the callback, so the boxes redraw empty and the next entry
		// starts fresh even if the listener opens the keypad again.
		if (mPassword.length() == PASSWORD_LENGTH) {
			String password = mPassword.toString();
			mPassword.setLength(0);
			mListener.inputHasOver(password);
			showBoxes();
		}
	}

	/** 已输入的位数显示为圆点 **/
	private void showBoxes() {
		// Only TextView children count as boxes and filled is the index among them: with three
		// digits entered, the first three TextViews show a dot and the rest are blanked.
		int filled = 0;
		for (int i = 0; i < mInputLayout.getChildCount(); i++) {
			View child = mInputLayout.getChildAt(i);
			if (child instanceof TextView) {
				((TextView) child).setText(filled < mPassword.length() ? "●" : "");
				filled++;
			}
		}
	}

	public void showKeyboard() {
		mKeyboard.setVisibility(View.VISIBLE);
	}

	public void hideKeyboard() {
		mKeyboard.setVisibility(View.GONE);
	}
}
