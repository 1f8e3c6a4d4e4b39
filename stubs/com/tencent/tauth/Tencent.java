// Stand-in for the QQ SDK (no registry serves it): only the members this app calls.
// A share or a chat starts an Intent for the QQ app that carries its fields, and
// answers nothing on the app's behalf.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class Tencent {

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** Hands the share to the QQ app; false when no app takes it. */
	public boolean shareToQQ(Activity activity, Bundle params) {
		Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mobileqq")
				.setType("text/plain").putExtras(params).putExtra("appId", appId);
		try {
			activity.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/** Opens a chat with the QQ number uin: 0, or -1 when uin is no QQ number. */
	public static int startWPAConversation(Activity activity, String uin, String sigt) {
		if (!uin.matches("[1-9][0-9]{4,}")) {
			return -1;
		}
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + uin + "&sigt=" + sigt)));
		return 0;
	}
}
