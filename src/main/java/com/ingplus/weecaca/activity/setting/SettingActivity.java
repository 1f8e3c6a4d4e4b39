/*
 * Sets result code 8989 at creation, so leaving the screen by back press or finish hands the
 * caller that code.
 */
package com.ingplus.weecaca.activity.setting;

import android.app.Activity;
import android.os.Bundle;

/**
 * 设置：离开时返回结果码 8989，主页面据此刷新。
 */
public class SettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(8989);
	}
}
