/*
 * Shares a URL with a comment to Renren by posting through share_qqwb.Post with the Renren
 * client's stored token. A reply with a response key counts as success, so a reply holding only an
 * error key ends in the failure toast.
 */
package renren;

import android.content.Context;

import com.renn.rennsdk.RennClient;

import org.json.JSONObject;

import qq_wb.share_qqwb;

/**
 * 把网址连同评论分享到已登录的人人网帐号。
 */
public class ShareService {

	private static final String SHARE_URL = "http://api.renren.com/v2/share/url/put";
	private Context context;

	public ShareService(Context context) {
		this.context = context;
	}

	public void initView(String content, String url) {
		// If no one has signed in, the token is null and is sent as an empty value.
		new share_qqwb.Post(context) {
			@Override
			protected boolean isSuccess(JSONObject answer) {
				return answer.has("response");
			}
		}.execute(SHARE_URL, "access_token", RennClient.getInstance(context).getAccessToken(),
				"url", url, "comment", content);
	}
}
