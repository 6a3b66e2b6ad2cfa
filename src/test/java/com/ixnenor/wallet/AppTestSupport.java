package com.ixnenor.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnenor.stub.WalletServer;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.service.UploadService;
import com.ixnenor.wallet.ui.LoginActivity;
import com.ixnenor.wallet.ui.PayCenterActivity;
import com.ixnenor.wallet.ui.PayPassWordActivity;
import com.ixnenor.wallet.ui.five.homepage.FiveMainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts the server stand-in and waits for the app's asynchronous work. */
public final class AppTestSupport {
	private AppTestSupport() {
	}

	public static WalletServer server() {
		try {
			return WalletServer.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Logs in through the app's own log-in screen, as a person would. Each test's clock starts
	 * again, so the router's one-second guard against a double tap forgets the last test's taps.
	 */
	public static void logIn(String mobile, String password) {
		server();
		forgetLastTap();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
		((EditText) login.findViewById(R.id.et_user)).setText(mobile);
		((EditText) login.findViewById(R.id.et_pwd)).setText(password);
		tap(login.findViewById(R.id.login));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		shadowOf(login).getNextStartedActivity();
	}

	/** Draws a pattern ("0".."8", row by row) on a laid-out LockPatternView with one finger. */
	public static void drawPattern(View view, String cells) {
		for (int i = 0; i < cells.length(); i++) {
			int cell = cells.charAt(i) - '0';
			float x = view.getPaddingLeft() + (cell % 3 + 0.5f) * (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
			float y = view.getPaddingTop() + (cell / 3 + 0.5f) * (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
			touch(view, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
			if (i == cells.length() - 1) {
				touch(view, MotionEvent.ACTION_UP, x, y);
			}
		}
	}

	/**
	 * Taps a view as a finger would: scrolled into sight where it stands in a scrolling view, it
	 * must be shown, enabled, have a size and lie on the screen; the touch goes to its window at
	 * the view's centre, and the looper runs the click.
	 */
	public static void tap(View view) {
		// a progress dialog over the screen takes the touch until it closes
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
					if (shown instanceof android.app.ProgressDialog && shown.isShowing()) {
						return false;
					}
				}
				return true;
			}
		});
		for (android.view.ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
			if (parent instanceof android.widget.ScrollView) {
				android.widget.ScrollView scroll = (android.widget.ScrollView) parent;
				android.graphics.Rect place = new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight());
				scroll.offsetDescendantRectToMyCoords(view, place);
				if (place.top < scroll.getScrollY() || place.bottom > scroll.getScrollY() + scroll.getHeight()) {
					scroll.scrollTo(0, Math.max(0, place.bottom - scroll.getHeight()));
					shadowOf(Looper.getMainLooper()).idle();
				}
				break;
			}
		}
		View window = view.getRootView();
		// the view's centre where it is drawn (moved, turned or scaled by its own transform)
		View parent = (View) view.getParent();
		int[] at = new int[2];
		parent.getLocationInWindow(at);
		float[] centre = { view.getWidth() / 2f, view.getHeight() / 2f };
		view.getMatrix().mapPoints(centre);
		float x = at[0] + view.getLeft() - parent.getScrollX() + centre[0];
		float y = at[1] + view.getTop() - parent.getScrollY() + centre[1];
		if (!view.isShown() || !view.isEnabled() || view.getWidth() == 0 || view.getHeight() == 0 || x < 0 || y < 0
				|| x >= window.getWidth() || y >= window.getHeight() || !showsSomething(view)) {
			throw new AssertionError("a finger can't tap " + view + " (shown " + view.isShown() + ", enabled "
					+ view.isEnabled() + ", " + view.getWidth() + "x" + view.getHeight() + " at " + x + "," + y
					+ ", shows something " + showsSomething(view) + ")");
		}
		touch(window, MotionEvent.ACTION_DOWN, x, y);
		touch(window, MotionEvent.ACTION_UP, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/**
	 * Whether a person sees what a control is: a word (or a field's hint), a picture, a check box,
	 * a view that draws itself, or a shown child that does or that draws a box of its own (such as
	 * a password's empty boxes); the control's own background is not enough.
	 */
	private static boolean showsSomething(View view) {
		return shows(view, false);
	}

	private static boolean shows(View view, boolean inside) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (inside && view.getBackground() != null) {
			return true;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			return text.getText().toString().trim().length() > 0 || text.getHint() != null && text.getHint().length() > 0
					|| view instanceof android.widget.CompoundButton && ((android.widget.CompoundButton) view).getButtonDrawable() != null;
		}
		if (view instanceof android.widget.ImageView) {
			return ((android.widget.ImageView) view).getDrawable() != null;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (shows(group.getChildAt(i), true)) {
					return true;
				}
			}
			return false;
		}
		return !view.getClass().getName().startsWith("android.");
	}

	/**
	 * Taps the row of a list or grid at that adapter position (headers counted) once it lies whole
	 * in the list, dragged up into sight where it lies further down, and shows what it is (its
	 * pictures may come later than the row).
	 */
	public static void tapItem(final android.widget.AdapterView<?> list, final int position) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				View row = list.getChildAt(position - list.getFirstVisiblePosition());
				boolean below = row == null ? position > list.getLastVisiblePosition() : row.getBottom() > list.getHeight();
				if (below && list.getChildCount() > 0) {
					dragUp(list);
					return false;
				}
				return row != null && showsSomething(row);
			}
		});
		tap(list.getChildAt(position - list.getFirstVisiblePosition()));
	}

	/** The rows a list holds from its adapter, headers and footers left out (none before it has an adapter). */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Waits until a list holds that many rows. */
	public static void waitForRows(final ListView list, final int count) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == count;
			}
		});
	}

	/** Drags a list up as a finger would until its last row (查看更多) shows whole, and taps it until the list holds that many rows. */
	public static void tapMoreUntilRows(final ListView list, final int rows) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				if (rows(list) == rows) {
					return true;
				}
				View last = list.getChildAt(list.getChildCount() - 1);
				if (list.getLastVisiblePosition() < list.getAdapter().getCount() - 1 || last.getBottom() > list.getHeight()) {
					dragUp(list);
				} else if (list.getContext().getString(R.string.xlistview_footer_hint_normal).equals(((TextView) last).getText().toString())) {
					final int before = list.getAdapter().getCount();
					tap(last);
					waitUntil(new Callable<Boolean>() {
						public Boolean call() {
							return list.getAdapter().getCount() != before;
						}
					});
				}
				return false;
			}
		});
	}

	/** Presses a finger on the centre of one shown view and lifts it on the centre of another. */
	public static void dragOnto(View from, View to) {
		View window = from.getRootView();
		int[] start = new int[2];
		int[] end = new int[2];
		from.getLocationInWindow(start);
		to.getLocationInWindow(end);
		float x = start[0] + from.getWidth() / 2f;
		touch(window, MotionEvent.ACTION_DOWN, x, start[1] + from.getHeight() / 2f);
		touch(window, MotionEvent.ACTION_MOVE, x, end[1] + to.getHeight() / 2f);
		touch(window, MotionEvent.ACTION_UP, x, end[1] + to.getHeight() / 2f);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A view of one of the legacy home's tabs: each is the window of an embedded screen, a namespace of its own. */
	public static View inTab(Activity home, int id) {
		android.view.ViewGroup pages = (android.view.ViewGroup) home.findViewById(R.id.viewpager);
		for (int i = 0; i < pages.getChildCount(); i++) {
			View found = pages.getChildAt(i).findViewById(id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The host draws no frames; what slides (a drawer, a pager) moves as frames are drawn, so a test draws them. */
	public static void drawFrame(Activity activity) {
		View window = activity.getWindow().getDecorView();
		window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888)));
	}

	/** Drags a finger up across a shown view (as a person scrolls down to read on). */
	public static void dragUp(View view) {
		View window = view.getRootView();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float[] path = { 0.8f, 0.5f, 0.2f };
		for (int i = 0; i < path.length; i++) {
			touch(window, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, at[1] + view.getHeight() * path[i]);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// held still before lifting, so the view stops where the finger left it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		touch(window, MotionEvent.ACTION_UP, x, at[1] + view.getHeight() * 0.2f);
		// and springs back where it was dragged past its end
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static List<String> lastRequests() {
		WalletServer server = WalletServer.get();
		if (server == null) {
			return new ArrayList<String>();
		}
		synchronized (server) {
			List<String> all = server.requests;
			return new ArrayList<String>(all.subList(Math.max(0, all.size() - 8), all.size()));
		}
	}

	/** Runs the main looper (and its clock) until the condition holds, for at most 20 s of real time. */
	public static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		throw new AssertionError("timed out waiting; last requests: " + lastRequests());
	}

	/** Waits for the activity to start another and returns that intent. */
	public static Intent nextStarted(final Activity activity) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Builds and shows the screen the activity starts next. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T openNext(Activity from) {
		Intent next = nextStarted(from);
		try {
			return (T) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().visible().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Opens the personal centre from the home's avatar and then taps each of the given controls on
	 * the screen the last one opened; returns the last screen.
	 */
	public static <T extends Activity> T throughPersonalCentre(int... controls) {
		FiveMainActivity home = openHome();
		tap(home.findViewById(R.id.img_main_logo));
		Activity screen = openNext(home);
		for (int control : controls) {
			tap(screen.findViewById(control));
			screen = openNext(screen);
		}
		@SuppressWarnings("unchecked")
		T last = (T) screen;
		return last;
	}

	/** Runs the upload service for what the app asked of it, once asked, as the system would; returns it. */
	public static UploadService runUpload() {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null;
			}
		});
		Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (!UploadService.class.getName().equals(upload.getComponent().getClassName())) {
			throw new AssertionError("started " + upload.getComponent());
		}
		return Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1).get();
	}

	/** The device's media store, which files a camera's output path before the camera opens. */
	public static class DeviceMediaStore extends android.content.ContentProvider {
		@Override
		public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(path)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public android.database.Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, android.content.ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, android.content.ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	/** What the camera and the crop screen hand back: a picture at the path asked for. */
	private static void answerWithPicture(Activity cer) throws Exception {
		Intent asked = shadowOf(cer).getNextStartedActivityForResult().intent;
		shadowOf(cer).getNextStartedActivity();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png",
				new java.io.File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(cer).receiveResult(asked, Activity.RESULT_OK, new Intent());
	}

	/**
	 * Takes a certificate photo on a certification screen: the photo's choice dialog, the camera and
	 * the crop screen, then the upload; waits until the screen unmasks the uploaded photo.
	 */
	public static void photograph(ActivityController<? extends Activity> screen, int photo, int takeButton, final int masking)
			throws Exception {
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
		final Activity cer = screen.get();
		tap(cer.findViewById(photo));
		View take = null;
		for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
			take = shown.findViewById(takeButton) != null && shown.isShowing() ? shown.findViewById(takeButton) : take;
		}
		tap(take);
		// the camera and then the crop screen cover this one
		screen.pause();
		answerWithPicture(cer);
		answerWithPicture(cer);
		screen.resume();
		runUpload();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// the photo stays masked until the stand-in has it
				return cer.findViewById(masking).getVisibility() != View.VISIBLE;
			}
		});
	}

	/** Presses the digits on the on-screen number pad. */
	public static void typeOnPad(Activity activity, String digits) {
		for (char digit : digits.toCharArray()) {
			ArrayList<View> found = new ArrayList<View>();
			activity.getWindow().getDecorView().findViewsWithText(found, String.valueOf(digit), View.FIND_VIEWS_WITH_TEXT);
			for (View view : found) {
				if (view instanceof Button && ((Button) view).getText().toString().equals(String.valueOf(digit))) {
					tap(view);
					break;
				}
			}
		}
	}

	/** Pays what the pay centre was opened for with the default way and the pay password; returns the next screen. */
	public static Intent payInPayCentre(Intent cashier, String payPassword) {
		PayCenterActivity payCenter = Robolectric.buildActivity(PayCenterActivity.class, cashier).setup().visible().get();
		tap(payCenter.findViewById(R.id.btn_pay));
		PayPassWordActivity password = Robolectric.buildActivity(PayPassWordActivity.class,
				shadowOf(payCenter).getNextStartedActivity()).setup().visible().get();
		typeOnPad(password, payPassword);
		return nextStarted(password);
	}

	/** Posts a form to the stand-in as a browser or another device would; returns the answer. */
	public static String post(String url, String form, String cookie) throws java.io.IOException {
		java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		connection.setDoOutput(true);
		if (cookie != null) {
			connection.setRequestProperty("Cookie", cookie);
		}
		connection.getOutputStream().write(form.getBytes("UTF-8"));
		java.io.InputStream in = connection.getInputStream();
		java.io.ByteArrayOutputStream answer = new java.io.ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			answer.write(b);
		}
		return answer.toString("UTF-8");
	}

	/** The home list's row showing that name, or null while it isn't there. */
	private static View rowNamed(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView label = (TextView) list.getChildAt(i).findViewById(R.id.home_page_common_function_name_tv);
			if (label != null && name.equals(label.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Scrolls the home as a finger would until the row lies on the screen, then taps it. */
	public static void tapRow(Activity home, View row) {
		android.widget.ScrollView scroll = (android.widget.ScrollView) home.findViewById(R.id.view_me);
		View list = home.findViewById(R.id.lv_mainmenu);
		scroll.scrollTo(0, list.getTop() + row.getTop() - scroll.getHeight() / 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		tap(row);
	}

	/**
	 * Opens the home of the logged-in user once its list has come, closing the floating ad where it
	 * shows.
	 */
	public static FiveMainActivity openHome() {
		forgetLastTap();
		final FiveMainActivity home = Robolectric.buildActivity(FiveMainActivity.class).setup().visible().get();
		final ListView list = (ListView) home.findViewById(R.id.lv_mainmenu);
		final String more = home.getString(R.string.home_list_more);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rowNamed(list, more) != null || list.getChildCount() > 1;
			}
		});
		if (home.findViewById(R.id.h_float_ad_rl).getVisibility() == View.VISIBLE) {
			tap(home.findViewById(R.id.h_float_ad_close));
		}
		return home;
	}

	/**
	 * Opens the home of the logged-in user and taps the row of the business with that name, as a
	 * person does (unfolding the list first where it is folded); returns the home, which starts what
	 * the business opens.
	 */
	public static FiveMainActivity tapOnHome(final String name) {
		final FiveMainActivity home = openHome();
		final ListView list = (ListView) home.findViewById(R.id.lv_mainmenu);
		final String more = home.getString(R.string.home_list_more);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rowNamed(list, name) != null || rowNamed(list, more) != null;
			}
		});
		if (rowNamed(list, name) == null) {
			tapRow(home, rowNamed(list, more));
		}
		tapRow(home, rowNamed(list, name));
		return home;
	}

	private static void forgetLastTap() {
		try {
			java.lang.reflect.Field lastTap = com.ixnenor.wallet.newxifu.individual.BizTools.class
					.getDeclaredField("lastClickTime");
			lastTap.setAccessible(true);
			lastTap.setLong(null, 0);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
