package com.ixnenor.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.ixnenor.stub.WalletServer;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.LoginActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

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

	/** Logs in through the app's own log-in screen, as a person would. */
	public static void logIn(String mobile, String password) {
		server();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_user)).setText(mobile);
		((EditText) login.findViewById(R.id.et_pwd)).setText(password);
		login.findViewById(R.id.login).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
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
		throw new AssertionError("timed out waiting");
	}
}
