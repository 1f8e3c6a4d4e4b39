/*
 * Shows a screen whose only view is a text view holding the activity's title.
 */
package com.ingplus.weecaca.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 我的名片。
 */
public class Oneself_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText(getTitle());
		setContentView(title);
	}
}
