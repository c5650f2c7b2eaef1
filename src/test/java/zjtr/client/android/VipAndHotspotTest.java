/*
 * Robolectric tests for the VIP privilege cards, the package detail and its call button, the
 * hotspot goods list with paging and pull-up, and the partner institutions list. setUp starts a
 * fresh StubServer for each test. Login is set inside each test, or inside privileges, where only
 * u001 becomes a VIP. The helpers build on one another: privileges waits for six cards, tapCard
 * clicks one and waits for the intent it starts, and detail opens that intent as a
 * VipPackageDetailActivity. Tests change server.data() before opening a screen to steer what it
 * receives.
 */
package zjtr.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zjtr.client.android.TestSupport.next;
import static zjtr.client.android.TestSupport.open;
import static zjtr.client.android.TestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelbetia.activity.CooperationInstitutionsActivity;
import com.pelbetia.activity.GroupTeseDetailActivity;
import com.pelbetia.activity.HotspotActivity;
import com.pelbetia.info.GoldenCardInfo;
import com.pelbetia.info.MealorderInfo;
import com.pelbetia.info.NewcardsInfo;
import com.pelbetia.utils.TimeUtils;
import com.pelbetia.view.CurstomAlertDiaLog;
import com.pelbetia.vipprivilege.GoldenCardDetailActivity;
import com.pelbetia.vipprivilege.HealthCardDetailActivity;
import com.pelbetia.vipprivilege.VipPackageActivity;
import com.pelbetia.vipprivilege.VipPackageDetailActivity;
import com.pelbetia.vipprivilege.VipPrivilegeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VipAndHotspotTest {
	/**
	 * Request lines are checked verbatim; requests().get(1) relies on them being kept in order.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Polls next() inside waitFor because the screen is started only after a server reply. next()
	 * removes the intent it returns, so the one-element array keeps the intent the lambda pulled
	 * instead of asking again.
	 */
	private static Intent started(Activity a, Class<?> screen) {
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = next(a)) != null);
		assertEquals(screen.getName(), i[0].getComponent().getClassName());
		return i[0];
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * u001 logs in as a VIP and any other uuid does not. The container holds six cards once the
	 * reply has been bound.
	 */
	private static VipPrivilegeActivity privileges(String uuid) {
		TestSupport.login(uuid, uuid.equals("u001"));
		VipPrivilegeActivity a = open(VipPrivilegeActivity.class, null);
		waitFor(() -> ((ViewGroup) a.findViewById(R.id.ll_vip_container)).getChildCount() == 6);
		return a;
	}

	/**
	 * Each card's click target is its ll_item child, not the card's root view.
	 */
	private static Intent tapCard(VipPrivilegeActivity a, int card, Class<?> screen) {
		((ViewGroup) a.findViewById(R.id.ll_vip_container)).getChildAt(card).findViewById(R.id.ll_item).performClick();
		return started(a, screen);
	}

	/**
	 * Opens the package detail from the exact intent that the privilege screen started.
	 */
	private static VipPackageDetailActivity detail(String uuid, int card) {
		return open(VipPackageDetailActivity.class, tapCard(privileges(uuid), card, VipPackageDetailActivity.class));
	}

	@Test
	public void privilegesListTheCardsAndOpenEachCardsScreen() {
		VipPrivilegeActivity a = privileges("u001");
		ViewGroup box = (ViewGroup) a.findViewById(R.id.ll_vip_container);
		// All three arrays are indexed by card position 0 to 5, so the colours, left icons and
		// names must follow the order in which the cards are built.
		int[] colors = { R.color.health_card, R.color.pt_card, R.color.diamond_card, R.color.jinzuan_card, R.color.jade_card, R.color.zhizun_card };
		int[] icons = { R.drawable.vip_privilege_01, R.drawable.vip_privilege_02, R.drawable.vip_privilege_03, R.drawable.jinzuan_pic, R.drawable.jade_pic, R.drawable.zhizun_pic };
		String[] names = { "健康卡", "铂金卡", "钻石卡", "金钻卡", "金卡", "至尊卡" };
		for (int i = 0; i < 6; i++) {
			TextView name = (TextView) box.getChildAt(i).findViewById(R.id.tv_name);
			assertEquals(names[i], name.getText().toString());
			assertEquals(a.getColor(colors[i]), name.getCurrentTextColor());
			// Index 0 of getCompoundDrawables is the left drawable, and the shadow reports the
			// resource it was created from.
			assertEquals(icons[i], shadowOf(name.getCompoundDrawables()[0]).getCreatedFromResId());
		}
		// Card 2's content is shown with one item per line.
		assertEquals("名医问诊八次\n膏方两料\n艾灸十次", ((TextView) box.getChildAt(2).findViewById(R.id.tv_content)).getText().toString());
		// Card 0 opens the health card screen, cards 1 and 2 open the package detail with their
		// meal order, card 3 opens the package list, and cards 4 and 5 open the golden card
		// screen, which also gets a GoldenCardInfo.
		assertEquals("健康卡", ((NewcardsInfo) tapCard(a, 0, HealthCardDetailActivity.class).getSerializableExtra("info")).name);
		assertEquals("铂金套餐", ((MealorderInfo) tapCard(a, 1, VipPackageDetailActivity.class).getSerializableExtra("info")).name);
		assertEquals("钻石套餐", ((MealorderInfo) tapCard(a, 2, VipPackageDetailActivity.class).getSerializableExtra("info")).name);
		assertEquals("金钻卡", ((NewcardsInfo) tapCard(a, 3, VipPackageActivity.class).getSerializableExtra("info")).name);
		for (int card = 4; card < 6; card++) {
			Intent golden = tapCard(a, card, GoldenCardDetailActivity.class);
			assertEquals("normal", ((GoldenCardInfo) golden.getSerializableExtra("goldenInfo")).estate);
			assertEquals(names[card], ((NewcardsInfo) golden.getSerializableExtra("info")).name);
		}
		// All meal orders for the user come from this single query.
		assertTrue(server.requests().contains("GET /users/query_mealorders/u001/maxtor"));
	}

	@Test
	public void packageDetailShowsTheOrderAndDialsItsNumbers() {
		VipPackageDetailActivity a = detail("u001", 1);
		assertEquals("铂金卡详情", text(a, R.id.tv_title));
		assertEquals("铂金套餐", text(a, R.id.tv_package_name));
		// The content lists each item with its remaining count, one item per line, and the clinic
		// name and address carry their labels.
		assertEquals("名医问诊/(还剩3次)\n膏方/(还剩1次)", text(a, R.id.tv_package_content));
		assertEquals("服务医馆:东城中医诊所", text(a, R.id.tv_packagegname));
		assertEquals("地址:东城区安定路1号", text(a, R.id.tv_package_address));
		// With a single phone number the confirm dialog is shown, and OK dials that number with
		// ACTION_CALL.
		a.findViewById(R.id.btn_call).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof CurstomAlertDiaLog);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		Intent call = next(a);
		assertEquals(Intent.ACTION_CALL + " tel:01055550001", call.getAction() + " " + call.getData());

		a = detail("u001", 2);
		assertEquals("钻石卡详情", text(a, R.id.tv_title));
		// With several numbers the dialog lists them in ll_phone instead, and tapping one dials it
		// directly, with no OK step.
		a.findViewById(R.id.btn_call).performClick();
		ViewGroup phones = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_phone);
		assertEquals("01055550002\n01055550003\n", TestSupport.text(phones));
		phones.getChildAt(1).findViewById(R.id.tv_phone).performClick();
		assertEquals("tel:01055550003", next(a).getData().toString());

		a = detail("u002", 1);
		a.findViewById(R.id.btn_call).performClick();
		// The package for u002 has no phone number, so the call button only shows a toast.
		assertEquals("暂无电话", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anOrderIsOpenOnlyWhenItExpiresAfterStime() throws Exception {
		// stime is the server time the screen compares each order's expiretime against.
		server.data().put("stime", 1800000000000L);
		JSONObject expired = server.data().getJSONArray("mealorders").getJSONObject(3);
		// When expiretime equals stime, card 3 opens the package list; at one millisecond later it
		// opens the package detail instead.
		expired.put("expiretime", 1800000000000L);
		tapCard(privileges("u001"), 3, VipPackageActivity.class);
		expired.put("expiretime", 1800000000001L);
		VipPackageDetailActivity a = detail("u001", 3);
		assertEquals("金钻卡详情", text(a, R.id.tv_title));
		// On the detail screen the package name carries the 已过期 suffix.
		assertEquals("金钻套餐(已过期)", text(a, R.id.tv_package_name));
	}

	/**
	 * Opens the hot list for a tag and advances the looper clock by 300 ms so delayed work runs.
	 * It then waits until the adapter holds more than one row, meaning at least one goods row
	 * besides the header.
	 */
	private static HotspotActivity hotspot(String tag) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotspotActivity.class).putExtra("tag", tag);
		HotspotActivity a = open(HotspotActivity.class, intent);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		waitFor(() -> list(a).getAdapter().getCount() > 1);
		return a;
	}

	private static ListView list(Activity a) {
		// The pull-to-refresh widget wraps the real ListView, whose adapter places a header at
		// position 0; this is why the helpers below add 1 to each row index.
		return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	private static String row(Activity a, int i) {
		return TestSupport.text(list(a).getAdapter().getView(i + 1, null, list(a)));
	}

	private static String priceOfRow(HotspotActivity a, int i) {
		// Item clicks use adapter positions, so data row i is clicked at position i + 1.
		shadowOf(list(a)).performItemClick(i + 1);
		return started(a, GroupTeseDetailActivity.class).getStringExtra("price");
	}

	@Test
	public void hotListLoadsPagesUpAndOpensTheTappedGoods() {
		TestSupport.login("u001", true);
		HotspotActivity a = hotspot("specials");
		// The first page holds 10 goods plus the header.
		assertEquals(11, list(a).getAdapter().getCount());
		assertEquals("专享套餐12\n￥110\n", row(a, 0));
		// Calls the pull-up handler directly. The next request adds a time segment to the path,
		// and its two rows are appended after the first ten.
		a.onPullUpToRefresh(null);
		waitFor(() -> list(a).getAdapter().getCount() == 13);
		assertTrue(server.requests().contains("GET /users/group_goods/hotspot/specials/1767398400000"));
		assertEquals("专享套餐1\n￥99\n", row(a, 11));
		// Position 11 is data row 10, the goods item s02.
		shadowOf(list(a)).performItemClick(11);
		Intent goods = started(a, GroupTeseDetailActivity.class);
		Bundle bundle = goods.getBundleExtra("bundle");
		assertEquals("s02 专享套餐2 g02", bundle.getString("pid") + " " + bundle.getString("desc") + " " + bundle.getString("gid"));
		// The default of true makes this fail if the extra is missing, so tuijian must be sent
		// explicitly as false.
		assertEquals(false, goods.getBooleanExtra("tuijian", true));
		assertEquals("￥100", goods.getStringExtra("price"));
	}

	@Test
	public void hotListEndsAFailedLoadAndPullsUpFromTheStart() throws Exception {
		// Adds a tag with no goods, so the first load fails and shows the generic 获取数据失败 toast.
		server.data().getJSONArray("hotspot").put(new JSONObject().put("tag", "none").put("updatetime", 1));
		HotspotActivity a = open(HotspotActivity.class, new Intent(RuntimeEnvironment.getApplication(), HotspotActivity.class).putExtra("tag", "none"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		View pull = a.findViewById(R.id.pull_refresh_list);
		// A drag from y=300 up to y=100 at the end of the list is a pull-up. It sends a second
		// request for the same tag with no time segment, that is, from the start.
		long t = SystemClock.uptimeMillis();
		int[][] drag = { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_UP, 100 } };
		for (int[] e : drag) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
		}
		// Exactly two requests are expected: the failed load and the pull-up.
		waitFor(() -> server.requests().size() == 2);
		assertEquals("GET /users/group_goods/hotspot/none", server.requests().get(1));
	}

	@Test
	public void tappedGoodsPriceFollowsTagAndVip() {
		TestSupport.login("u001", true);
		// The price passed to the goods screen depends on both the tag and VIP status; for the
		// discount tag, the VIP u001 gets ￥160 while u002 gets ￥199.
		assertEquals("￥160", priceOfRow(hotspot("discount"), 0));
		assertEquals("￥258", priceOfRow(hotspot("hot"), 0));
		TestSupport.login("u002", false);
		assertEquals("￥199", priceOfRow(hotspot("discount"), 0));
	}

	@Test
	public void institutionsListWithTheirDates() {
		TestSupport.login("u001", true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CooperationInstitutionsActivity.class).putExtra("title", "合作机构");
		CooperationInstitutionsActivity a = open(CooperationInstitutionsActivity.class, intent);
		assertEquals("合作机构", text(a, R.id.tv_title));
		// Four adapter rows: the header plus three media entries.
		waitFor(() -> list(a).getAdapter().getCount() == 4);
		long[] created = { 1767225600000L, 1767312000000L, 1767398400000L };
		String[] rows = { "138****0001\n%s\n4.5\n服务周到\n", "139****0002\n%s\n3.5\n环境整洁\n", "137****0003\n%s\n0\n预约方便\n" };
		// Passing back the previous row view checks that the adapter fully rebinds a recycled
		// view, including its date and rating.
		View recycled = null;
		for (int i = 0; i < 3; i++) {
			recycled = list(a).getAdapter().getView(i + 1, recycled, list(a));
			// The expected date is formatted with TimeUtils itself, so it matches the row whatever
			// the format or time zone.
			assertEquals(String.format(rows[i], TimeUtils.millisToDateTime(created[i] + "")), TestSupport.text(recycled));
			// The 0.1 tolerance lets row 1's bar rating of 3.46 pass, while the row's text shows
			// 3.5.
			assertEquals(i == 0 ? 4.5f : i == 1 ? 3.46f : 0f, ((RatingBar) recycled.findViewById(R.id.rg_bar)).getRating(), 0.1);
		}
		assertTrue(server.requests().contains("GET /users/query_medias/u001"));
	}
}
