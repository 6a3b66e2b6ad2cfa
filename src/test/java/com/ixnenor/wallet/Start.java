package com.ixnenor.wallet;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.server;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnenor.stub.WalletServer;
import com.ixnenor.wallet.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host: the server stand-in comes up, MainActivity starts, and each screen
 * it leads to is followed, printed (class and visible texts) and saved as target/start-N-Screen.png.
 * Run it with: mvn -q test -Dtest=Start [-Dstart.user=13800000001]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * Stops screens that keep starting one another from looping forever; with 4, at most four
	 * pictures, start-1 to start-4, are written.
	 */
	private static final int MAX_SCREENS = 4;

	@Test
	public void start() throws Exception {
		WalletServer server = server();
		String user = System.getProperty("start.user");
		if (user != null && !user.isEmpty()) {
			Map<String, Object> account = server.accountByMobile(user);
			if (account == null) {
				throw new IllegalArgumentException("no seeded account " + user);
			}
			// The password is read from the seeded account itself, so any seeded mobile number can
			// be passed on the command line.
			logIn(user, String.valueOf(account.get("password")));
			System.out.println("logged in as " + user);
		}
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Ends when a screen starts nothing new (activity becomes null) or after MAX_SCREENS
		// screens.
		for (int screen = 1; activity != null && screen <= MAX_SCREENS; screen++) {
			settle(3000);
			show(screen, activity);
			Intent next = nextScreen(activity);
			// Gives a slow screen up to ten more seconds of app clock, so a screen can wait at
			// most 3 s plus 10 × 1 s before the run ends.
			for (int wait = 0; next == null && wait < 10; wait++) {
				settle(1000);
				next = nextScreen(activity);
			}
			// The next activity is built from the started intent itself, so its extras reach it;
			// the intent must name its component explicitly for its class to be found.
			activity = next == null ? null
					: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
							.setup().get();
		}
	}

	/** The next screen started, passing over starts of the screen already shown (brought to front). */
	private static Intent nextScreen(Activity current) {
		// getNextStartedActivity takes intents off a queue, so each call returns a later one and
		// skipped intents are gone for good; an intent with no component ends the skipping and is
		// returned.
		Intent next = shadowOf(current).getNextStartedActivity();
		while (next != null && next.getComponent() != null
				&& next.getComponent().getClassName().equals(current.getClass().getName())) {
			next = shadowOf(current).getNextStartedActivity();
		}
		return next;
	}

	/** Lets the app's requests and timers run for the given time of the app's clock. */
	private static void settle(long millis) throws InterruptedException {
		// Moves in 100 ms steps: 3000 ms makes 30 steps of clock time and about 300 ms of real
		// sleep, which gives request threads time to post their results between steps.
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	private static void show(int screen, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		String name = activity.getClass().getSimpleName();
		System.out.println("screen " + screen + ": " + activity.getClass().getName());
		System.out.println("  texts: " + texts);
		// A decor view that has not been laid out yet reports 0, so a 480 × 800 picture is used
		// instead.
		int width = root.getWidth() > 0 ? root.getWidth() : 480;
		int height = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// An ARGB_8888 bitmap starts transparent; the white fill keeps areas the views leave
		// undrawn white in the PNG.
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		// The path is relative to the working directory, so the target folder must already exist
		// or FileOutputStream throws.
		File file = new File("target/start-" + screen + "-" + name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("  picture: " + file.getPath());
	}

	private static void collectTexts(View view, List<String> texts) {
		// A view that is not VISIBLE is skipped together with all its children, so hidden texts
		// never reach the list.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Texts that are blank after trimming are dropped, and line breaks become spaces so
			// each text prints on one line.
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim().replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
