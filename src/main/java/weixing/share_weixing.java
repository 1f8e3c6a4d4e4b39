/*
 * Shares a web page to WeChat, either to a chat or to the timeline. The message is built on the
 * calling thread and the thumbnail is fetched and encoded on a background thread. The request is
 * then sent from onPostExecute on the main thread. If sendReq returns false the user is told
 * WeChat is missing; a failed thumbnail leaves thumbData null and the page is still sent.
 */
package weixing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 分享网页到微信好友或朋友圈。
 */
public class share_weixing {

	private static final String APP_ID = "YOUR_WEIXIN_APP_ID";
	private Context context;
	private IWXAPI api;

	public share_weixing(Context context) {
		this.context = context;
		api = WXAPIFactory.createWXAPI(context, APP_ID, false);
		// Registration happens once per instance, before any sendReq.
		api.registerApp(APP_ID);
	}

	public void to_weixing_Share(final boolean timeline, final String img, String url,
			String title, String content) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				msg.thumbData = thumb(img);
				return null;
			}

			@Override
			protected void onPostExecute(Void v) {
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.message = msg;
				// true sends to the timeline, false to a single chat.
				req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline
						: SendMessageToWX.Req.WXSceneSession;
				if (!api.sendReq(req)) {
					Toast.makeText(context, "没有安装微信", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	/** 取图片做缩略图，取不到时为 null */
	private static byte[] thumb(String img) {
		try {
			InputStream in = new URL(img).openStream();
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The image is scaled to a fixed 100x100 regardless of aspect ratio, at JPEG quality
			// 80. If decodeStream returns null, createScaledBitmap throws and the catch yields
			// null.
			Bitmap.createScaledBitmap(bmp, 100, 100, true).compress(
					Bitmap.CompressFormat.JPEG, 80, out);
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}
}
