/*
 * Tests the constitution result and plan screens and the solar-term lookup by building each
 * activity from an Intent with the extras it reads and then checking view text, visibility and the
 * next Intent it starts. Result screens get max, bool, flag and value, and plan screens get flag,
 * tizhi and jieqi. Solar-term tests rewrite the solar_terms table through SqliteManager before
 * asking the plan screen for the current term, so they depend on that table's start and end
 * columns and on the current clock.
 */
package zjtr.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zjtr.client.android.TestSupport.next;
import static zjtr.client.android.TestSupport.open;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelbetia.activity.ConstitutionMeasureActivity2;
import com.pelbetia.activity.ConstitutionMeasureResultActivity;
import com.pelbetia.activity.ConstitutionPlanActivity;
import com.pelbetia.application.ScreenManager;
import com.pelbetia.manager.SqliteManager;
import com.pelbetia.view.RoundProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConstitutionTest {

	/**
	 * Every result screen gets the same value extra, so the assertions can match the label text
	 * while max, bool and flag vary.
	 */
	private ConstitutionMeasureResultActivity result(int max, boolean bool, int flag) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConstitutionMeasureResultActivity.class);
		intent.putExtra("max", max).putExtra("bool", bool).putExtra("flag", flag).putExtra("value", "阳虚质");
		return open(ConstitutionMeasureResultActivity.class, intent);
	}

	private static int visibility(android.app.Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void resultShowsPercentageAndPlanButtonFromThirty() {
		// Max 30 with bool false and max 12 with bool true must both take the percentage-and-plan
		// branch. For max 30 the label starts with "30%\n" and the progress bar holds 30.
		for (ConstitutionMeasureResultActivity a : new ConstitutionMeasureResultActivity[] { result(30, false, 3), result(12, true, 3) }) {
			String text = ((TextView) a.findViewById(R.id.tv_result)).getText().toString();
			int max = a.getIntent().getIntExtra("max", 0);
			assertTrue(text, text.startsWith(max + "%\n") && text.endsWith("阳虚质"));
			assertEquals(max, ((RoundProgressBar) a.findViewById(R.id.roundProgressBar1)).getProgress());
			assertEquals(View.GONE, visibility(a, R.id.tv_message));
			assertEquals(View.VISIBLE, visibility(a, R.id.bt_fangan));
			assertEquals(View.GONE, visibility(a, R.id.bt_standard));
			assertEquals(View.GONE, visibility(a, R.id.bt_restart));
		}
		ConstitutionMeasureResultActivity a = result(30, false, 3);
		a.findViewById(R.id.bt_fangan).performClick();
		// Tapping the plan button must start ConstitutionPlanActivity with the same flag (3) and
		// finish the result screen.
		Intent plan = next(a);
		assertEquals(ConstitutionPlanActivity.class.getName(), plan.getComponent().getClassName());
		assertEquals(3, plan.getIntExtra("flag", -1));
		assertTrue(a.isFinishing());
	}

	@Test
	public void resultBelowThirtyOffersTheRetries() {
		// With max 29 and bool false the label is the value alone, with no percentage line. The
		// message and both retry buttons show, and the plan button is gone.
		ConstitutionMeasureResultActivity a = result(29, false, 3);
		assertEquals("阳虚质", ((TextView) a.findViewById(R.id.tv_result)).getText().toString());
		assertEquals(View.VISIBLE, visibility(a, R.id.tv_message));
		assertEquals(View.VISIBLE, visibility(a, R.id.bt_standard));
		assertEquals(View.VISIBLE, visibility(a, R.id.bt_restart));
		assertEquals(View.GONE, visibility(a, R.id.bt_fangan));
		a.findViewById(R.id.bt_standard).performClick();
		Intent standard = next(a);
		assertEquals(ConstitutionMeasureActivity2.class.getName(), standard.getComponent().getClassName());
		// The standard retry starts the measuring screen with flag 0, whatever flag the result
		// had.
		assertEquals(0, standard.getIntExtra("flag", -1));
	}

	@Test
	public void restartClosesTheResultAndTheScreenBelow() {
		// The measuring screen is opened first so the restart button has a screen below the result
		// to close as well.
		ConstitutionMeasureActivity2 measure = open(ConstitutionMeasureActivity2.class, null);
		ConstitutionMeasureResultActivity a = result(10, false, 3);
		a.findViewById(R.id.bt_restart).performClick();
		assertTrue(a.isFinishing());
		assertTrue(measure.isFinishing());
		// The ScreenManager instance comes from getInstance(), so it is shared beyond this test.
		// The test pops the entry it reports as current once the checks are done.
		ScreenManager.getInstance().popActivity(ScreenManager.getInstance().currentActivity());
	}

	private ConstitutionPlanActivity plan(int flag, String tizhi, String jieqi) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConstitutionPlanActivity.class);
		intent.putExtra("flag", flag).putExtra("tizhi", tizhi).putExtra("jieqi", jieqi);
		return open(ConstitutionPlanActivity.class, intent);
	}

	private static String title(android.app.Activity a) {
		return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
	}

	/** Moves every solar term into the past, then gives term `id` the range [start, end). */
	private static void solarTerms(int id, long start, long end) {
		SQLiteDatabase db = new SqliteManager(RuntimeEnvironment.getApplication()).getWritableDatabase();
		ContentValues past = new ContentValues();
		past.put("start", 0L);
		past.put("end", 1000L);
		// The null where clause updates every row. This leaves no term covering the current time
		// unless one is set afterwards.
		db.update("solar_terms", past, null, null);
		ContentValues range = new ContentValues();
		range.put("start", start);
		range.put("end", end);
		db.update("solar_terms", range, "id = ?", new String[] { String.valueOf(id) });
	}

	@Test
	public void planTitleAndJieqiReachBothPages() {
		long now = System.currentTimeMillis();
		// Term 7 covers one hour either side of now, so a screen opened without a jieqi extra must
		// take its term from the table.
		solarTerms(7, now - 3600000, now + 3600000);
		// Flag 3 picks the title, and the tizhi extra is not used. The title is expected to be the
		// same one the result screen was given.
		ConstitutionPlanActivity a = plan(3, "ignored", null);
		assertEquals("阳虚质", title(a));
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		String page0 = TestSupport.text(pager);
		assertTrue(page0, page0.contains("阳虚质\n清明"));

		// The radio buttons and the pager must stay in step both ways: a click moves the pager,
		// and paging checks the matching button.
		a.findViewById(R.id.rb_doctor).performClick();
		assertEquals(1, pager.getCurrentItem());
		a.findViewById(R.id.rb_yangsheng).performClick();
		assertEquals(0, pager.getCurrentItem());
		pager.setCurrentItem(1);
		assertTrue(((RadioButton) a.findViewById(R.id.rb_doctor)).isChecked());

		// With flag 0, both the title and the term text come from the tizhi and jieqi extras, and
		// page 1 shows them as well.
		ConstitutionPlanActivity b = plan(0, "气虚质", "冬至");
		assertEquals("气虚质", title(b));
		((ViewPager) b.findViewById(R.id.pager)).setCurrentItem(1);
		String page1 = TestSupport.text(b.findViewById(R.id.pager));
		assertTrue(page1, page1.contains("气虚质\n冬至"));
	}

	@Test
	public void parseJieqiMatchesPinyinIgnoringCase() {
		// The jieqi extra "x" only lets the screen open. parseJieqi is called directly, and
		// unknown or null input gives an empty string rather than an exception.
		ConstitutionPlanActivity a = plan(1, null, "x");
		assertEquals("小雪", a.parseJieqi("XIAOXUE"));
		assertEquals("冬至", a.parseJieqi("dongzhi"));
		assertEquals("清明", a.parseJieqi("QingMing"));
		assertEquals("", a.parseJieqi("SPRING"));
		assertEquals("", a.parseJieqi(null));
	}

	@Test
	public void solarTermLookupInsideAtTheEdgesAndOutside() {
		ConstitutionPlanActivity a = plan(1, null, "x");
		long now = System.currentTimeMillis();
		// A start of now - 1 puts now inside term 10's range, which tests the inclusive start.
		solarTerms(10, now - 1, now + 60000);
		assertEquals("小满", a.getJieqi());
		// term 10 ends where term 11 starts: the boundary belongs to the later term
		solarTerms(10, now - 60000, now - 1);
		ContentValues next = new ContentValues();
		next.put("start", now - 1);
		next.put("end", now + 60000);
		new SqliteManager(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.update("solar_terms", next, "id = 11", null);
		assertEquals("芒种", a.getJieqi());
		// no range holds now: the first term is used
		solarTerms(10, now - 60000, now - 1);
		// The solarTerms call also sent term 11 back to [0, 1000), and term 10 ends at now - 1, so
		// no row contains now.
		assertEquals("小寒", a.getJieqi());
	}
}
