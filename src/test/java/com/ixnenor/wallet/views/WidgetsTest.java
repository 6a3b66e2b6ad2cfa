package com.ixnenor.wallet.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnenor.wallet.views.LockPatternView.Cell;
import com.ixnenor.wallet.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Centre of a cell of the 3×3 grid laid out at 300×300. */
	private static float[] centre(int number) {
		int index = number - 1;
		return new float[] { 50 + 100 * (index % 3), 50 + 100 * (index / 3) };
	}

	@Test
	public void lockPatternTurnsADragIntoTheCellsItCrossed() {
		LockPatternView view = new LockPatternView(activity);
		view.layout(0, 0, 300, 300);
		final List<List<Cell>> detected = new ArrayList<List<Cell>>();
		final int[] started = new int[1];
		view.setOnPatternListener(new LockPatternView.OnPatternListener() {
			public void onPatternStart() {
				started[0]++;
			}

			public void onPatternCleared() {
			}

			public void onPatternCellAdded(List<Cell> pattern) {
			}

			public void onPatternDetected(List<Cell> pattern) {
				detected.add(pattern);
			}
		});
		int[] drag = { 1, 2, 3, 5, 7 };
		touch(view, MotionEvent.ACTION_DOWN, centre(drag[0])[0], centre(drag[0])[1]);
		for (int i = 1; i < drag.length; i++) {
			touch(view, MotionEvent.ACTION_MOVE, centre(drag[i])[0], centre(drag[i])[1]);
		}
		touch(view, MotionEvent.ACTION_UP, centre(7)[0], centre(7)[1]);

		assertEquals(1, started[0]);
		assertEquals(1, detected.size());
		assertEquals(LockPatternView.stringToPattern("01246"), detected.get(0));
		assertEquals("01246", LockPatternView.patternToString(detected.get(0)));
	}

	@Test
	public void lockPatternAddsTheCellJumpedOverAndIgnoresInputWhenDisabled() {
		LockPatternView view = new LockPatternView(activity);
		view.layout(0, 0, 300, 300);
		final List<List<Cell>> detected = new ArrayList<List<Cell>>();
		view.setOnPatternListener(new LockPatternView.OnPatternListener() {
			public void onPatternStart() {
			}

			public void onPatternCleared() {
			}

			public void onPatternCellAdded(List<Cell> pattern) {
			}

			public void onPatternDetected(List<Cell> pattern) {
				detected.add(pattern);
			}
		});
		touch(view, MotionEvent.ACTION_DOWN, centre(1)[0], centre(1)[1]);
		touch(view, MotionEvent.ACTION_MOVE, centre(9)[0], centre(9)[1]);
		touch(view, MotionEvent.ACTION_UP, centre(9)[0], centre(9)[1]);
		assertEquals("048", LockPatternView.patternToString(detected.get(0)));

		view.disableInput();
		touch(view, MotionEvent.ACTION_DOWN, centre(1)[0], centre(1)[1]);
		touch(view, MotionEvent.ACTION_UP, centre(1)[0], centre(1)[1]);
		assertEquals(1, detected.size());
	}

	@Test
	public void xListViewLoadsMoreAtTheEndOfTheList() {
		XListView list = new XListView(activity);
		final int[] loads = new int[1];
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
			}

			public void onLoadMore() {
				loads[0]++;
			}
		});
		list.setPullLoadEnable(true);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < 50; i++) {
			items.add("row " + i);
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
		FrameLayout frame = new FrameLayout(activity);
		frame.addView(list, new FrameLayout.LayoutParams(480, 400));
		activity.setContentView(frame);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, loads[0]);

		list.setSelection(list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, loads[0]);

		// Still loading: reaching the end again asks for nothing until stopLoadMore.
		list.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, loads[0]);
	}

	private Button key(String text) {
		List<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, text,
				View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
				return (Button) view;
			}
		}
		throw new AssertionError("no key " + text);
	}

	@Test
	public void keyboardFillsSixBoxesAndReportsTheDigits() {
		LinearLayout input = new LinearLayout(activity);
		for (int i = 0; i < 6; i++) {
			input.addView(new TextView(activity));
		}
		activity.setContentView(input);
		final String[] reported = new String[1];
		KeyboardUtil keyboard = new KeyboardUtil(activity, activity, input, new KeyboardUtil.InputFinishListener() {
			public void inputHasOver(String password) {
				reported[0] = password;
			}
		});
		keyboard.showKeyboard();
		for (String digit : new String[] { "1", "3", "5", "7", "9" }) {
			key(digit).performClick();
		}
		key("删除").performClick();
		assertEquals("●", ((TextView) input.getChildAt(3)).getText().toString());
		assertEquals("", ((TextView) input.getChildAt(4)).getText().toString());
		assertNull(reported[0]);

		key("0").performClick();
		key("2").performClick();
		assertEquals("135702", reported[0]);
		assertEquals("", ((TextView) input.getChildAt(0)).getText().toString());
		assertTrue(activity.findViewById(android.R.id.content) instanceof FrameLayout);
	}
}
