/*
 * Shows a full-screen splash for 2000 ms, then opens MainActivity when the stored login flag is
 * set and Main_activity when it is not, finishing itself either way. The delay comes from a
 * Handler message 0 sent in onCreate. While the splash is showing, two back presses within 2
 * seconds end the process.
 */
package com.valnoro.picpas.Find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.valnoro.picpas.MainActivity;
import com.valnoro.picpas.R;
import com.valnoro.picpas.Utils.Utils;

/**
 * 启动页
 */
public class SplashScreenActivity extends Activity {
	private Context sContext;
	private static final long ANIM_LAST_TIME = 2000;
	private String mToken = "";
	/**
	 * Time of the last counted back press; starting at 0, the first press always falls outside the
	 * 2-second window.
	 */
	private long sExitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash_screen);
		sContext = this;
		handler.sendEmptyMessageDelayed(0, ANIM_LAST_TIME);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				enterApp();
			}
		}
	};

	private void enterApp() {
		loadData(this);
		if (Utils.getIsLogin(sContext)) {
			Intent intent = new Intent(sContext, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(sContext, Main_activity.class);
			startActivity(intent);
			finish();
		}
	}

	private String loadData(Context context) {
		SharedPreferences spf = context.getSharedPreferences("gesture",
				Context.MODE_PRIVATE);
		String pwd = spf.getString("pwd", "").toString();
		return pwd;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Repeated key events from a held button are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// For example, a press at 10000 ms after one at 9000 ms is within 2000 ms and exits;
			// after one at 7000 ms it only shows the toast and records the time.
			if ((System.currentTimeMillis() - sExitTime) > 2000) {
				Utils.toast(sContext, "再按一次退出程序");
				sExitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;

		}

		return super.onKeyDown(keyCode, event);
	}
}
