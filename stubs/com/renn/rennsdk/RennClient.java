// Stand-in for the Renren SDK (a sign-in service, not rebuilt): only the members this
// app calls. Signing in keeps a token of its own; the real server is not asked.
package com.renn.rennsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class RennClient {

	private final SharedPreferences prefs;

	private RennClient(Context context) {
		prefs = context.getSharedPreferences("renren", Context.MODE_PRIVATE);
	}

	public static RennClient getInstance(Context context) {
		return new RennClient(context.getApplicationContext());
	}

	public void login(Activity activity) {
		prefs.edit().putString("access_token", UUID.randomUUID().toString()).commit();
	}

	public boolean isLogin() {
		return getAccessToken() != null;
	}

	public String getAccessToken() {
		return prefs.getString("access_token", null);
	}
}
