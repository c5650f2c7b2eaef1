package zjtr.client.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbetia.application.ScreenManager;
import com.pelbetia.manager.SPManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared test steps: the stand-in server, a logged-in user, waiting for replies, reading screens. */
public final class TestSupport {
	private TestSupport() {
	}

	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(SPManager.sp_name, Context.MODE_PRIVATE);
	}

	/** Starts the stand-in server and points the app's `server` setting at it; clears the screen stack. */
	public static StubServer startServer() {
		ScreenManager screens = ScreenManager.getInstance();
		while (screens.currentActivity() != null) {
			screens.popActivity(screens.currentActivity());
		}
		StubServer server = StubServer.start();
		prefs().edit().putString("server", server.url()).commit();
		return server;
	}

	/** Logs a user in the way LoginActivity leaves the preferences. */
	public static void login(String uuid, boolean vip) {
		prefs().edit().putBoolean("login_status", true).putString("login_uuid", uuid)
				.putString("login_vip", String.valueOf(vip)).commit();
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Runs the main looper until the condition holds, 10 s at most. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for a toast and returns its text. */
	public static String waitForToast() {
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The next screen the activity started, or null. */
	public static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The visible text under a view, one line per TextView. */
	public static String text(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
