/*
 * Builds a title bar in code: a square left icon, a title centered in the whole bar, a row of text
 * actions at the right, and a one-pixel divider along the bottom. Actions appear left to right in
 * the order added and share one text colour. setBackgroundColor picks that colour from the
 * background's brightness. setImmersive changes only the top padding.
 */
package com.ixnenor.wallet.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏：左侧返回图标、居中标题、右侧文字按钮、底部分隔线
 */
public class TitleBar extends RelativeLayout {
	/** 标题栏右侧的文字按钮 **/
	public abstract static class TextAction {
		private final String mText;

		public TextAction(String text) {
			mText = text;
		}

		public String getText() {
			return mText;
		}

		public abstract void performAction(View view);
	}

	private final ImageView mLeftImage;
	private final TextView mTitle;
	private final LinearLayout mActions;
	private final View mDivider;
	private int mActionTextColor = Color.WHITE;

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 48dp in pixels, used as the icon's side and as the height of the title and the action
		// row.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		mLeftImage = new ImageView(context);
		LayoutParams leftParams = new LayoutParams(height, height);
		leftParams.addRule(ALIGN_PARENT_LEFT);
		leftParams.addRule(CENTER_VERTICAL);
		mLeftImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		addView(mLeftImage, leftParams);

		mTitle = new TextView(context);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setGravity(Gravity.CENTER);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		titleParams.addRule(CENTER_IN_PARENT);
		addView(mTitle, titleParams);

		mActions = new LinearLayout(context);
		LayoutParams actionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		actionParams.addRule(ALIGN_PARENT_RIGHT);
		actionParams.addRule(CENTER_VERTICAL);
		addView(mActions, actionParams);

		mDivider = new View(context);
		mDivider.setBackgroundColor(Color.LTGRAY);
		// One pixel high, spanning the full width along the bottom edge.
		LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		dividerParams.addRule(ALIGN_PARENT_BOTTOM);
		addView(mDivider, dividerParams);
	}

	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	public CharSequence getTitle() {
		return mTitle.getText();
	}

	public void setLeftImageResource(int resId) {
		mLeftImage.setImageResource(resId);
	}

	public void setLeftClickListener(OnClickListener listener) {
		mLeftImage.setOnClickListener(listener);
	}

	public void setDividerVisibility(boolean visible) {
		mDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** 沉浸式时在顶部让出状态栏的高度 **/
	public void setImmersive(boolean immersive) {
		int top = 0;
		if (immersive) {
			// Looks up the system status_bar_height dimen; when it is not found, the top padding
			// becomes 0. Left, right and bottom padding are kept.
			int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
			top = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
		}
		setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
	}

	/** 浅色背景上标题和文字按钮改用深色，保持可读 **/
	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		// Luminance above 0.5 counts as light, so a white background gives dark grey text and a
		// dark blue one gives white.
		int text = Color.luminance(color) > 0.5f ? Color.DKGRAY : Color.WHITE;
		mTitle.setTextColor(text);
		setActionTextColor(text);
	}

	public void setActionTextColor(int color) {
		// Stored so that actions added later use it too, and applied at once to the existing
		// action views.
		mActionTextColor = color;
		for (int i = 0; i < mActions.getChildCount(); i++) {
			((TextView) mActions.getChildAt(i)).setTextColor(color);
		}
	}

	public void addAction(final TextAction action) {
		TextView view = new TextView(getContext());
		view.setText(action.getText());
		view.setTextColor(mActionTextColor);
		view.setGravity(Gravity.CENTER);
		// The 12dp side padding widens the tap area around the text.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		view.setPadding(padding, 0, padding, 0);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				action.performAction(v);
			}
		});
		// Each action wraps its text width and fills the action row's height.
		mActions.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}
}
