package com.solrovia.Momentos.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.solrovia.Momentos.WZApplication;

public class BaseActivity extends Activity {

	protected WZApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (WZApplication) getApplication();
	}

	public Activity getActivity() {
		return this;
	}

	/**
	 * Closes this screen and those under it, so the app starts again from its first screen.
	 */
	protected void startOver() {
		finishAffinity();
	}

	public void onTopLeftClick(View v) {
	}

	public void onTopRightClick(View v) {
	}
}
