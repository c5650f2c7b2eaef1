/*
 * Tests the health-record screens against a StubServer that starts before and stops after each
 * test. The tests check which panels show for VIP and non-VIP logins, which screen each menu row
 * opens, and how the evaluation list loads. Evaluation checks cover paging, reloads, error and
 * empty panels, and the request paths the screen sends. The doctor application form is also
 * checked for its field order and its replies. Several tests change the server's JSON data while a
 * screen is open and then tap a panel to trigger a reload. They assert on server.requests(), so
 * any extra request an activity sends would break them.
 */
package zjtr.client.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static zjtr.client.android.TestSupport.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelbetia.activity.FamousDoctorActivity;
import com.pelbetia.activity2.*;
import com.pelbetia.info.*;
import com.pelbetia.vipprivilege.VipPrivilegeActivity;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HealthRecordTest {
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
	 * Takes the next Intent the activity started and fails unless it targets the given screen.
	 * Each call consumes one started Intent.
	 */
	private static Intent opened(Activity a, Class<?> screen) {
		Intent intent = next(a);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Takes pairs of view id and screen class: each id is clicked, and the started Intent must
	 * name the paired class before the next pair is clicked.
	 */
	private static void opens(Activity a, Object... idsAndScreens) {
		for (int i = 0; i < idsAndScreens.length; i += 2) {
			a.findViewById((Integer) idsAndScreens[i]).performClick();
			opened(a, (Class<?>) idsAndScreens[i + 1]);
		}
	}

	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/**
	 * The adapter has one extra item at position 0, so entry i is read at i + 1, and a count of 11
	 * means 10 entries. Only the first text line is kept.
	 */
	private static String row(ListView lv, int i) {
		return text(lv.getAdapter().getView(i + 1, null, lv)).split("\n")[0];
	}

	@Test
	public void vipEntryShowsFunctionsOrIntroAndOpensPackagesAndMenus() {
		login("u002", false);
		HealthRecordActivity plain = open(HealthRecordActivity.class, null);
		// The non-VIP user u002 gets the introduction panel instead of the function panel.
		assertEquals(View.GONE, shown(plain, R.id.ll_function));
		assertEquals(View.VISIBLE, shown(plain, R.id.ll_jieshao));
		login("u001", true);
		HealthRecordActivity a = open(HealthRecordActivity.class, null);
		assertEquals(View.VISIBLE, shown(a, R.id.ll_function));
		assertEquals(View.GONE, shown(a, R.id.ll_jieshao));
		ViewGroup taocan = (ViewGroup) a.findViewById(R.id.hll_taocan);
		// The package row is filled after a server reply, so the test waits for its three children
		// before reading them.
		waitFor(() -> taocan.getChildCount() == 3);
		assertEquals("四季调养套餐\n膏方调理套餐\n家庭健康套餐\n", text(taocan));
		taocan.getChildAt(1).findViewById(R.id.tv_name).performClick();
		Intent detail = opened(a, HealthRecordDetailActivity.class);
		assertEquals("膏方调理套餐", ((VipLimitsInfo) detail.getSerializableExtra("info")).title);
		opens(a, R.id.rl_dangan, DoctorHealthRecordActivity.class, R.id.rl_service, HealthrecordServiceActivity.class,
				R.id.rl_vip_limits, VipPrivilegeActivity.class, R.id.rl_yisheng, FamousDoctorActivity.class);
	}

	@Test
	public void recordAndServiceMenuRowsOpenTheirScreens() {
		opens(open(DoctorHealthRecordActivity.class, null), R.id.rl_xinxi, HealthRecordPersonaldataActivity.class,
				R.id.rl_bianshi, HealthRecordSomaActivity.class, R.id.rl_baogao, PathographyActivity.class,
				R.id.rl_jilu, HealthEvaluationActivity.class);
		opens(open(HealthrecordServiceActivity.class, null), R.id.rl_vip, HealthEvaluationActivity.class,
				R.id.rl_baogao, ReportUnscrambleActivity.class, R.id.rl_chayin, TeaCustomActivity.class,
				R.id.rl_gaofang, CreamFormulaActivity.class);
	}

	@Test
	public void evaluationListByServicePagesReloadsAndOpensRowsAndBasicInfo() {
		login("u001", true);
		HealthEvaluationActivity a = open(HealthEvaluationActivity.class, null);
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.pull_refresh_list);
		ListView lv = pull.getRefreshableView();
		// The first page holds 10 entries, newest first, beginning with number 12.
		waitFor(() -> lv.getAdapter().getCount() == 11);
		assertEquals("VIP健康评估12", row(lv, 0));
		// Pulling up loads the next page and adds the last two entries, which gives 12 entries and
		// a count of 13. Pulling down reloads the first page only.
		a.onPullUpToRefresh(pull);
		waitFor(() -> lv.getAdapter().getCount() == 13);
		assertEquals("VIP健康评估3 VIP健康评估2 VIP健康评估1", row(lv, 9) + " " + row(lv, 10) + " " + row(lv, 11));
		a.onPullDownToRefresh(pull);
		waitFor(() -> lv.getAdapter().getCount() == 11);
		String first = "GET /query/vipservice/health/u001";
		// The paging request adds one path segment to the first request's path, and the reload
		// repeats the first request exactly.
		assertEquals(Arrays.asList(first, first + "/1767398400000", first), server.requests());
		// Position 4 is entry 3 in the list, counted from 0. Counting down from 12, that entry is
		// number 9.
		shadowOf(lv).performItemClick(4);
		Intent info = opened(a, HealthEvaluationInfomationActivity.class);
		assertEquals("VIP健康评估9", ((HealthEvaluationInfo) info.getSerializableExtra("info")).title);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthEvaluationActivity.class);
		HealthEvaluationActivity scard = open(HealthEvaluationActivity.class,
				intent.putExtra("health_type", "scard").putExtra("did", "d01").putExtra("scard_id", "sc01"));
		// The health_type extra picks the service segment of the path, here scardservice and then
		// familyservice. These are requests 3 and 4 in the server log.
		waitFor(() -> list(scard).getAdapter().getCount() == 3);
		HealthEvaluationActivity family = open(HealthEvaluationActivity.class, new Intent(intent).putExtra("health_type", "family"));
		waitFor(() -> list(family).getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("GET /query/scardservice/health/u001", "GET /query/familyservice/health/u001"),
				server.requests().subList(3, 5));
		scard.findViewById(R.id.bt_right).performClick();
		// The basic-info button passes on the screen's health_type, did and scard_id extras
		// unchanged.
		Intent basic = opened(scard, HealthRecordPersonaldataActivity.class);
		assertEquals("scard d01 sc01", basic.getStringExtra("health_type") + " " + basic.getStringExtra("did") + " "
				+ basic.getStringExtra("scard_id"));
	}

	@Test
	public void evaluationErrorAndEmptyPanelsRetryOnTap() throws Exception {
		// User u009 starts out missing from the server's users, so the first load ends on the
		// error panel.
		login("u009", false);
		HealthEvaluationActivity a = open(HealthEvaluationActivity.class, null);
		View error = a.findViewById(R.id.ll_public_error_data), empty = a.findViewById(R.id.ll_public_no_data);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		// After u009 is added with no health rows, tapping the error panel reloads. It shows the
		// empty panel with a prompt toast and hides the error panel.
		server.data().getJSONArray("users").put(new JSONObject().put("uuid", "u009"));
		ShadowToast.reset();
		error.performClick();
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("请填写基本信息", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, error.getVisibility());
		// One vipservice row for u009 means the next reload gives a single entry plus the extra
		// position, so the count is 2.
		server.data().getJSONArray("health").put(new JSONObject().put("uid", "u009").put("service", "vipservice")
				.put("title", "T").put("date", "D").put("updatetime", 1L));
		empty.performClick();
		waitFor(() -> list(a).getAdapter().getCount() == 2);
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void starDoctorFormChecksFieldsInOrderThenAppliesOncePerMobile() {
		String[] form = { "13912345678", "孙医生", "sun@example.com", "主任医师", "内科", "北京", "协和医院" };
		String[] messages = { "手机号码格式不正确", "请填写姓名", "请填写正确的邮箱", "请填写医生职称", "请填写科室", "请填写所在地区", "请填写所在医院" };
		int[] fields = { R.id.et_doc_phonenum, R.id.et_doc_name, R.id.et_doc_email, R.id.et_doc_zhicheng,
				R.id.et_doc_department, R.id.et_doc_area, R.id.et_hospital_name };
		// The three users expect three server replies: u002 succeeds, u001 has already applied,
		// and u009 fails. Only a success finishes the screen.
		String[] uuids = { "u002", "u001", "u009" }, results = { "报名成功", "您已参与过此活动", "报名失败" };
		for (int u = 0; u < 3; u++) {
			login(uuids[u], false);
			DoctorApplyActivity a = open(DoctorApplyActivity.class, null);
			((EditText) a.findViewById(fields[0])).setText("1391234567");
			((EditText) a.findViewById(fields[2])).setText("sun@");
			// Each pass taps apply, checks that the toast names the first invalid field, and then
			// fixes that field. The phone and email fields start out malformed, with 10 digits and
			// no domain, so their messages are the format ones. The order of the messages is the
			// order of the checks.
			for (int i = 0; i < 7; i++) {
				a.findViewById(R.id.bt_apply).performClick();
				assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
				((EditText) a.findViewById(fields[i])).setText(form[i]);
			}
			ShadowToast.reset();
			a.findViewById(R.id.bt_apply).performClick();
			assertEquals(results[u], waitForToast());
			assertEquals(u == 0, a.isFinishing());
		}
		String post = "POST /users/add_stardoctor/";
		// Failed field checks send nothing, so each user's final tap makes exactly one POST.
		assertEquals(Arrays.asList(post + "u002", post + "u001", post + "u009"), server.requests());
	}
}
