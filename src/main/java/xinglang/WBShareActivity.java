/*
 * Forwards the share fields of its starting intent to the Sina Weibo app as one plain-text send,
 * then finishes at once. The text joins title, content, page URL and image URL with spaces. A
 * missing extra appears as the word null, and a missing app gives a toast.
 */
package xinglang;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * 把页面交给新浪微博客户端分享。
 */
public class WBShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent from = getIntent();
		Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.sina.weibo")
				.setType("text/plain").putExtra(Intent.EXTRA_TEXT,
						from.getStringExtra("getTitle") + " " + from.getStringExtra("getContent")
								+ " " + from.getStringExtra("getWeb_url") + " "
								+ from.getStringExtra("getImg_url"));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有安装新浪微博", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
