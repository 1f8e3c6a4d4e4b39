/*
 * Robolectric tests that start AllCardActivity with an openid extra and drive it through its
 * WebView clients, buttons, share popup, key handling and activity results. Helper screens such as
 * the scanner, settings, the weibo authorizer and the Renren sign-in are built in turn from the
 * intents the activity starts. HTTP traffic goes to a local server that answers by path and
 * records each request body. Background work is awaited by polling while the main looper is
 * drained.
 */
package vallabex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.hardware.Camera;
import android.net.Uri;
import android.os.*;
import android.os.Process;
import android.view.*;
import android.webkit.*;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ingplus.taiyangshen.R;
import com.ingplus.weecaca.activity.barcode.CaptureActivity;
import com.ingplus.weecaca.activity.setting.*;
import com.sun.net.httpserver.HttpServer;
import com.tencent.weibo.sdk.android.api.util.Util;
import java.io.File;
import java.lang.reflect.Field;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import qq_wb.qq_shouquan_Activity;
import renren.RenRenMainActivity;
import xinglang.WBShareActivity;

@RunWith(RobolectricTestRunner.class)
public class AllCardActivityTest {
	/**
	 * The quick-login page for uid u1 is what the activity loads first and what home reloads.
	 */
	static final String SITE = "http://m.card-app.example/", LOGIN = SITE + "appquicklogin.jsp?uid=u1";
	static final String PAGE = SITE + "index/7", IMG = SITE + "a.png";
	/**
	 * served maps a raw request path to its body; requests keeps every request body in arrival
	 * order.
	 */
	final Map<String, byte[]> served = new HashMap<>();
	final List<String> requests = new ArrayList<>();
	HttpServer server;
	AllCardActivity a;

	/**
	 * Each call replaces the body for its path. Only the first call starts the server, on a free
	 * local port.
	 */
	void serve(String path, String body) throws Exception {
		served.put(path, body.getBytes());
		if (server != null) return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// The body is recorded before the lookup, so requests that get a 404 are counted too.
			requests.add(new String(ex.getRequestBody().readAllBytes()));
			byte[] b = served.get(ex.getRequestURI().getRawPath());
			// Unknown paths get 404; a length of -1 means no body is sent.
			ex.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
			if (b != null) ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		// Plain http connections follow these properties, so every http host the app uses reaches
		// this server and is answered by path alone.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@After
	public void stop() {
		if (server != null) server.stop(0);
		// With the host cleared, later tests run without the proxy.
		System.clearProperty("http.proxyHost");
	}

	ShadowWebView start(String openid) {
		// setup() runs create, start and resume, so the first page load and the update check have
		// already begun.
		a = Robolectric.buildActivity(AllCardActivity.class, new Intent().putExtra("openid", openid)).setup().get();
		return shadowOf(a.webView);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls up to 400 times at 25 ms, about 10 seconds, draining the main looper between polls so
	 * that posted results can land. Fails if the condition still does not hold.
	 */
	static void waitFor(BooleanSupplier done) throws Exception {
		for (int k = 0; k < 400 && !done.getAsBoolean(); k++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Consumes the started intent, so the next call waits for the one after it.
	 */
	static Intent next(Activity activity) throws Exception {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Calls the page-side interface as the page script would, with image IMG, page PAGE, title T
	 * and description D, which opens the share popup.
	 */
	void menu() {
		((AllCardActivity.JavascriptInterface) shadowOf(a.webView).getJavascriptInterface("imagelistner")).openImage(IMG, PAGE, "T", "D");
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	/**
	 * Looks in the activity first, then in the latest popup's content.
	 */
	void click(int id) {
		View v = a.findViewById(id);
		(v != null ? v : shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id)).performClick();
	}

	@Test
	public void startLoadsQuickLoginAndWarnsWithoutOpenid() {
		// No server is running here, so the update check fails and shows the network error toast.
		assertEquals(LOGIN, start("u1").getLastLoadedUrl());
		assertTrue(ShadowToast.showedToast("网络连接有誤"));
		assertFalse(ShadowToast.showedToast("请先登陆微信，进行帐号绑定"));
		// The literal string "null" counts as a missing openid.
		start("null");
		assertTrue(ShadowToast.showedToast("请先登陆微信，进行帐号绑定"));
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		// versionCode 1 brings no dialog and no error, while 2 below brings the dialog, so the
		// installed code is 1.
		serve("/update/version.properties", "versionCode=1\nurl=x");
		start("u1");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(ShadowToast.showedToast("网络连接有誤"));
		serve("/update/version.properties", "versionCode=2\nurl=" + SITE + "u.apk");
		serve("/u.apk", "APK");
		start("u1");
		confirm();
		Intent install = next(a);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer intent's file URI points at the downloaded bytes.
		assertEquals("APK", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));
	}

	@Test
	public void pageLoadHidesBarShowsFooterAndError() {
		ShadowWebView w = start("u1");
		View bar = a.findViewById(R.id.original_loadingbar), foot = a.findViewById(R.id.foot);
		assertEquals(View.VISIBLE, bar.getVisibility());
		foot.setVisibility(View.GONE);
		// A finished page hides the loading bar, shows the footer and injects a javascript: URL.
		w.getWebViewClient().onPageFinished(a.webView, SITE);
		idle();
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.VISIBLE, foot.getVisibility());
		assertTrue(w.getLastLoadedUrl().startsWith("javascript:"));
		bar.setVisibility(View.VISIBLE);
		// A load error hides the bar and loads an error page in place.
		w.getWebViewClient().onReceivedError(a.webView, -2, "", PAGE);
		assertEquals(View.GONE, bar.getVisibility());
		assertTrue(w.getLastLoadData().data.contains("无法加载数据"));
	}

	@Test
	public void linksLoadInPlaceOrOpenTheirApps() throws Exception {
		ShadowWebView w = start("u1");
		WebViewClient client = w.getWebViewClient();
		// An http link loads in the WebView; tel opens the dialer, mailto is wrapped in a chooser,
		// and qq opens a chat with uin 12345.
		client.shouldOverrideUrlLoading(a.webView, PAGE);
		assertEquals(PAGE, w.getLastLoadedUrl());
		assertTrue(client.shouldOverrideUrlLoading(a.webView, "tel:123"));
		assertEquals("tel:123", next(a).getDataString());
		assertTrue(client.shouldOverrideUrlLoading(a.webView, "mailto:a@b.c"));
		Intent mail = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("a@b.c", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(client.shouldOverrideUrlLoading(a.webView, "qq:12345"));
		assertTrue(next(a).getDataString().contains("uin=12345"));
	}

	@Test
	public void footerButtonsAndSwipe() {
		ShadowWebView w = start("u1");
		// History holds the favsite page, then PAGE. Going back to the first entry hides the back
		// button.
		w.pushEntryToHistory("http://manager.favsite.example/fav-main.html?ing=mp.weixin");
		w.pushEntryToHistory(PAGE);
		click(R.id.back);
		idle();
		assertEquals(View.GONE, a.findViewById(R.id.back).getVisibility());
		click(R.id.forward);
		assertEquals(PAGE, a.webView.getUrl());
		click(R.id.shuaxing);
		assertEquals(1, w.getReloadInvocations());
		assertTrue(ShadowToast.showedToast("刷新"));
		click(R.id.home);
		assertEquals(LOGIN, w.getLastLoadedUrl());
		View foot = a.findViewById(R.id.foot);
		// A finger moving up from y 300 to 100 hides the footer; moving down shows it again.
		swipe(300, 100);
		assertEquals(View.GONE, foot.getVisibility());
		swipe(100, 300);
		assertEquals(View.VISIBLE, foot.getVisibility());
	}

	/**
	 * Arguments are downTime, eventTime, action, x, y, metaState; action 0 is down and 1 is up.
	 */
	void swipe(float from, float to) {
		for (int action = 0; action < 2; action++) // ACTION_DOWN, ACTION_UP
			shadowOf(a.webView).getOnTouchListener().onTouch(a.webView, MotionEvent.obtain(0, 0, action, 0, action == 0 ? from : to, 0));
	}

	@Test
	public void scannedCodeIsLoaded() throws Exception {
		ShadowWebView w = start("u1");
		click(R.id.add);
		Intent scan = next(a);
		// A scanned address outside the site does not register the image interface.
		shadowOf(a).receiveResult(scan, 888, new Intent().putExtra("result", "http://x.example/"));
		assertNull(w.getJavascriptInterface("imagelistner"));
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		// camera is private, so reflection reaches the instance opened in onResume.
		Field field = CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(capture);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Y plane plus half as much chroma: a 640x480 preview gives 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// An all-zero frame holds no code, so the scanner keeps running.
		shadowOf(camera).invokePreviewCallback(frame);
		assertFalse(capture.isFinishing());
		BitMatrix code = new QRCodeWriter().encode(PAGE, BarcodeFormat.QR_CODE, size.width, size.height);
		// The QR is written row by row into the Y plane, dark modules as 0 and light as 255; i %
		// width is the column and i / width the row.
		for (int i = 0; i < size.width * size.height; i++)
			frame[i] = (byte) (code.get(i % size.width, i / size.width) ? 0 : 255);
		shadowOf(camera).invokePreviewCallback(frame);
		assertEquals(888, shadowOf(capture).getResultCode());
		shadowOf(a).receiveResult(scan, 888, shadowOf(capture).getResultIntent());
		assertNotNull(w.getJavascriptInterface("imagelistner"));
		assertEquals(PAGE, w.getLastLoadedUrl());
		// A createcard address on the site opens Oneself_Activity instead of loading.
		shadowOf(a).receiveResult(scan, 888, new Intent().putExtra("result", SITE + "me/createcard/1"));
		assertEquals(Oneself_Activity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void settingsResultReloadsPage() throws Exception {
		ShadowWebView w = start("u1");
		click(R.id.fenxiang);
		Intent intent = next(a);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		// Back press keeps the 8989 set in onCreate; receiving it makes the main activity reload
		// once.
		setting.onBackPressed();
		assertEquals(8989, shadowOf(setting).getResultCode());
		shadowOf(a).receiveResult(intent, 8989, null);
		assertEquals(1, w.getReloadInvocations());
	}

	@Test
	public void wechatQqSinaWeiboAndClipboardGetThePage() throws Exception {
		start("u1");
		menu();
		// Scene 0 uses btn_1 for a chat and scene 1 uses btn_2 for the timeline. One string
		// compares package, scene, text, subject and description.
		for (int scene = 0; scene < 2; scene++) {
			click(scene == 0 ? R.id.btn_1 : R.id.btn_2);
			Intent wx = next(a);
			assertEquals("com.tencent.mm" + scene + PAGE + "TD", wx.getPackage() + wx.getIntExtra("scene", -1)
					+ wx.getStringExtra(Intent.EXTRA_TEXT) + wx.getStringExtra(Intent.EXTRA_SUBJECT) + wx.getStringExtra("description"));
		}
		// btn_3 and btn_7 both send to QQ with the same target and title.
		for (int id : new int[] {R.id.btn_3, R.id.btn_7}) {
			click(id);
			Intent qq = next(a);
			assertEquals("com.tencent.mobileqq" + PAGE + "T", qq.getPackage() + qq.getStringExtra("targetUrl") + qq.getStringExtra("title"));
		}
		click(R.id.btn_5);
		// btn_5 starts WBShareActivity, which in turn starts the Sina Weibo send.
		Intent weibo = next(Robolectric.buildActivity(WBShareActivity.class, next(a)).setup().get());
		assertEquals("com.sina.weibo T D " + PAGE + " " + IMG, weibo.getPackage() + " " + weibo.getStringExtra(Intent.EXTRA_TEXT));
		click(R.id.btn_8);
		// btn_8 copies the quick-login address, not the shared page.
		assertEquals(LOGIN, ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
	}

	@Test
	public void tencentWeiboAuthorizesThenPostsWithToken() throws Exception {
		serve("/api/t/add_pic_url", "{\"ret\":0}");
		start("u1");
		menu();
		click(R.id.btn_4);
		qq_shouquan_Activity auth = Robolectric.buildActivity(qq_shouquan_Activity.class, next(a)).setup().get();
		WebView view = (WebView) ((ViewGroup) auth.findViewById(android.R.id.content)).getChildAt(0);
		// A redirect carrying only an error stores nothing, and the helper then reads back an
		// empty string.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, SITE + "qqwb/callback#error=1");
		assertEquals("", Util.getSharePersistent(a, "ACCESS_TOKEN"));
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, SITE + "qqwb/callback#access_token=TK&openid=OP");
		assertTrue(auth.isFinishing());
		// With a token saved, btn_4 asks for confirmation and then posts.
		click(R.id.btn_4);
		confirm();
		waitFor(() -> ShadowToast.showedToast("分享成功"));
		String post = requests.get(requests.size() - 1);
		// The content pair is title, description and page joined by spaces, URL-encoded as one
		// value.
		assertTrue(post.contains("access_token=TK&openid=OP") && post.contains(URLEncoder.encode("T D " + PAGE, "UTF-8")));
	}

	@Test
	public void renrenSignsInThenPostsAddressAndComment() throws Exception {
		// This first reply holds only an error key, so the first share must fail.
		serve("/v2/share/url/put", "{\"error\":{}}");
		start("u1");
		menu();
		click(R.id.btn_6);
		Intent signIn = next(a);
		assertEquals(RenRenMainActivity.class.getName(), signIn.getComponent().getClassName());
		Robolectric.buildActivity(RenRenMainActivity.class, signIn).setup();
		// The first pass expects failure, then re-serves a body with a response key, so the second
		// pass expects success.
		for (String answer : new String[] {"失败", "成功"}) {
			click(R.id.btn_6);
			confirm();
			waitFor(() -> ShadowToast.showedToast("分享" + answer));
			serve("/v2/share/url/put", "{\"response\":{}}");
		}
		// The Renren form puts the random token first and ends with url and comment.
		assertTrue(requests.get(requests.size() - 1).endsWith("&url=" + URLEncoder.encode(PAGE, "UTF-8") + "&comment=D"));
	}

	@Test
	public void downloadStaysInsideItsFolder() throws Exception {
		serve("/f/a.txt", "data");
		// The encoded slash would, if decoded into the path, place out.txt in the parent of the
		// download folder.
		serve("/f/..%2Fout.txt", "data");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start("u1");
		File dir = Files.createTempDirectory("sd").toFile();
		for (String name : new String[] {"a.txt", "..%2Fout.txt"}) {
			// Each download ends in a toast, so the count before it marks completion.
			int toasts = ShadowToast.shownToastCount();
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/f/" + name;
			// Request code 10 and result code 20 carry the target folder and file URL.
			a.onActivityResult(10, 20, new Intent().putExtra("sdSrc", dir.getPath()).putExtra("url", url));
			waitFor(() -> ShadowToast.shownToastCount() > toasts);
		}
		assertEquals("data", new String(Files.readAllBytes(new File(dir, "a.txt").toPath())));
		assertFalse(new File(dir.getParentFile(), "out.txt").exists());
	}

	@Test
	public void chosenFileReachesPage() throws Exception {
		WebChromeClient chrome = start("u1").getWebChromeClient();
		Uri[] got = new Uri[1];
		ValueCallback<Uri> callback = uri -> got[0] = uri;
		// Reflection finds openFileChooser on the concrete client class.
		chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class).invoke(chrome, callback, "", "");
		Intent chooser = next(a);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// RESULT_OK with a content URI must reach the callback unchanged.
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://f/1")));
		assertEquals("content://f/1", got[0].toString());
	}

	@Test
	public void backKeyConfirmsThenEndsProcessAndHomeKeyEndsIt() {
		ShadowWebView w = start("u1");
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		confirm();
		// Confirming back clears the WebView cache and kills the process.
		assertTrue(w.wasClearCacheCalled() && ShadowProcess.wasKilled(Process.myPid()));
		ShadowProcess.clearKilledProcesses();
		// Home kills the process with no dialog.
		a.onKeyDown(KeyEvent.KEYCODE_HOME, null);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void phoneTouchDialsAndRefreshReloads() throws Exception {
		ShadowWebView w = start("u1");
		w.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.PHONE_TYPE, "555"));
		a.addTelListener();
		w.getOnTouchListener().onTouch(a.webView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Intent dial = next(a);
		assertEquals(Intent.ACTION_DIAL + "tel://555", dial.getAction() + dial.getDataString());
		w.pushEntryToHistory(PAGE);
		// refresh loads the current history URL rather than calling reload.
		a.refresh(null);
		assertEquals(PAGE, w.getLastLoadedUrl());
	}
}
