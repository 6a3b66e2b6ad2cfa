/*
 * EditText that shows the edit_delete drawable on its right while it holds text, and clears the
 * text when a tap ends over that drawable. A text watcher refreshes the drawable after every
 * change, so it appears and disappears with the content.
 */
package com.ixnenor.wallet.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ixnenor.wallet.R;

/**
 * 有内容时右侧显示清除按钮，点它清空输入框
 */
public class EditTextWithDel extends EditText {
	private Drawable mDelDrawable;

	public EditTextWithDel(Context context) {
		this(context, null);
	}

	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.editTextStyle);
		mDelDrawable = getResources().getDrawable(R.drawable.edit_delete);
		// Bounds must be set because setCompoundDrawables draws with the drawable's existing
		// bounds rather than its intrinsic size.
		mDelDrawable.setBounds(0, 0, mDelDrawable.getIntrinsicWidth(), mDelDrawable.getIntrinsicHeight());
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateDelDrawable();
			}
		});
		updateDelDrawable();
	}

	private void updateDelDrawable() {
		setCompoundDrawables(null, null, length() > 0 ? mDelDrawable : null, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit area runs from the drawable's left edge to the right padding, e.g. width 300,
		// padding 20 and drawable 40 give x >= 240. Consuming the event stops the normal cursor
		// handling for that tap.
		if (event.getAction() == MotionEvent.ACTION_UP && length() > 0
				&& event.getX() >= getWidth() - getPaddingRight() - mDelDrawable.getBounds().width()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
