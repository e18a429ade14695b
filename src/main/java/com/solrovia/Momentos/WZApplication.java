package com.solrovia.Momentos;

import android.app.Application;

import com.solrovia.Momentos.entity.PhotographerInfo;
import com.solrovia.Momentos.entity.UserInfo;
import com.solrovia.Momentos.utils.MyLog;

public class WZApplication extends Application {

	public static PhotographerInfo photographerInfo = new PhotographerInfo();

	/**
	 * The signed-in user, null while nobody is signed in. The larger app's sign-in sets it.
	 */
	public static UserInfo userInfo;

	// Stand-in for the analytics service: each call writes one log line.
	public void handleScreenTrackingAnalytics(String screenName) {
		MyLog.d("Analytics screen: %s", screenName);
	}

	public void handleEventTrackingAnalytics(String category, String action, String label) {
		MyLog.d("Analytics event: %s / %s / %s", category, action, label);
	}
}
