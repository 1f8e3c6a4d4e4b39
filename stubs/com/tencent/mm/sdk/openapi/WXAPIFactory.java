// Stand-in for the WeChat SDK (no registry serves it): sendReq starts an Intent for
// the WeChat app that carries the message's fields, and answers nothing on its behalf.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(final Context context, final String appId,
			boolean checkSignature) {
		return new IWXAPI() {
			private String registered;

			public boolean registerApp(String id) {
				registered = id;
				return appId.equals(id);
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				WXMediaMessage msg = req.message;
				Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm")
						.setType("text/plain")
						.putExtra(Intent.EXTRA_SUBJECT, msg.title)
						.putExtra(Intent.EXTRA_TEXT, msg.mediaObject.webpageUrl)
						.putExtra("description", msg.description)
						.putExtra("thumbData", msg.thumbData)
						.putExtra("scene", req.scene)
						.putExtra("appId", registered);
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}
		};
	}
}
