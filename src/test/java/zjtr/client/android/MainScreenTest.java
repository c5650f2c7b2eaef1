/*
 * Tests the main menu and the home mark against a StubServer started and stopped around each test.
 * One test taps every menu row, builds the activity its Intent names, and checks that the opened
 * screen's title equals the row's item text. The other test opens screens in order to check when
 * the home mark shows and which screens it closes.
 */
package zjtr.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zjtr.client.android.TestSupport.next;
import static zjtr.client.android.TestSupport.open;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbetia.activity.SlideMenuActivity;
import com.pelbetia.activity2.GuestCareActivity;
import com.pelbetia.activity2.PhoneLineActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void eachEntryOpensTheScreenItNames() throws Exception {
		TestSupport.login("u001", true);
		SlideMenuActivity menu = open(SlideMenuActivity.class, null);
		ListView list = (ListView) menu.findViewById(R.id.lv_menu);
		int entries = list.getAdapter().getCount();
		for (int i = 0; i < entries; i++) {
			// Each click's Intent is consumed by next(menu) before the following click. The screen
			// is then built with that Intent, so it sees the extras the menu set.
			shadowOf(list).performItemClick(i);
			Intent intent = next(menu);
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
			assertEquals(list.getAdapter().getItem(i), title(opened));
		}
		// The row count is checked after the loop, so a failing row reports its title mismatch
		// first.
		assertEquals(13, entries);
	}

	@Test
	public void homeMarkShowsFromTheThirdScreenAndReturnsToMain() {
		SlideMenuActivity menu = open(SlideMenuActivity.class, null);
		GuestCareActivity second = open(GuestCareActivity.class, null);
		// The second screen on the stack has no home mark. It first shows on the third screen.
		assertEquals(View.GONE, second.findViewById(R.id.iv_home).getVisibility());
		PhoneLineActivity third = open(PhoneLineActivity.class, null);
		View home = third.findViewById(R.id.iv_home);
		assertEquals(View.VISIBLE, home.getVisibility());
		home.performClick();
		assertTrue(third.isFinishing());
		assertTrue(second.isFinishing());
		// Home finishes every screen above the menu but leaves the menu itself open.
		assertFalse(menu.isFinishing());
	}
}
