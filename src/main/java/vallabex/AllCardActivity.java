/*
 * Hosts a WebView for a card site. onCreate reads the openid from the launching Intent, checks for
 * an app update, wires the footer buttons and loads the quick-login page for that openid. In-app
 * navigation goes through myloadUrl, which shows the loading bar, rebinds the back and settings
 * buttons and adds or removes the JavaScript bridge before loading. Card-site pages call openImage
 * on the imagelistner bridge to fill the shared get_ShareContent holder g and open a share popup,
 * whose buttons read g. onActivityResult handles results from the scanner, settings, download and
 * file chooser screens, and a confirmed back press clears WebView caches and kills the process.
 */
package vallabex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.CacheManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ingplus.taiyangshen.R;
import com.ingplus.weecaca.activity.barcode.CaptureActivity;
import com.ingplus.weecaca.activity.setting.Oneself_Activity;
import com.ingplus.weecaca.activity.setting.SettingActivity;
import com.nrs.utils.CrashApplication;
import com.renn.rennsdk.RennClient;
import com.szy.update.UpdateManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.weibo.sdk.android.api.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import qq_wb.qq_shouquan_Activity;
import qq_wb.share_qqwb;

import renren.RenRenMainActivity;
import renren.ShareService;

import weikaka_myview.SelectPicPopupWindow;

import weikaka_share_class.to_Share;

import weikaka_static.get_ShareContent;

import weixing.share_weixing;

import xinglang.WBShareActivity;

@SuppressWarnings({ "deprecation", "null" })
public class AllCardActivity extends Activity {

	public static final String u_r_l = null;
	TextView webtitle = null;
	WebView webView = null;
	private TextView back;
	// Kept as a plain Activity reference so the inner listeners, dialogs and the download task can
	// build dialogs and toasts without qualifying the outer class.
	final Activity activity = this;// 下载文件要用到Activity
	String sdSrc = null;
	private LinearLayout mLoading1;
	private View view;
	private AllCardActivity content;
	private to_Share share;
	boolean menuShowed;
	private PackageManager pm;
	private String accessToken;
	private RennClient rennClient;
	private RelativeLayout fenxiang;
	private TextView fenxiangbg;
	private LinearLayout home;
	private LinearLayout shuaxing;
	private RelativeLayout add;
	private RelativeLayout foot;
	// down and up hold the touch Y positions that the swipe handler in onCreate compares to show
	// or hide the footer.
	private int down;
	private int up;
	// Set on each move or up event and cleared once a swipe passes the threshold, so one gesture
	// toggles the footer at most once.
	private boolean is_teshu;
	private String result;
	// The last URL passed to myloadUrl; the copy button in the share popup puts this on the
	// clipboard.
	private String clip_url;
	private SelectPicPopupWindow menuWindow;
	// Shared holder for the current share title, image, text and link; myloadUrl sets its link and
	// openImage overwrites all four before the popup reads them.
	private get_ShareContent g;
	private TextView fanhui;
	private Intent intent_fromLogin;
	private String openid;
	// 二维码的url
	private String erweima_url;
	private Bundle savedState;
	private ProgressDialog mProgressDialog;
	private TextView title_onclick;

	// Runs on the UI thread. Message 1 shows the footer after a page finishes. Message 2 is posted
	// after goBack and adjusts the buttons for the page now shown.
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				foot.setVisibility(View.VISIBLE);
				break;
			case 2:// 返回后根据当前页面调整按钮
				// On the main favourites page the back button is hidden; the weixin variant of
				// that page also gets the settings icon and a click handler that opens
				// SettingActivity with request code 8989.
				if (webView.getUrl()
						.startsWith("http://manager.favsite.example/fav-main")) {
					fanhui.setVisibility(View.GONE);
					if (webView.getUrl()
							.startsWith("http://manager.favsite.example/fav-main.html?ing=mp.weixin")) {
						fenxiangbg.setBackgroundResource(R.drawable.set);
						fenxiang.setOnClickListener(new OnClickListener() {
							private Intent intent1;

							@Override
							public void onClick(View v) {
								intent1 = new Intent();
								intent1.setClass(AllCardActivity.this, SettingActivity.class);
								startActivityForResult(intent1, 8989);
							}
						});
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.self_main);
		intent_fromLogin = getIntent();
		try {
			// The openid extra drives the login URL below; any failure while reading or comparing
			// it is swallowed, so the page still loads with whatever openid holds.
			CrashApplication.getInstance().addActivity(this);

			openid = intent_fromLogin.getStringExtra("openid");
			// The literal string "null" is treated as an unbound account, and only a toast is
			// shown; loading continues.
			if (openid.equals("null")) {
				toast = Toast.makeText(AllCardActivity.this,
						"请先登陆微信，进行帐号绑定", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} catch (Exception e1) {

		}

		try {
			// Update checking is wrapped so that any failure only shows a network-error toast
			// instead of stopping onCreate.
			UpdateManager manager = new UpdateManager(AllCardActivity.this);
			// 是否有更新包
			boolean update = manager.isUpdate();
			if (update) {
				manager.checkUpdate();
			}
		} catch (Exception e1) {

			Toast.makeText(AllCardActivity.this, "网络连接有誤", Toast.LENGTH_SHORT).show();
		}
		savedState = savedInstanceState;
		// Must run before the listeners below because it looks up webView and the footer views
		// they use.
		initialization();
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN stores the start Y; every MOVE or UP stores the current Y and arms
				// the check below.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 当屏幕检测到第一个触点按下之后就会触发到这个事件。
					down = (int) event.getY();
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE:
					up = (int) event.getY();
					is_teshu = true;
					break;
				}
				if (is_teshu) {
					// A drag of more than 20 pixels either way toggles the footer. For example,
					// down at 100 and a move to 130 gives 30, which shows it; a move to 70 gives
					// down minus up of 30, which hides it.
					if (up - down > 20) {
						foot.setVisibility(View.VISIBLE);
						is_teshu = false;
					} else if (down - up > 20) {
						foot.setVisibility(View.GONE);
						is_teshu = false;
					}
				}
				// Returning false leaves the event to the WebView, so scrolling and clicks still
				// work.
				return false;
			}

		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				super.onReceivedError(view, errorCode, description, failingUrl);
				// Replaces the failed page with an inline message and hides the loading bar, since
				// onPageFinished may not run for the error case.
				view.loadData("您当前网络有问题,无法加载数据!", "text/html ;charset=UTF-8",
						null);
				mLoading1.setVisibility(View.GONE);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Card-site index pages count finishes and only every second one hides the loading
				// bar and injects the click hook. Pages elsewhere do both on every finish.
				if (url.startsWith("http://m.card-app.example/index/")) {
					pageFinishes++;
					if (pageFinishes % 2 == 0) {
						mLoading1.setVisibility(View.GONE);
						addImageClickListner();
					}
				} else {
					mLoading1.setVisibility(View.GONE);
					addImageClickListner();
				}
				// Asks the handler to show the footer after each finished page, whichever branch
				// ran above.
				Message m = myHandler.obtainMessage();
				m.what = 1;// 显示底栏
				myHandler.sendMessage(m);
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Card-site index links go through myloadUrl so the bridge and buttons are set up,
				// but false is still returned at the end, so the WebView also handles the same URL
				// itself.
				if (url.startsWith("http://m.card-app.example/index/")) {
					myloadUrl(webView, url);
				} else if (url.startsWith("qq:")) {// 支持点击喊qq
					// For a URL such as qq:12345 the split gives the number as r[1]; a non-zero
					// return from the SDK call or any exception shows a toast instead of a chat.
					String[] r = url.split(":");
					try {
						int ret = Tencent.startWPAConversation(
								AllCardActivity.this, r[1], "");
						if (ret != 0) {
							Toast.makeText(AllCardActivity.this, " 无效QQ", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
						Toast.makeText(AllCardActivity.this, "该用户没有QQ", Toast.LENGTH_SHORT)
								.show();
					}
					return true;
				} else if (url.startsWith("tel:")) {// 支持点击打电话
					// Hands tel: links to the system dialer via ACTION_VIEW and returns true so
					// the WebView does not try to load them.
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(intent);
					return true;
				} else if (url.startsWith("mailto:")) {
					String[] r = url.split(":");
					String email = r[1];
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setType("plain/text"); // 正文格式

					/* 设定目的Email */
					String[] sendto = { email };
					emailIntent.putExtra(Intent.EXTRA_EMAIL, sendto);
					/* 设定邮件的主旨 */
					String mySubject = "";
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, mySubject);
					/* 设定邮件的内容 */
					String myBodyText = "";
					emailIntent.putExtra(Intent.EXTRA_TEXT, myBodyText);
					// 让用户选择处理邮件的程序
					startActivity(Intent.createChooser(emailIntent,
							"Send mail..."));
					return true;
				}
				// Any other URL is left to the WebView to load normally.
				return false;
			}
		});

		myloadUrl(webView, "http://m.card-app.example/appquicklogin.jsp?uid="
				+ openid);
	}

	private void addImageClickListner() {

		// Injects a script that attaches a click handler to the element with id mobilesharelisten;
		// a click passes the page's contentModel fields to openImage on the imagelistner bridge.
		webView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementById(\"mobilesharelisten\");"
				+ "     objs.onclick=function()  " + "    {  "

				+ "        window.imagelistner.openImage(contentModel.img,contentModel.link,contentModel.title,contentModel.desc);  "
				+ "    }" + "  })()");
		// This second string rewrites the last link inside the hotkey element to point at the
		// bridge's exit method.
		webView.loadUrl("javascript:(function(){"
				+ "var objs =  document.getElementById(\"hotkey\").getElementsByTagName(\"a\")；"
				+ "objs=objs[objs.length-1];   "
				+ "objs.setAttribute(\"href\",\"window.imagelistner.exit()\");})");
	}

	public void initialization() {
		// content keeps a reference to this activity for the share popup's dialogs and Intents.
		content = this;
		g = new get_ShareContent();
		webtitle = findViewById(R.id.title);
		webView = findViewById(R.id.webview);
		home = findViewById(R.id.home);
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The home button reloads the quick-login page with the same openid that onCreate
				// used.
				myloadUrl(webView,
						"http://m.card-app.example/appquicklogin.jsp?uid="
								+ openid);
			}
		});

		webView.getSettings().setJavaScriptEnabled(true);
		// The bridge is registered under imagelistner, the name the injected scripts call;
		// myloadUrl adds or removes it again per URL.
		webView.addJavascriptInterface(new JavascriptInterface(this),
				"imagelistner");
		webView.getSettings().setBuiltInZoomControls(true);

		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setPluginState(PluginState.ON);

		WebSettings set = webView.getSettings();
		// Appends a fixed marker to the default user agent, so the server can tell requests from
		// this app.
		set.setUserAgentString(set.getUserAgentString() + "suibian");
		webView.getSettings().setSupportZoom(true);
		webView.setWebChromeClient(new WebChromeClient() {
			// 网页的文件上传框
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(Intent.createChooser(i, "选择文件"),
						FILECHOOSER_RESULTCODE);
			}
		});

		fenxiang = findViewById(R.id.fenxiang);
		fenxiangbg = findViewById(R.id.fenxiang_bg);
		foot = findViewById(R.id.foot);
		fanhui = findViewById(R.id.back);
		shuaxing = findViewById(R.id.shuaxing);
		shuaxing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.reload();
				Toast.makeText(AllCardActivity.this, "刷新", Toast.LENGTH_SHORT).show();
			}
		});
		add = findViewById(R.id.add);
		// The add button starts the barcode scanner with request code 888; its result arrives in
		// onActivityResult under result code 888.
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(new OnClickListener() {
			private Intent intent;

			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(AllCardActivity.this, CaptureActivity.class);
				startActivityForResult(intent, 888);
			}
		});

	}

	private boolean isFileExist(String picPath) {
		File file = new File(picPath);
		return file.exists();
	}

	// Compares canonical paths so dot-dot segments and links are resolved before the check. The
	// separator is appended so that base /sdcard/dl does not match /sdcard/dl2/a, while
	// /sdcard/dl/a does. An IOException while resolving counts as outside.
	private boolean isInsideDirectory(File directory, File file) {
		try {
			String base = directory.getCanonicalPath();
			String target = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	public void myloadUrl(WebView v, String url) {
		// Every load shows the loading bar and records the URL for clip_url and g. It also rebinds
		// the settings and back buttons, which undoes the hidden back button set by handler
		// message 2.
		menuShowed = true;
		view = findViewById(R.id.layout1);
		mLoading1 = view.findViewById(R.id.original_loadingbar);
		mLoading1.setVisibility(View.VISIBLE);
		clip_url = url;
		g.setWeb_url(url);
		fanhui.setVisibility(View.VISIBLE);
		fenxiang.setOnClickListener(new OnClickListener() {
			private Intent intent1;

			@Override
			public void onClick(View v) {
				intent1 = new Intent();
				intent1.setClass(AllCardActivity.this, SettingActivity.class);
				startActivityForResult(intent1, 8989);
			}
		});
		// Back goes one step in WebView history, shows the footer and then posts message 2 so the
		// handler can check the URL after going back.
		fanhui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				webView.goBack();
				foot.setVisibility(View.VISIBLE);
				Message m = myHandler.obtainMessage();
				m.what = 2;// 表示返回
				myHandler.sendMessage(m);
			}
		});
		// 跳转至微卡
		if (url.startsWith("http://m.card-app.example/me/createcard/")) {
			Intent intent1 = new Intent();
			intent1.setClass(this, Oneself_Activity.class);
			startActivity(intent1);
		} else {
			// The JavaScript bridge is exposed only to pages on the card-site host; for any other
			// URL it is removed before the load.
			if (url.startsWith("http://m.card-app.example/")) {
				v.addJavascriptInterface(new JavascriptInterface(this),
						"imagelistner");
			} else {
				v.removeJavascriptInterface("imagelistner");
			}
			v.loadUrl(url);
		}
	}

	public void removeUrl() {
		if (menuShowed) {
			menuShowed = false;
		}
	}

	/*
	 * resultCode回传值------结果码，requestCode请求码(startActivityForResult
	 * (Intent intent, int requestCode);// 这个方法的第二个参数是请求码) data回传值
	 */
	private int pageFinishes = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch below checks its own request and result codes, and more than one can match
		// the same result. Several read data without a null check, so callers are expected to
		// return an Intent.
		if (requestCode == 200 && resultCode == 300) {
			String reurl = data.getStringExtra("url");
			webView.loadUrl(reurl);
		}
		// Request 10 with result 20 supplies both the download folder sdSrc and the URL. sdSrc
		// must be set before the task runs, because doInBackground and writeToSDCard read it.
		if (requestCode == 10 && resultCode == 20) {
			sdSrc = data.getStringExtra("sdSrc");
			String url = data.getStringExtra("url");
			DownloaderTask task = new DownloaderTask();
			task.execute(url); // 执行任务
		}
		// Request 30 with result 40 delivers a picked file to the pending upload callback and then
		// clears it, so it is answered only once.
		if (requestCode == 30 && resultCode == 40) {
			data.getStringExtra("sdsrc");
			Uri uri = data.getData();
			System.out.println(uri);
			mUploadMessage.onReceiveValue(uri);
			mUploadMessage = null;
		}
		// 二维码
		if (resultCode == 888) {
			try {
				erweima_url = data.getStringExtra("result").toString();
				myloadUrl(webView, erweima_url);
				foot.setVisibility(View.GONE);
			} catch (Exception e) {

			}
		}
		// 刷新
		if (resultCode == 8989) {
			try {
				webView.reload();
			} catch (Exception e) {

			}
		}
	
		// For the file chooser a cancel or missing data still sends null to the callback, which
		// lets the page's file input finish instead of waiting.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			Uri result = data == null || resultCode != RESULT_OK ? null : data
					.getData();
			System.out.println(result);
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}

	/**
	 * 前进到下一页
	 * 
	 * @param v
	 */
	public void forward(View v) {
		if (webView.canGoForward()) {
			webView.goForward();
		}
	}

	/**
	 * 拨打电话
	 * 
	 * @param phoneNum
	 */
	public void PlayPhone(String phoneNum) {
		// A null or empty number does nothing; otherwise it opens the dialer with the number
		// filled in, without placing the call.
		if (phoneNum == null || phoneNum.equals("")) {

		} else {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://"
					+ phoneNum));// 拨号
			startActivity(intent);
			webView.setFocusable(false);// 这个属性能防止webView焦点再次发生变化
		}

	}

	public void addTelListener() {
		// A view keeps one touch listener, so calling this replaces the swipe listener set in
		// onCreate. A tap on a phone number in the page dials it through PlayPhone.
		webView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					webView.requestFocus();
					HitTestResult result = webView.getHitTestResult();
					if (result.getType() == HitTestResult.PHONE_TYPE) {
						String hitText = result.getExtra();
						System.out.println("hitText1:" + hitText);
						PlayPhone(hitText);
					}
				}
				return false;
			}
		});
	}

	ProgressDialog mDialog;

	// Creates and shows a dialog only when none exists, so repeated calls show one spinner. The
	// dismiss listener clears the field so the next call builds a new dialog.
	private void showProgressDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(activity);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setMessage("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\u0234\ufffd...");
			mDialog.setIndeterminate(false);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					mDialog = null;
				}

			});

			mDialog.show();
		}
	}

	// Dismisses and forgets the current dialog; calling it when no dialog is shown does nothing.
	private void closeProgressDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	// Downloads one URL into the folder in sdSrc on a background thread. The progress dialog is
	// shown before the work and closed after it, and the result is the saved file name, or null on
	// failure.
	class DownloaderTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			// The file name is the text after the last slash, URL-decoded; for example
			// .../a%20b.pdf becomes "a b.pdf". A URL ending in a slash gives an empty name.
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			// 防止文件名中有中文，进行URLDecoder解码
			fileName = URLDecoder.decode(fileName);
			File directory = new File(sdSrc);
			File file = new File(directory, fileName);
			// Rejects decoded names that resolve outside sdSrc, such as a name starting with ../,
			// by returning null before any request is made.
			if (!isInsideDirectory(directory, file)) {
				return null;
			}
			// An existing file is not downloaded again, and its name is still returned, which
			// counts as success.
			if (!file.exists()) {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(url);
					HttpResponse response = client.execute(httpGet);
					// Only HTTP 200 streams the body to storage; any other status or an exception
					// gives null. writeToSDCard reports nothing back, so a failed write can still
					// return the name.
					if (200 == response.getStatusLine().getStatusCode()) {
						HttpEntity httpEntity = response.getEntity();
						InputStream input = httpEntity.getContent();
						writeToSDCard(fileName, input);
						input.close();

					} else {
						fileName = null;
					}

				} catch (Exception e) {
					e.printStackTrace();
					fileName = null;
				}

			}
			return fileName;
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			closeProgressDialog();
			// The toast text depends on whether a file name came back; both toasts are long and
			// centered.
			if (result == null) {
				Toast t = Toast.makeText(activity, "\ufffd\ufffd\ufffd\u04f4\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u053a\ufffd\ufffd\ufffd\ufffd\u0523\ufffd", Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			} else {
				Toast t = Toast.makeText(activity, "\ufffd\ufffd\ufffd\u0633\u0279\ufffd", Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

	}

	public class JavascriptInterface {

		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * Called from the page script with the share fields; they overwrite g, so each button in
		 * the popup shares this content rather than just the loaded URL.
		 */
		public void openImage(String img, String link, String title,
				String desc) {
			System.out.println(img);
			g.setTitle(title);
			g.setImg_url(img);
			g.setContent(desc);
			g.setWeb_url(link);
			// The popup is anchored at the bottom center of the main layout, and its buttons go to
			// itemsOnClick.
			menuWindow = new SelectPicPopupWindow(AllCardActivity.this,
					itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation(AllCardActivity.this
					.<View>findViewById(R.id.main), Gravity.CENTER_HORIZONTAL
					| Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
		}

		public void exit() {
		}
	}

	public void refresh(View v) {
		// Reloads the URL the current page was first requested with, not the URL after redirects.
		String url = webView.getOriginalUrl();
		menuShowed = true;
		webView.loadUrl(url);
	}

	public void writeToSDCard(String fileName, InputStream input) {
		// Writes only when external storage is mounted. It applies the same containment check as
		// the download task, so a name outside sdSrc is dropped without writing.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File directory = new File(sdSrc);
			// 先建个文件
			File file = new File(directory, fileName);
			if (!isInsideDirectory(directory, file)) {
				return;
			}
			try {
				// 建立文件ouputStream通道
				FileOutputStream fos = new FileOutputStream(file);
				// Copies the stream in 2048-byte chunks until read returns -1. Errors are only
				// printed, and the stream is not closed when a write throws.
				byte[] b = new byte[2048];
				int j = 0;
				while ((j = input.read(b)) != -1) {
					fos.write(b, 0, j);
				}
				fos.flush();
				fos.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Log.i("tag", "NO SDCard.");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	// 显示菜单事件
	public void showserach(View v) {
		// Flips menuShowed; removeUrl clears it and myloadUrl and refresh set it.
		if (menuShowed) {

			menuShowed = false;
		} else {

			menuShowed = true;
		}
	}

	private Toast toast;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Home key kills the whole process right away, with no prompt.
		if (KeyEvent.KEYCODE_HOME == keyCode) {
			android.os.Process.killProcess(android.os.Process.myPid());
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back always asks to confirm, and true is returned so the activity is not finished by
			// the default handling.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("退出");
			builder.setMessage("确定退出吗?");
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

							// Before the process exits the WebView cache is cleared and the view
							// destroyed, then the cache folder is emptied and removed. The delete
							// loop only goes one level deep, so a subfolder that still has files
							// stays.
							webView.clearCache(true);
							webView.destroy();

							File file = CacheManager.getCacheFileBaseDir();
							if (file != null && file.exists()
									&& file.isDirectory()) {
								for (File item : file.listFiles()) {
									item.delete();
								}
								file.delete();
							}

							// Drops the WebView database files by name, then kills the process, so
							// nothing after this line runs.
							deleteDatabase("webview.db");
							deleteDatabase("webviewCache.db");
							android.os.Process.killProcess(android.os.Process
									.myPid());
						}
					});

			builder.create();
			builder.show();

		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;

	}

	// Request code for the page file chooser; onActivityResult matches it.
	static final int FILECHOOSER_RESULTCODE = 1;
	ValueCallback<Uri> mUploadMessage;

	
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// Each popup button first closes the popup and registers the app with the share SDK,
			// then acts by button id using the fields stored in g.
			menuWindow.dismiss();
			IWXAPI api = WXAPIFactory.createWXAPI(AllCardActivity.this,
					"YOUR_WEIXIN_APP_ID", false);
			api.registerApp("YOUR_WEIXIN_APP_ID");
			share = new to_Share(AllCardActivity.this, AllCardActivity.this);
			switch (v.getId()) {
			case R.id.btn_1:
				// 微信分享（好友）
				share_weixing share_wx = new share_weixing(
						AllCardActivity.this);
				share_wx
						.to_weixing_Share(false, g.getImg_url(), g
								.getWeb_url(), g.getTitle(), g.getContent());
				break;
				case R.id.btn_2:
					Toast.makeText(AllCardActivity.this, "正在分享", Toast.LENGTH_SHORT).show();
					// 微信分享（朋友圈）
					share_weixing share_wxq = new share_weixing(
							AllCardActivity.this);
					share_wxq
							.to_weixing_Share(true, g.getImg_url(), g
									.getWeb_url(), g.getTitle(), g.getContent());
					break;
				case R.id.btn_3:
					share.to_qqandqqhome_Share(g.getImg_url(), g.getWeb_url(), g.getTitle(), g.getContent());
					break;
				case R.id.btn_4:
					// Without a saved token the authorization screen opens with request code 999;
					// with one, a dialog offers to share now or to authorize again.
					accessToken = Util.getSharePersistent(getApplicationContext(),
							"ACCESS_TOKEN");
					if (accessToken == null || "".equals(accessToken)) {
						Intent to_qqwb = new Intent(content,
								qq_shouquan_Activity.class);
						to_qqwb.putExtra("is_login", "false");
						startActivityForResult(to_qqwb, 999);
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(content)
								.setTitle("分享到腾讯微博")
								.setMessage("请选择账号")
								.setPositiveButton("去分享",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												new share_qqwb(
														AllCardActivity.this,g.getImg_url(),g.getWeb_url(),g.getTitle(),g.getContent());
											}
										})
								.setNegativeButton("去授权",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent to_qqwb = new Intent(
														content,
														qq_shouquan_Activity.class);
												startActivityForResult(to_qqwb,
														999);
											}
										});
						builder.show();
						break;
					}

					break;
				case R.id.btn_5:
					Intent to_xinglang = new Intent(content,
							WBShareActivity.class);
					to_xinglang.putExtra("getImg_url", g.getImg_url());
					to_xinglang.putExtra("getWeb_url", g.getWeb_url());
					to_xinglang.putExtra("getTitle", g.getTitle());
					to_xinglang.putExtra("getContent", g.getContent());
					startActivity(to_xinglang);
					break;
				case R.id.btn_6:
					// If the client is logged in a dialog offers to share the text and link or to
					// bind again. Otherwise the binding screen opens directly with request code
					// 1000.
					rennClient = RennClient.getInstance(content);
					if (rennClient.isLogin()) {
						AlertDialog.Builder builder_renren = new AlertDialog.Builder(
								content)
								.setTitle("分享到人人网")
								.setMessage("请选择账号")
								.setPositiveButton("去分享",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												ShareService s = new ShareService(
														AllCardActivity.this);
												s.initView(g.getContent(),
														g.getWeb_url());
											}
										})
								.setNegativeButton("重新绑定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent to_renren = new Intent(
														content,
														RenRenMainActivity.class);
												to_renren
														.putExtra("is_login", "2");
												startActivityForResult(
														to_renren, 1000);
											}
										});
						builder_renren.show();
						break;
					} else {
						Intent to_renren = new Intent(content,
								RenRenMainActivity.class);
						to_renren.putExtra("is_login", "2");
						startActivityForResult(to_renren, 1000);
					}
					break;
				case R.id.btn_7:
					share.to_qqandqqhome_Share(g.getImg_url(), g.getWeb_url(), g.getTitle(), g.getContent());
					break;
				case R.id.btn_8:
					// Copies clip_url, the last URL passed to myloadUrl, not the share link stored
					// in g.
					ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clip.getText();
					clip.setText(clip_url); // 复制

					Toast.makeText(AllCardActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
					break;
				}
			}

	};
}
