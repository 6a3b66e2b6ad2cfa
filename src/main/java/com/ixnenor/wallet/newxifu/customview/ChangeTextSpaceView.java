/*
 * Widens the gap between characters by interleaving no-break spaces whose width is scaled by a
 * span. The overridden setText keeps the unspaced text in mOriginal and reapplies spacing, and
 * setSpacing reapplies spacing to that stored text, so spaces never stack up.
 */
package com.ixnenor.wallet.newxifu.customview;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 字符之间留出间距的TextView（付款码数字分组显示）
 */
public class ChangeTextSpaceView extends TextView {
	/**
	 * Zero or less leaves the text unspaced.
	 */
	private float mSpacing = 0;
	private CharSequence mOriginal = "";

	public ChangeTextSpaceView(Context context) {
		super(context);
	}

	public ChangeTextSpaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSpacing(int spacing) {
		mSpacing = spacing;
		applySpacing();
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		mOriginal = text == null ? "" : text;
		super.setText(text, type);
		applySpacing();
	}

	/** 在每两个字符之间插入一个按间距缩放的不换行空格 **/
	private void applySpacing() {
		if (mSpacing <= 0 || mOriginal == null || mOriginal.length() < 2) {
			return;
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < mOriginal.length(); i++) {
			builder.append(mOriginal.charAt(i));
			if (i + 1 < mOriginal.length()) {
				builder.append('\u00A0');
			}
		}
		SpannableString spaced = new SpannableString(builder.toString());
		for (int i = 1; i < builder.length(); i += 2) {
			// Spaces sit at the odd indexes; a spacing of 20 scales each to twice its normal
			// width, e.g. "12" becomes "1", a space scaled by 2.0, then "2".
			spaced.setSpan(new ScaleXSpan(mSpacing / 10f), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// Calling super, not this.setText, leaves mOriginal as the unspaced text.
		super.setText(spaced, BufferType.SPANNABLE);
	}
}
