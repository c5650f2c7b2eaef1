/*
 * Robolectric tests for the moxibustion list and detail screens, their banner pager and tier
 * buttons, and the doctor list adapters. They run against a StubServer that setUp starts and
 * tearDown stops around each test. Tests open screens through TestSupport.open and wait with
 * waitFor until a condition holds. They read started activities with next(), and read toasts and
 * dialogs through Robolectric shadows. Several tests edit server.data() in place before the
 * request that should see the change.
 */
package zjtr.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zjtr.client.android.TestSupport.next;
import static zjtr.client.android.TestSupport.open;
import static zjtr.client.android.TestSupport.text;
import static zjtr.client.android.TestSupport.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelbetia.acupuncture.AcupunctureDetailActivity;
import com.pelbetia.acupuncture.AcupunctureService;
import com.pelbetia.activity.GroupTeseActivity;
import com.pelbetia.activity.LoginActivity;
import com.pelbetia.activity.PaymentListActivity;
import com.pelbetia.adapter.CollectAdapter;
import com.pelbetia.adapter.PrivateDoctorAdapter;
import com.pelbetia.info.AskDoctorExpertInfo;
import com.pelbetia.info.CollretListInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.TimeUtils;
import com.pelbetia.view.AcupunctureDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AcupunctureTest {
	/**
	 * The toast expected when a tier other than the one matching the user's order count is
	 * confirmed.
	 */
	private static final String OWED = "您已经下过订单或已购买成功过此产品";
	/**
	 * Tier buttons in order; index 0 is tier 1.
	 */
	private static final int[] TIERS = { R.id.btn1, R.id.btn2, R.id.btn3 };
	private StubServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void moxibustionListPagesEmptiesReloadsAndOpensDetail() throws Exception {
		AcupunctureService a = open(AcupunctureService.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 11);
		assertEquals("艾灸套餐12\n温经散寒\n￥50\n艾灸馆12\n广州\n", text(list.getAdapter().getView(1, null, list)));
		a.onPullUpToRefresh(null);
		waitFor(() -> list.getAdapter().getCount() == 13);
		// The pull-up must have asked the server for the next page with this exact path.
		assertTrue(server.requests().contains("GET /users/query_moxibust_groups/1767398400000"));
		// The same row is clicked twice: logged out, it leads to LoginActivity; logged in, it
		// leads to the detail screen.
		shadowOf(list).performItemClick(12);
		assertEquals(LoginActivity.class.getName(), screen(next(a)));
		TestSupport.login("u001", true);
		shadowOf(list).performItemClick(12);
		Intent detail = next(a);
		assertEquals(AcupunctureDetailActivity.class.getName(), screen(detail));
		// The extras are joined with | in this order, and the boolean goes through "" + to become
		// text.
		assertEquals("m01|艾灸套餐1|艾灸馆1|杭州|温经散寒|true|￥39|<p>艾灸套餐1</p>", String.join("|", detail.getStringExtra("gid"),
				detail.getStringExtra("title"), detail.getStringExtra("orgnization"), detail.getStringExtra("city"),
				detail.getStringExtra("sketch"), "" + detail.getBooleanExtra("tuijian", false), detail.getStringExtra("price"),
				detail.getStringExtra("desc")));

		// The original groups are kept so they can be put back after the empty case.
		JSONArray groups = server.data().getJSONArray("groups");
		server.data().put("groups", new JSONArray());
		a.onPullDownToRefresh(null);
		View noData = a.findViewById(R.id.ll_public_no_data);
		waitFor(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.pull_refresh_list).getVisibility());
		server.data().put("groups", groups);
		// Clicking the no-data view reloads. With the groups back, the first page returns and the
		// placeholder hides again.
		noData.performClick();
		waitFor(() -> list.getAdapter().getCount() == 11 && noData.getVisibility() == View.GONE);
	}

	/**
	 * Lists the 1-based numbers of the enabled tier buttons. If only the second is enabled the
	 * result is "2"; if none is, it is an empty string.
	 */
	private static String enabled(Activity a) {
		String s = "";
		for (int i = 0; i < 3; i++) {
			s += a.findViewById(TIERS[i]).isEnabled() ? i + 1 : "";
		}
		return s;
	}

	/**
	 * Logs in as uuid, opens the detail screen with fixed extras, and waits until the banner shows
	 * and exactly one tier is enabled.
	 */
	private AcupunctureDetailActivity detail(String uuid, String gid) {
		TestSupport.login(uuid, false);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcupunctureDetailActivity.class).putExtra("gid", gid)
				.putExtra("title", "艾灸套餐1").putExtra("orgnization", "艾灸馆1").putExtra("city", "杭州")
				.putExtra("price", "￥39").putExtra("tuijian", true).putExtra("desc", "<p>x</p>");
		AcupunctureDetailActivity a = open(AcupunctureDetailActivity.class, intent);
		waitFor(() -> a.findViewById(R.id.viewpager).getVisibility() == View.VISIBLE && enabled(a).length() == 1);
		return a;
	}

	/** Confirms the tier's dialog; returns the payment screen started, or null after a toast. */
	private static Intent buy(Activity a, int tier) {
		// The toast count is read first, so the wait ends on either a started activity or a new
		// toast.
		int toasts = ShadowToast.shownToastCount();
		a.findViewById(TIERS[tier]).performClick();
		AcupunctureDialog dialog = (AcupunctureDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.bt_confirm).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
		return next(a);
	}

	@Test
	public void moxibustionDetailShowsBannerTiersAndBuys() {
		// Opening the detail screen while logged out sends the user to LoginActivity.
		Activity out = open(AcupunctureDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AcupunctureDetailActivity.class).putExtra("gid", "m01"));
		assertEquals(LoginActivity.class.getName(), screen(next(out)));
		AcupunctureDetailActivity a = detail("u003", "m01");
		// Pins the request count, so an extra fetch by either screen opened here fails the test.
		assertEquals(2, server.requests().size());
		assertEquals("艾灸套餐1\n艾灸套餐1\n￥39\n杭州\n诊所：艾灸馆1\n地址：杭州\n", text(a.findViewById(R.id.tv_title)) + text(a.findViewById(R.id.tv_content))
				+ text(a.findViewById(R.id.tv_price)) + text(a.findViewById(R.id.tv_city)) + text(a.findViewById(R.id.tv_group))
				+ text(a.findViewById(R.id.tv_address)));
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		ViewGroup dots = (ViewGroup) a.findViewById(R.id.ll_viewgroup);
		// With three images the banner has six pages and starts at 6 × 1000 = 6000. That is 0
		// modulo 6, so the first image and the first dot show.
		assertEquals(6000, pager.getCurrentItem());
		assertEquals(3, dots.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		// One turn happens in 4000 ms of looper time. 6001 is page 1 of 6 and image 1 of 3, so dot
		// 1 alone is selected.
		assertEquals(6001, pager.getCurrentItem());
		for (int i = 0; i < 3; i++) {
			int mark = i == 1 ? R.drawable.first_top_selected : R.drawable.first_top_normal;
			assertEquals(mark, shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
		}
		assertEquals("1", enabled(a));
		Intent pay = buy(a, 0);
		assertEquals(PaymentListActivity.class.getName(), screen(pay));
		// Tier 1 of m01 carries product pm011 and the price ￥1.0 into the payment screen.
		assertEquals("pm011|m01|true|￥1.0", pay.getStringExtra("productValue") + "|" + pay.getStringExtra("gid") + "|"
				+ pay.getBooleanExtra("tuijian", false) + "|" + pay.getStringExtra("price"));
		a.findViewById(R.id.btn_shop).performClick();
		Intent group = next(a);
		assertEquals(GroupTeseActivity.class.getName(), screen(group));
		assertEquals("m01 true", group.getStringExtra("gid") + " " + group.getBooleanExtra("tuijian", false));
	}

	@Test
	public void tierPaysOnlyWhenTheOrderCountFitsIt() throws Exception {
		// Adds an m03 order for u001 before any screen loads. With it, the loop expects u003, u002
		// and u001 to get tiers 1, 2 and 3.
		server.data().getJSONArray("moxibust_orders").put(new JSONObject().put("uid", "u001").put("gid", "m03"));
		String[] users = { "u003", "u002", "u001" };
		for (int count = 0; count < 3; count++) {
			AcupunctureDetailActivity a = detail(users[count], "m01");
			assertEquals("" + (count + 1), enabled(a));
			// Only the enabled tier pays, with product pm01 plus the tier number; for example,
			// count 1 gives pm012. The other two tiers end in the OWED toast and no started
			// activity.
			for (int tier = 0; tier < 3; tier++) {
				Intent pay = buy(a, tier);
				if (tier == count) {
					assertEquals("pm01" + (tier + 1), pay.getStringExtra("productValue"));
				} else {
					assertNull(pay);
					assertEquals(OWED, ShadowToast.getTextOfLatestToast());
				}
			}
		}
		// A non-object entry in moxibust_products makes the product reply unreadable.
		server.data().getJSONArray("moxibust_products").put("unreadable");
		// No new login is done, so the screen runs as u001 from the last loop pass, whose tier is
		// 3.
		AcupunctureDetailActivity a = open(AcupunctureDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AcupunctureDetailActivity.class).putExtra("gid", "m01"));
		waitFor(() -> enabled(a).equals("3"));
		a.findViewById(R.id.btn3).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
		// Once the loading fragment is gone, the purchase has ended, and no payment screen may
		// have been started.
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("loading") == null);
		assertNull(next(a));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void bannerRepeatsToFourPagesWithADotPerImage() throws Exception {
		int[] images = { 1, 2, 3, 4, 5 };
		// Expected page counts for 1 to 5 images. Images are repeated whole until there are at
		// least four pages: 1 gives 4, 2 gives 4 and 3 gives 6, while 4 and 5 are used once.
		int[] pages = { 4, 4, 6, 4, 5 };
		JSONObject m01 = server.data().getJSONArray("groups").getJSONObject(1);
		for (int k = 0; k < images.length; k++) {
			JSONArray urls = new JSONArray();
			for (int i = 0; i < images[k]; i++) {
				urls.put("http://images.example/mox/" + i + ".png");
			}
			m01.put("imglist", urls);
			AcupunctureDetailActivity a = detail("u003", "m01");
			ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
			// The start item is the page count × 1000, e.g. 5000 for five images.
			assertEquals(pages[k] * 1000, pager.getCurrentItem());
			// The private imgs list holds the page views, and its first view must be attached to
			// the pager.
			assertSame(pager, ((List<View>) ReflectionHelpers.getField(a, "imgs")).get(0).getParent());
			// The dots follow the image count, not the repeated page count.
			assertEquals(images[k], ((ViewGroup) a.findViewById(R.id.ll_viewgroup)).getChildCount());
		}
	}

	/**
	 * Fetches a doctor reply straight from the stub server and parses it as the app would. An
	 * ErrorInfo result fails the cast.
	 */
	private AskDoctorExpertInfo doctor(String id) throws Exception {
		try (InputStream in = new URL(server.url() + "/doctor/getinfo/" + id).openStream()) {
			return (AskDoctorExpertInfo) ParserManager.getAskDoctorInfoExpertParser(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void doctorRowsShowDoctorRatingAndCollectionDate() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		List<AskDoctorExpertInfo> docs = Arrays.asList(doctor("d01"), doctor("d02"));
		CollectAdapter collect = new CollectAdapter(docs, c);
		FrameLayout parent = new FrameLayout(c);
		// Both adapters must render the same rows from the same list.
		for (BaseAdapter adapter : new BaseAdapter[] { new PrivateDoctorAdapter(docs, c), collect }) {
			View first = adapter.getView(0, null, parent);
			assertEquals("赵医生\n主任医师\n东城中医诊所\n￥50\n12人购买\n调理脾胃\n", text(first));
			// The rating follows the doctor's rate text; further down, an empty rate gives 0.
			assertEquals(4.5f, ((RatingBar) first.findViewById(R.id.rg_bar)).getRating(), 0.01);
			ImageView picture = (ImageView) first.findViewById(R.id.iv_image);
			// Only the prefix is checked: the picture address followed by a query part.
			assertTrue(ImageLoader.getInstance().getLoadingUriForView(picture).startsWith("http://images.example/d01?1767225600000"));
			View second = adapter.getView(1, null, parent);
			assertEquals("钱医生\n西湖养生馆\n￥30\n0人购买\n针灸推拿\n", text(second));
			assertEquals(0f, ((RatingBar) second.findViewById(R.id.rg_bar)).getRating(), 0);
		}
		// Without collect records, the collection date is hidden.
		assertEquals(View.GONE, collect.getView(0, null, parent).findViewById(R.id.tv_time).getVisibility());
		CollretListInfo saved = new CollretListInfo();
		saved.createtime = 1767312000000L;
		// One record for row 0, whose createtime becomes the shown date.
		collect.setCollectData(Arrays.asList(saved));
		docs.get(0).rate = "";
		View row = collect.getView(0, null, parent);
		// The expected text comes from the same formatter, so the check holds in any time zone.
		assertEquals(TimeUtils.millisToDate("1767312000000"), ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_time).getVisibility());
		assertEquals(0f, ((RatingBar) row.findViewById(R.id.rg_bar)).getRating(), 0);
		// Row 1 reuses the view that just showed a date. With no record for row 1, the adapter
		// must hide the date again.
		assertEquals(View.GONE, collect.getView(1, row, parent).findViewById(R.id.tv_time).getVisibility());
	}
}
