/*
 * Tests login, the password helpers, the reply parser and the request host rewriting against a
 * StubServer started and stopped around each test. The login helper opens LoginActivity with an
 * optional flag extra, fills both fields, clears toasts and taps login. Each test then checks the
 * toast, the saved preferences, the user database, the server's request log, and the service and
 * screen that were started.
 */
package zjtr.client.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static zjtr.client.android.TestSupport.*;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.android.volley.toolbox.StringRequest;
import com.pelbetia.activity.*;
import com.pelbetia.application.RequestManager;
import com.pelbetia.info.ErrorInfo;
import com.pelbetia.manager.SqliteManager;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.service.ChatService;
import com.pelbetia.utils.PBKDF2Manager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.net.ServerSocket;
import java.util.*;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private LoginActivity login(String flag, String user, String password) {
		LoginActivity a = open(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("flag", flag));
		((EditText) a.findViewById(R.id.et_phoneNumber)).setText(user);
		((EditText) a.findViewById(R.id.et_password)).setText(password);
		// Toasts are cleared before each tap so that a toast from an earlier attempt cannot
		// satisfy the next check.
		ShadowToast.reset();
		a.findViewById(R.id.bt_login).performClick();
		return a;
	}

	private static String pref(String key) {
		return prefs().getString(key, "");
	}

	@Test
	public void loginRefusesEmptyUnknownAndWrong() {
		login(null, "", "123456");
		assertEquals("帐号不能为空", ShadowToast.getTextOfLatestToast());
		// An empty account is refused before any request is sent.
		assertTrue(server.requests().isEmpty());
		login(null, "13900000000", "123456");
		assertEquals("账号不存在，请先注册", waitForToast());
		login(null, "13800000001", "654321");
		assertEquals("密码错误", waitForToast());
	}

	@Test
	public void loginSavesTheUserStartsChatAndOpensMainWithFlag2() {
		LoginActivity a = login("2", "13800000001", "123456");
		assertEquals("登录成功", waitForToast());
		assertTrue(prefs().getBoolean("login_status", false));
		assertEquals("u001 true 铂金会员 张明", pref("login_uuid") + " " + pref("login_vip") + " " + pref("login_vip_title") + " " + pref("login_user"));
		// The product is zero if any of the three strings is empty, so this asserts that the
		// session key, token and time were all saved.
		assertTrue(pref("login_sessionkey").length() * pref("login_token").length() * pref("login_time").length() > 0);
		assertEquals("13800000001", new SqliteManager(app).getUserInfo("u001").mobile);
		// A successful login sends exactly these two requests in this order. The user record comes
		// from the getinfo reply, stored under the uuid.
		assertEquals(Arrays.asList("POST /login", "GET /getinfo/u001"), server.requests());
		assertEquals(ChatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(SlideMenuActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void registerForgottenPasswordAndNetworkError() throws Exception {
		LoginActivity a = open(LoginActivity.class, null);
		a.findViewById(R.id.bt_right).performClick();
		assertEquals(RegisterActivity.class.getName(), next(a).getComponent().getClassName());
		a.findViewById(R.id.tv_psd).performClick();
		assertEquals(ForgetPasswordActivity.class.getName(), next(a).getComponent().getClassName());
		// Binding port 0 gets a free port, and closing it leaves that port with nothing listening.
		// Pointing the server setting there forces a connection failure.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		prefs().edit().putString("server", "http://127.0.0.1:" + closed.getLocalPort()).commit();
		login(null, "13800000001", "123456");
		assertEquals(app.getString(R.string.network_error), waitForToast());
	}

	@Test
	public void pbkdf2MatchesRfc6070AndEncodeIsSha1Hex() {
		assertEquals("0c60c80f961f0e71f3a9b524af6012062fe037a6",
				String.format("%040x", new BigInteger(1, PBKDF2Manager.pbkdf2("password", "salt", 1, 20))));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", PBKDF2Manager.encode("SHA1", "abc".getBytes()));
	}

	@Test
	public void parserGivesErrorInfoOrNullForUnreadableReplies() {
		// A reply carrying a code becomes an ErrorInfo. Non-JSON text and JSON whose data has the
		// wrong shape give null instead of throwing.
		assertEquals("E0100008", ((ErrorInfo) ParserManager.loginParse("{\"code\":\"E0100008\"}")).code);
		assertNull(ParserManager.loginParse("<html>busy</html>"));
		assertNull(ParserManager.loginParse("{\"data\":[]}"));
		assertNull(ParserManager.getHealthEvaluationList("{\"data\":{\"title\":\"x\"}}"));
		assertNull(ParserManager.isTrueOrFalse("{\"data\":\"yes\"}"));
	}

	@Test
	public void serverSettingReplacesTheHostKeepingPathAndQuery() {
		List<String> replies = new ArrayList<String>();
		// The .invalid domain never resolves, so this request can only reach the stub if the
		// server setting replaces the host. The path and query must survive unchanged.
		RequestManager.addRequest(new StringRequest(0, "http://other.invalid/getinfo/u002?a=1&b=2", replies::add, null));
		waitFor(() -> replies.size() == 1);
		assertTrue(replies.get(0).contains("13800000002"));
		// With an empty setting, the request goes to the URL it was given, which here is the
		// stub's own URL.
		prefs().edit().putString("server", "").commit();
		RequestManager.addRequest(new StringRequest(0, server.url() + "/vip/system/?c=3", replies::add, null));
		waitFor(() -> replies.size() == 2);
		assertEquals(Arrays.asList("GET /getinfo/u002?a=1&b=2", "GET /vip/system/?c=3"), server.requests());
	}
}
