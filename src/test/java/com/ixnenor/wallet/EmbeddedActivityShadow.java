package com.ixnenor.wallet;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The legacy home embeds its tab screens with LocalActivityManager, which launches them through
 * the framework's own ActivityThread; there the framework first asks whether the intent is for an
 * SDK sandbox, which the host can't answer (it has no system package manager). On a device an
 * app's own screen never is one, and that is the answer given here.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class EmbeddedActivityShadow {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
