/*
 * Formats a message with String.format and logs it at debug level under the tag "Momentos".
 */
package com.solrovia.Momentos.utils;

import android.util.Log;

public class MyLog {

	public static void d(String format, Object... args) {
		Log.d("Momentos", String.format(format, args));
	}
}
