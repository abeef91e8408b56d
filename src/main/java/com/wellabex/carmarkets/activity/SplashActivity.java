/*
 * Shows a splash with an animated loading bar, then after two seconds opens the navigation screen
 * and closes itself. The delay is a LOAD message sent to MyHandler, which is created in onCreate
 * and so runs on the main thread's looper.
 */
package com.wellabex.carmarkets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.wellabex.carmarkets.LoadingDrawable;
import com.wellabex.carmarkets.R;

public class SplashActivity extends BaseActivity {

	static final int LOAD = 1;
	boolean is_first = true;
	MyHandler myHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_layout);

		ProgressBar mLoading = (ProgressBar) findViewById(R.id.splash_loading);
		mLoading.setIndeterminateDrawable(new LoadingDrawable(
				 	getApplicationContext(),
	                0,
	                R.color.white,
	                R.color.cyan,
	                200
	                ));

		myHandler = new MyHandler();
		// The delay is given in milliseconds.
		myHandler.sendEmptyMessageDelayed(LOAD, 2000);
	}

	@Override
	public void onDestroy() {
		// Left before LOAD fired (back pressed): navigation must not open afterwards.
		myHandler.removeMessages(LOAD);
		super.onDestroy();
	}

	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case LOAD:
				// is_first lets the LOAD case navigate only once, even if a second LOAD message
				// were handled.
				if (is_first) {
					is_first = false;
					startActivity(new Intent(SplashActivity.this,
							NavigatationActivity.class));
					SplashActivity.this.finish();
				}

				break;
			default:
				break;
			}
		}
	}
}
