/*
 * Posts a Tencent Weibo message with a picture URL, using the token and openid saved by the
 * authorization screen. The constructor starts the post at once. The nested Post task, which the
 * Renren sharer also uses, encodes its arguments as a form, sends it on a background thread and
 * parses the reply as JSON. Each subclass judges the reply, and the result is toasted on the main
 * thread.
 */
package qq_wb;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tencent.weibo.sdk.android.api.util.Util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * 用保存的令牌把页面发成一条腾讯微博。
 */
public class share_qqwb {

	private static final String ADD_PIC_URL = "http://open.t.qq.com/api/t/add_pic_url";

	public share_qqwb(Context context, String img, String url, String title, String content) {
		new Post(context) {
			@Override
			protected boolean isSuccess(JSONObject answer) {
				// A ret of 0 means success; a reply without ret counts as -1, which is a failure.
				return answer.optInt("ret", -1) == 0;
			}
		}.execute(ADD_PIC_URL, "oauth_consumer_key", qq_shouquan_Activity.APP_KEY,
				"access_token", Util.getSharePersistent(context, "ACCESS_TOKEN"),
				"openid", Util.getSharePersistent(context, "OPEN_ID"),
				"oauth_version", "2.a", "scope", "all", "format", "json",
				"content", title + " " + content + " " + url, "pic_url", img);
	}

	/** 在后台 POST 表单（地址，然后名、值成对），按服务器的回答提示分享结果 */
	public static abstract class Post extends AsyncTask<String, Void, Boolean> {

		private Context context;

		public Post(Context context) {
			this.context = context;
		}

		protected abstract boolean isSuccess(JSONObject answer);

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				StringBuilder form = new StringBuilder();
				// params[0] is the address and the name-value pairs start at index 1. A trailing
				// name with no value is dropped, and names are not encoded. For example, (url,
				// "a", "1", "b", null) gives a=1&b=.
				for (int i = 1; i + 1 < params.length; i += 2) {
					form.append(i > 1 ? "&" : "").append(params[i]).append('=').append(
							URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
				}
				HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
				// Status 400 and above are read from the error stream, so a JSON error body can
				// still be judged.
				InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream()
						: conn.getErrorStream();
				// The \A delimiter makes next() return the whole stream as one token. An empty
				// body throws, which ends in false.
				String answer = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
				in.close();
				return isSuccess(new JSONObject(answer));
			} catch (Exception e) {
				// Any failure, whether network, encoding or a non-JSON reply, becomes false and so
				// the failure toast.
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			Toast.makeText(context, success ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
		}
	}
}
