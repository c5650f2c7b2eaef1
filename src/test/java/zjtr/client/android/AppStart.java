package zjtr.client.android;

import com.pelbetia.activity.SlideMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The start: Robolectric plays the device. Starts the stand-in server, points the `server` setting
 * at it, launches the main screen and prints what it shows. Run with `mvn -q test -Dtest=AppStart`.
 * The screen is tall enough for the list to build all its rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class AppStart {

	@Test
	public void start() {
		StubServer server = TestSupport.startServer();
		SlideMenuActivity main = TestSupport.open(SlideMenuActivity.class, null);
		System.out.println("server: " + server.url());
		System.out.print(TestSupport.text(main.getWindow().getDecorView()));
		server.stop();
	}
}
