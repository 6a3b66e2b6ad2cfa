/*
 * Records a 3×3 gesture pattern: touch events go through hitCell to find the cell under the
 * finger, and addCell appends it to the ordered list, inserting any skipped middle cell. mPattern
 * and mDrawn together hold the pattern and are reset together by clearPattern. Listeners receive
 * copies of the list as cells are added and when the finger lifts. onDraw paints the connecting
 * lines, a trailing line to the finger and the nine dots, in red when the display mode is Wrong.
 */
package com.ixnenor.wallet.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3×3手势密码：把手指划过的点记成一个有序的点列
 */
public class LockPatternView extends View {

	/** 九个点之一，每个位置只有一个实例 **/
	public static class Cell {
		/**
		 * Nine shared instances are created once, and Cell.of returns the same object for a
		 * position, so cells can be compared by identity.
		 */
		private static final Cell[][] sCells = new Cell[3][3];

		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					sCells[i][j] = new Cell(i, j);
				}
			}
		}

		final int row;
		final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		/**
		 * row and column must be 0..2; otherwise the array access throws.
		 */
		public static Cell of(int row, int column) {
			return sCells[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		@Override
		public String toString() {
			return "(" + row + "," + column + ")";
		}
	}

	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	/**
	 * Holds the ordered cells of the current gesture; capacity 9 is enough because no cell can
	 * appear twice.
	 */
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	/**
	 * Mirrors which positions are in mPattern, so handleMove and addCell can reject a cell already
	 * used; clearPattern resets both.
	 */
	private final boolean[][] mDrawn = new boolean[3][3];
	private OnPatternListener mListener;
	private DisplayMode mDisplayMode = DisplayMode.Correct;
	private boolean mInputEnabled = true;
	private boolean mInProgress = false;
	/**
	 * Holds the last finger position, or -1 when no gesture is under way; onDraw uses it for the
	 * trailing line.
	 */
	private float mX = -1, mY = -1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStrokeWidth(6f);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		mListener = listener;
	}

	public void setDisplayMode(DisplayMode mode) {
		mDisplayMode = mode;
		invalidate();
	}

	public DisplayMode getDisplayMode() {
		return mDisplayMode;
	}

	/**
	 * Also resets the display mode, so a Wrong highlight does not carry into the next attempt.
	 */
	public void clearPattern() {
		mPattern.clear();
		for (boolean[] row : mDrawn) {
			java.util.Arrays.fill(row, false);
		}
		mDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	public void disableInput() {
		mInputEnabled = false;
	}

	public void enableInput() {
		mInputEnabled = true;
	}

	/** 点列转成字符串，每个点一位数字（行*3+列） **/
	public static String patternToString(List<Cell> pattern) {
		if (pattern == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (Cell cell : pattern) {
			// Each cell becomes one digit 0..8: row 1, column 2 gives 5. The string length
			// therefore equals the cell count.
			builder.append(cell.row * 3 + cell.column);
		}
		return builder.toString();
	}

	public static List<Cell> stringToPattern(String string) {
		List<Cell> result = new ArrayList<Cell>();
		if (string == null) {
			return result;
		}
		for (int i = 0; i < string.length(); i++) {
			// Reverses patternToString: the digit 5 gives row 1, column 2. Each character is
			// expected to be a digit 0..8.
			int index = string.charAt(i) - '0';
			result.add(Cell.of(index / 3, index % 3));
		}
		return result;
	}

	private float cellWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
	}

	private float centerY(int row) {
		return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
	}

	/** 落在某个点的圆（半径为格子的1/3）内时返回该点 **/
	private Cell hitCell(float x, float y) {
		// The hit radius is a third of the smaller cell side. In a 300×300 view without padding
		// each cell is 100, the first center is at (50,50), and touches within about 33.3 of it
		// select that cell.
		float radius = Math.min(cellWidth(), cellHeight()) / 3f;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float dx = x - centerX(j);
				float dy = y - centerY(i);
				if (dx * dx + dy * dy <= radius * radius) {
					return Cell.of(i, j);
				}
			}
		}
		return null;
	}

	private void addCell(Cell cell) {
		if (!mPattern.isEmpty()) {
			// 跨过中间的点（如1到3经过2）时把它一并加入
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			// Only jumps of two rows and/or two columns, with no step of one, qualify: (0,0) to
			// (0,2) inserts (0,1), and (0,0) to (2,2) inserts (1,1), unless that cell is already
			// used. A move from (0,0) to (1,2) has no middle cell.
			if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1 && (dRow % 2 == 0) && (dColumn % 2 == 0)) {
				Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
				if (!mDrawn[middle.row][middle.column]) {
					mDrawn[middle.row][middle.column] = true;
					mPattern.add(middle);
				}
			}
		}
		mDrawn[cell.row][cell.column] = true;
		mPattern.add(cell);
		if (mListener != null) {
			// Listeners get a copy, so keeping or changing it leaves mPattern untouched.
			mListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false consumes nothing while input is off, so no gesture starts.
		if (!mInputEnabled || !isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new touch begins a new pattern, and listeners hear cleared before started. The
			// down point itself can select the first cell.
			clearPattern();
			if (mListener != null) {
				mListener.onPatternCleared();
			}
			mInProgress = true;
			if (mListener != null) {
				mListener.onPatternStart();
			}
			handleMove(x, y);
			return true;
		case MotionEvent.ACTION_MOVE:
			handleMove(x, y);
			return true;
		case MotionEvent.ACTION_UP:
			// The release point is processed first, so a cell reached only at lift-off is included
			// before the pattern is reported.
			handleMove(x, y);
			mInProgress = false;
			// Resetting the finger position stops onDraw from drawing the trailing line.
			mX = mY = -1;
			if (!mPattern.isEmpty() && mListener != null) {
				mListener.onPatternDetected(new ArrayList<Cell>(mPattern));
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			mInProgress = false;
			clearPattern();
			if (mListener != null) {
				mListener.onPatternCleared();
			}
			return true;
		default:
			return false;
		}
	}

	private void handleMove(float x, float y) {
		Cell cell = hitCell(x, y);
		// Cells already used are skipped, so sliding back over a cell does not add it again.
		if (cell != null && !mDrawn[cell.row][cell.column]) {
			addCell(cell);
		}
		mX = x;
		mY = y;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(cellWidth(), cellHeight()) / 3f;
		// Wrong mode draws in red; every other mode uses the same blue.
		int lineColor = mDisplayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x2f, 0x8e, 0xe8);
		mPaint.setColor(lineColor);
		for (int i = 1; i < mPattern.size(); i++) {
			Cell a = mPattern.get(i - 1);
			Cell b = mPattern.get(i);
			canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), mPaint);
		}
		// The trailing segment from the last cell to the finger is drawn only mid-gesture, with a
		// known finger position.
		if (mInProgress && !mPattern.isEmpty() && mX >= 0) {
			Cell last = mPattern.get(mPattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), mX, mY, mPaint);
		}
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				// Used cells are filled in the line colour and unused ones are grey outlines. The
				// dot radius is half the hit radius.
				mPaint.setStyle(mDrawn[i][j] ? Paint.Style.FILL : Paint.Style.STROKE);
				mPaint.setColor(mDrawn[i][j] ? lineColor : Color.GRAY);
				canvas.drawCircle(centerX(j), centerY(i), radius / 2f, mPaint);
			}
		}
		mPaint.setStyle(Paint.Style.FILL);
	}
}
