/*
 * Robolectric tests for the service-card screens: entering a card password, choosing and viewing a
 * card, assigning it, the pages for the user's own cards, order QR codes and error-code toasts.
 * Each test starts a StubServer and logs in user u001 in start. It then opens activities through
 * TestSupport.open and runs the main looper with waitFor until the server's replies have been
 * bound to the views. The pager and page helpers store the opened MyServiceCardActivity in the
 * shared host field, which tap and later intent checks read, so one of them must run before tap.
 * Tests often edit server.data() between steps so that the next request returns different data.
 */
package zjtr.client.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static zjtr.client.android.TestSupport.next;
import static zjtr.client.android.TestSupport.open;
import static zjtr.client.android.TestSupport.text;
import static zjtr.client.android.TestSupport.waitFor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelbetia.activity.*;
import com.pelbetia.activity2.HealthEvaluationActivity;
import com.pelbetia.activity2.ReportUnscrambleActivity;
import com.pelbetia.adapter.ListFragmentAdapter;
import com.pelbetia.info.*;
import com.pelbetia.myservicecard.*;
import com.pelbetia.view.CurstomAlertDiaLog;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceCardTest {
	/**
	 * A fresh server for each test. data() is edited mid-test, and requests() is read as a list of
	 * request lines such as "GET /users/...", checked with contains, size and get.
	 */
	private StubServer server;
	/**
	 * Set by pager and by tests that open MyServiceCardActivity directly. Started intents are read
	 * from it with next, which removes each intent it returns.
	 */
	private MyServiceCardActivity host;

	@Before
	public void start() {
		// startServer also empties the ScreenManager stack and writes the server URL into
		// preferences, so it has to run before login and before any screen is opened.
		server = TestSupport.startServer();
		// Sets login_status true with u001 as a VIP. Tests that flip login_status to false later
		// expect the card screens to send the user to LoginActivity.
		TestSupport.login("u001", true);
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Opens a new MyServiceCardActivity on every call and waits for three pages: the password page
	 * plus one page for each card the seed gives u001 (a doctor card, then a clinic card).
	 */
	private ViewPager pager() {
		host = open(MyServiceCardActivity.class, null);
		ViewPager pager = (ViewPager) host.findViewById(R.id.pager);
		waitFor(() -> pager.getAdapter().getCount() == 3);
		return pager;
	}

	/** host page i (1 doctor, 2 clinic), loaded */
	private View page(int i) {
		// Every call reopens the activity, so edits to server.data() made before the call show up
		// in the new page.
		ViewPager pager = pager();
		pager.setCurrentItem(i);
		Fragment f = item(pager, i);
		// The page counts as loaded only when both its list has 8 rows and its text contains the
		// clinic name 东城, since the header and the list are filled separately.
		waitFor(() -> f.getView() != null && list(f.getView()).getCount() == 8
				&& text(f.getView()).contains("东城"));
		return f.getView();
	}

	private static Fragment item(ViewPager pager, int i) {
		return ((ListFragmentAdapter) pager.getAdapter()).getItem(i);
	}

	private static ListView list(View v) {
		return (ListView) v.findViewById(R.id.myListView);
	}

	/**
	 * Builds each row with no convertView and joins their visible text, so rows outside the screen
	 * are included too.
	 */
	private static String rows(ListView l) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			sb.append(text(l.getAdapter().getView(i, null, l)));
		}
		return sb.toString();
	}

	private static String header(View v) {
		// Treats the first child of the list's parent as the page header, which relies on the
		// layout placing the header before the list.
		return text(((ViewGroup) list(v).getParent()).getChildAt(0));
	}

	private static String loading(View v) {
		// Returns the URI that ImageLoader has been asked to load into this ImageView, so image
		// URLs can be checked without fetching anything.
		return ImageLoader.getInstance().getLoadingUriForView((ImageView) v);
	}

	private static Intent intent(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	private static void assertScreen(Class<?> c, Intent in) {
		assertEquals(c.getName(), in.getComponent().getClassName());
	}

	/**
	 * Clicks the row through the shadow ListView and returns the next intent host started, or null
	 * if there is none. host must already be set by pager or page.
	 */
	private Intent tap(ListView l, int row) {
		shadowOf(l).performItemClick(row);
		return next(host);
	}

	@Test
	public void cardPasswordChecksLengthThenTheServer() {
		View v = item(pager(), 0).getView();
		EditText pass = (EditText) v.findViewById(R.id.et_cardnumber);
		View ok = v.findViewById(R.id.bt_confirm);
		// Fifteen digits fail the local length check, which shows a toast and sends no request.
		pass.setText("111122223333444");
		ok.performClick();
		assertEquals("请输入16位卡密", ShadowToast.getTextOfLatestToast());
		// Sixteen digits pass locally and go to the server, whose success reply opens
		// MyServiceCardSelectActivity.
		pass.setText("1111222233334444");
		ok.performClick();
		waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
		Intent select = next(host);
		assertScreen(MyServiceCardSelectActivity.class, select);
		// Splitting the joined request log on scardpass gives two pieces only when exactly one
		// logged request contains it, which proves the 15-digit attempt never reached the server.
		assertEquals(2, server.requests().toString().split("scardpass").length);
		assertEquals(pass.getText().toString(), select.getStringExtra("card_no"));
		// The server answers these two passwords with error codes, and each code is shown as its
		// toast text. Neither may start a screen, which is checked after the loop.
		for (String[] c : new String[][] { { "5555666677778888", "卡密已经被使用" }, { "9999999999999999", "卡号或密码错误" } }) {
			pass.setText(c[0]);
			ok.performClick();
			waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
		}
		assertNull(next(host));
	}

	@Test
	public void cardSelectListsTheCardsAndOpensTheTappedOne() {
		// card_no enters here and must reach the detail screen unchanged.
		MyServiceCardSelectActivity a = open(MyServiceCardSelectActivity.class, intent(MyServiceCardSelectActivity.class).putExtra("card_no", "K1"));
		ListView l = list(a.getWindow().getDecorView());
		waitFor(() -> l.getAdapter().getCount() == 2);
		// Each of the two cards contributes its name and subtitle, in the order the server returns
		// them.
		assertEquals("家庭医生服务卡\n由一位医生为您服务\n诊所理疗服务卡\n在一家诊所享受理疗\n", rows(l));
		shadowOf(l).performItemClick(1);
		Intent detail = next(a);
		assertScreen(ServiceCardDetailActivity.class, detail);
		// Row 1 is the second card, so the detail intent must carry the card sc02.
		assertEquals("sc02", ((ServiceCardInfo) detail.getSerializableExtra("serviceCardInfo"))._id);
		assertEquals("K1", detail.getStringExtra("card_no"));
	}

	@Test
	public void cardDetailShowsItemsAndAssignsByAllot() {
		// Each case holds card id, allot, expected button label, expected first rows and image
		// name. allot selects both the label and the target: doctor opens FamousDoctorActivity,
		// group opens GroupOrDepartmentListActivity.
		for (String[] c : new String[][] { { "sc01", "doctor", "指定医生", "电话咨询\n医生电话解答\n报告解读\n", "phone" },
				{ "sc02", "group", "指定诊所", "康复理疗\n到店理疗\n到店就诊\n", "kangfu" } }) {
			ServiceCardInfo card = new ServiceCardInfo();
			card._id = c[0];
			card.name = "卡" + c[0];
			card.allot = c[1];
			// The card is passed as a Serializable extra, and the screen then fetches the card's
			// items from the server.
			ServiceCardDetailActivity a = open(ServiceCardDetailActivity.class,
					intent(ServiceCardDetailActivity.class).putExtra("serviceCardInfo", card).putExtra("card_no", "K1"));
			assertEquals(card.name, ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
			ListView l = list(a.getWindow().getDecorView());
			waitFor(() -> l.getAdapter().getCount() == 2);
			assertTrue(rows(l), rows(l).startsWith(c[3]));
			// The first item's image URL is built from its image name and is checked by prefix, so
			// a query suffix is allowed.
			assertTrue(loading(l.getAdapter().getView(0, null, l).findViewById(R.id.iv_image)).startsWith("http://images.example/scard/" + c[4] + ".png"));
			Button button = (Button) a.findViewById(R.id.bt_zhiding);
			assertEquals(c[2], button.getText().toString());
			button.performClick();
			Intent target = next(a);
			assertScreen(c[1].equals("doctor") ? FamousDoctorActivity.class : GroupOrDepartmentListActivity.class, target);
			assertEquals(c[0], ((ServiceCardInfo) target.getSerializableExtra("servicecard"))._id);
			assertEquals("K1", target.getStringExtra("card_no"));
			// Only the clinic route adds a title extra; the doctor route leaves it unset.
			assertEquals(c[1].equals("doctor") ? null : "诊所", target.getStringExtra("title"));
		}
	}

	/**
	 * Reads the ImageView's bitmap into ARGB ints and decodes them with the ZXing QR reader, so
	 * the test checks what a scanner would read rather than how the code was drawn. The drawable
	 * must be a BitmapDrawable, and decode throws if no QR code is found.
	 */
	private static String decode(ImageView qr) throws Exception {
		Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))))
				.getText();
	}

	@Test
	public void orderQrCodeDecodesToTheOrderinfo() throws Exception {
		// The screen must encode the orderinfo extra exactly as given. The decoded text is
		// compared as a string, so key order and spacing must survive unchanged.
		String order = "{\"type\":\"consume\",\"orderId\":\"o104\",\"uid\":\"u001\",\"rcode\":\"R104\"}";
		MyServiceCardItemActivity a = open(MyServiceCardItemActivity.class, intent(MyServiceCardItemActivity.class).putExtra("orderinfo", order));
		assertEquals(order, decode((ImageView) a.findViewById(R.id.qr_code)));
	}

	@Test
	public void myServiceCardsShowPasswordThenAPagePerCard() throws Exception {
		// Adds a third card for u001 (doctor type, card sc03), so the pager should grow to four
		// pages: the password page plus one page per card.
		server.data().getJSONArray("my_scards").put(new JSONObject("{uid:u001,dgid:d01,dgtype:doctor,cid1:sc03,cid2:c1003}"));
		host = open(MyServiceCardActivity.class, null);
		ViewPager pager = (ViewPager) host.findViewById(R.id.pager);
		waitFor(() -> pager.getAdapter().getCount() == 4);
		assertEquals("我的服务卡", ((TextView) host.findViewById(R.id.tv_title)).getText().toString());
		Class<?>[] kinds = { MyServiceCardFragment.class, MyServiceCardDocDetailFragment.class, MyServiceCardGroupDetailFragment.class,
				MyServiceCardDocDetailFragment.class };
		// Expected dgid plus cid1 for each page's first card. Index 0 is the password page, which
		// has no data.
		String[] cards = { null, "d01sc01", "grp01sc02", "d01sc03" };
		for (int i = 0; i < 4; i++) {
			assertEquals(kinds[i], item(pager, i).getClass());
			if (i > 0) {
				List<?> data = (List<?>) item(pager, i).getArguments().getSerializable("data");
				ScardUserInfo card = (ScardUserInfo) data.get(0);
				// Appending data.size() on both sides checks the card ids and that each page holds
				// exactly one card in a single assertion; for example, page 3 gives d01 + sc03 + 1
				// = "d01sc031".
				assertEquals(cards[i] + 1, card.dgid + card.cid1 + data.size());
			}
		}
		pager.setCurrentItem(3);
		// Selecting the new page triggers its order query, whose path is built from that card's
		// uid, dgid, dgtype, cid1 and cid2.
		waitFor(() -> server.requests().contains("GET /users/query_sorder_items/u001/d01/doctor/sc03/c1003"));
		// With login_status false, opening the screen must finish it straight away and start
		// LoginActivity.
		TestSupport.prefs().edit().putBoolean("login_status", false).commit();
		MyServiceCardActivity out = open(MyServiceCardActivity.class, null);
		assertTrue(out.isFinishing());
		assertScreen(LoginActivity.class, next(out));
	}

	@Test
	public void doctorPageShowsTheDoctorAndOrders() throws Exception {
		View v = page(1);
		// The header text as joined by text(), one line per non-empty visible TextView in layout
		// order.
		assertEquals("赵医生\n主任医师\n东城中医诊所\n4.5\n12\n调理脾胃\n", header(v));
		assertEquals(4.5f, ((RatingBar) v.findViewById(R.id.rg_bar)).getRating(), 0.01);
		// The doctor image URI has a query suffix after the doctor id, so only its start is
		// compared.
		assertTrue(loading(v.findViewById(R.id.iv_image)).startsWith("http://images.example/d01?1767225600000"));
		String rows = rows(list(v));
		// Each row shows the order name with its remaining count in brackets, followed by a
		// description line.
		assertTrue(rows, rows.startsWith("电话咨询(1次)\n电话咨询服务\n") && rows.contains("(6次)\n家庭医生服务\n健康档案\n"));
		// An empty doctor title must hide tv_doctorType. Because page(1) reopens the activity, the
		// changed data is fetched again.
		server.data().getJSONArray("doctors").getJSONObject(0).put("title", "");
		assertEquals(View.GONE, page(1).findViewById(R.id.tv_doctorType).getVisibility());
		// Seed order 4 becomes a phone consult before the page is reloaded.
		phoneAlias(4);
		ListView l = list(page(1));
		// Moves order 0 to another user before the tap; the tap must still end in the custom alert
		// dialog.
		server.data().getJSONArray("sorders").getJSONObject(0).put("uid", "u002");
		shadowOf(l).performItemClick(4);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CurstomAlertDiaLog);
	}

	/** makes the seed's order i a phone consult */
	private void phoneAlias(int i) throws Exception {
		server.data().getJSONArray("sorders").getJSONObject(i).getJSONObject("attach").getJSONObject("scard3").put("alias", "phone-consult");
	}

	@Test
	public void clinicPageShowsTheClinicAndOffersTheCall() throws Exception {
		View v = page(2);
		assertEquals("东城中医诊所\n东城区\n", header(v));
		assertTrue(loading(v.findViewById(R.id.iv_image)).startsWith("http://images.example/grp01?1767225600000"));
		assertTrue(rows(list(v)).contains("(6次)\n家庭医生服务\n健康档案\n"));
		// Tapping row 0, a phone item, first posts to save_cache_callno and then shows the confirm
		// dialog. Pressing OK starts an ACTION_CALL intent.
		shadowOf(list(v)).performItemClick(0);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CurstomAlertDiaLog);
		assertTrue(server.requests().contains("POST /users/save_cache_callno/u001"));
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		assertEquals(Intent.ACTION_CALL, next(host).getAction());
		// Once seed order 8 belongs to u002, the same tap ends in the 您的预约不存在 toast instead of a
		// dialog, which ties row 0 to order 8.
		server.data().getJSONArray("sorders").getJSONObject(8).put("uid", "u002");
		shadowOf(list(v)).performItemClick(0);
		waitFor(() -> "您的预约不存在".equals(ShadowToast.getTextOfLatestToast()));
		// Row 5 is a QR item: its intent carries the whole order as JSON text, with orderId o206.
		Intent qr = tap(list(v), 5);
		assertScreen(MyServiceCardItemActivity.class, qr);
		assertEquals("o206", new JSONObject(qr.getStringExtra("orderinfo")).getString("orderId"));
		// a second phone item, tapped on a page whose clinic info could not be had
		server.data().getJSONArray("sorders").getJSONObject(8).put("uid", "u001");
		phoneAlias(12);
		// Changing the clinic's uuid leaves the page with no clinic info while it still loads its
		// 8 rows, so the wait below leaves out the 东城 check that page() makes.
		server.data().getJSONArray("groups").getJSONObject(0).put("uuid", "grp09");
		ViewPager pager = pager();
		pager.setCurrentItem(2);
		Fragment f = item(pager, 2);
		waitFor(() -> f.getView() != null && list(f.getView()).getCount() == 8);
		server.data().getJSONArray("sorders").getJSONObject(8).put("uid", "u002");
		// The earlier dialog is kept so the wait below can tell a newly shown dialog from it.
		Object shown = ShadowDialog.getLatestDialog();
		shadowOf(list(f.getView())).performItemClick(4);
		waitFor(() -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog() instanceof CurstomAlertDiaLog);
	}

	@Test
	public void doctorPageRoutesEveryAlias() throws Exception {
		ListView l = list(page(1));
		// Expected screen for rows 1 to 7, at index row - 1. A null entry means the tap must start
		// nothing.
		Class<?>[] screens = { AskDoctorSubmitActivity.class, ReportUnscrambleActivity.class, MyServiceCardItemActivity.class,
				MyServiceCardItemActivity.class, null, HealthEvaluationActivity.class, MyServiceCardItemActivity.class };
		for (int row = 1; row < 8; row++) {
			Intent in = tap(l, row);
			if (screens[row - 1] == null) {
				assertNull(in);
				continue;
			}
			assertScreen(screens[row - 1], in);
			// Row r is tied to order "10" + (r + 1); for example, row 3 gives o104 and R104. QR
			// screens get the whole order as JSON, and the others get only its id as scard_id.
			String id = "10" + (row + 1);
			if (in.hasExtra("orderinfo")) {
				JSONObject o = new JSONObject(in.getStringExtra("orderinfo"));
				assertEquals("consume u001 o" + id + " R" + id, o.get("type") + " " + o.get("uid") + " " + o.get("orderId") + " " + o.get("rcode"));
			} else {
				assertEquals("o" + id, in.getStringExtra("scard_id"));
			}
			// Only row 6, the HealthEvaluationActivity entry, passes health_type "scard".
			assertEquals(row == 6 ? "scard" : null, in.getStringExtra("health_type"));
		}
		shadowOf(l).performItemClick(0);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CurstomAlertDiaLog);
		// After logout, tapping a row opens LoginActivity instead, and nothing else is started
		// after it.
		TestSupport.prefs().edit().putBoolean("login_status", false).commit();
		assertScreen(LoginActivity.class, tap(l, 1));
		assertNull(next(host));
	}

	@Test
	public void errorCodesShowTheirMessages() {
		MyServiceCardSelectActivity a = open(MyServiceCardSelectActivity.class, null);
		// Each entry is an 8-character code, a space, then its toast text; substring(0, 8) and
		// substring(9) split them apart.
		String table = "E0100074 卡号或密码错误,E0100075 没有可用的私人医生,E0100076 卡密激活失败,E0100077 卡密已经被使用,E0100078 卡密未启用,"
				+ "E010008A 服务卡创建失败,E010008B 服务卡请求错误,E010008C 服务卡订单不存在,E010008D 次数已经用完,E010008E 预约时间已经过期,"
				+ "E010008F 预约时间还没到达,E0100090 服务卡不存在,E0100001 获取数据错误";
		for (String c : table.split(",")) {
			// A known ErrorInfo code shows its text as a toast and is consumed: the handler
			// returns null.
			assertNull(a.onHandleErrorMessage(new ErrorInfo(c.substring(0, 8))));
			assertEquals(c, c.substring(9), ShadowToast.getTextOfLatestToast());
		}
		// A null message shows the generic 获取数据失败 toast and returns null, while a String such as
		// "x" is returned unchanged.
		assertNull(a.onHandleErrorMessage(null));
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
		assertEquals("x", a.onHandleErrorMessage("x"));
	}
}
