/*
 * Shares a page to QQ through a Tencent SDK instance created in the constructor. It passes title,
 * summary, target URL and image URL, with the qzone flag set. When shareToQQ returns false, the
 * user is told QQ is not installed.
 */
package weikaka_share_class;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.tauth.Tencent;

/**
 * 分享到 QQ（同时可选 QQ 空间）。
 */
public class to_Share {

	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private Context context;
	private Activity activity;
	private Tencent tencent;

	public to_Share(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
		tencent = Tencent.createInstance(QQ_APP_ID, context);
	}

	public void to_qqandqqhome_Share(String img, String url, String title, String content) {
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("summary", content);
		params.putString("targetUrl", url);
		params.putString("imageUrl", img);
		params.putBoolean("qzone", true);
		if (!tencent.shareToQQ(activity, params)) {
			Toast.makeText(context, "没有安装QQ", Toast.LENGTH_SHORT).show();
		}
	}
}
