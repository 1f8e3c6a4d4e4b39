/*
 * Calls the Renren client's login, then finishes at once with RESULT_OK without checking how the
 * login went.
 */
package renren;

import android.app.Activity;
import android.os.Bundle;

import com.renn.rennsdk.RennClient;

/**
 * 绑定人人网帐号，然后返回。
 */
public class RenRenMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RennClient.getInstance(this).login(this);
		setResult(RESULT_OK);
		finish();
	}
}
