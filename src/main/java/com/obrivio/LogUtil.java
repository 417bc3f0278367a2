package com.obrivio;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Log output and toasts of the SDK, both only in debug mode.
 */
public final class LogUtil {

	public static void out(String tag, String msg) {
		out(tag, msg, Log.DEBUG);
	}

	public static void out(String tag, String msg, int level) {
		if (ObrivioConfig.DEBUG) {
			Log.println(level, tag, msg);
		}
	}

	public static void showToast(Context context, String msg) {
		if (ObrivioConfig.DEBUG) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
