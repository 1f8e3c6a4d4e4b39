/*
 * Runs the Tencent Weibo OAuth2 token flow in a WebView. It loads the authorize page, lets the
 * WebView follow every URL that does not start with the redirect address, and catches the
 * redirect. On the redirect it stores access_token and openid through the SDK's persistence
 * helper, then finishes. A redirect without a token finishes without storing anything.
 */
package qq_wb;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.weibo.sdk.android.api.util.Util;

/**
 * 腾讯微博授权（OAuth2）：回调地址带 access_token 时保存它和 openid。
 */
public class qq_shouquan_Activity extends Activity {

	static final String APP_KEY = "YOUR_QQWB_APP_KEY";
	static final String REDIRECT_URI = "http://m.card-app.example/qqwb/callback";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(REDIRECT_URI)) {
					return false;
				}
				// 令牌在 # 之后
				Uri uri = Uri.parse(url.replace('#', '?'));
				String token = uri.getQueryParameter("access_token");
				if (token != null) {
					Util.saveSharePersistent(qq_shouquan_Activity.this, "ACCESS_TOKEN", token);
					Util.saveSharePersistent(qq_shouquan_Activity.this, "OPEN_ID",
							uri.getQueryParameter("openid"));
				}
				finish();
				return true;
			}
		});
		setContentView(webView);
		webView.loadUrl("http://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=" + APP_KEY
				+ "&response_type=token&redirect_uri=" + Uri.encode(REDIRECT_URI));
	}
}
