package com.obrivio;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import org.json.JSONObject;

/**
 * Shared helpers of the SDK: its preference files, the network state, view visibility and JSON
 * strings.
 */
public final class AdUtil {

	public static SharedPreferences getSharedPreferences(String name, Context context) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * The file that holds what init saved: app key, channel, ads count, download type, creatives.
	 */
	public static SharedPreferences getSettingsSharedPreferences(Context context) {
		return getSharedPreferences("sharedpreferences_obrivio_settings", context);
	}

	public static boolean isNetworkOK(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True when the view is shown and some part of it is on the screen.
	 */
	public static boolean isVisibleOnTree(View view) {
		return view.isShown() && view.getGlobalVisibleRect(new Rect());
	}

	/**
	 * Unlike JSONObject.optString, a JSON null gives the fallback rather than "null".
	 */
	public static String optString(JSONObject json, String key, String fallback) {
		Object value = json.opt(key);
		return value == null || value == JSONObject.NULL ? fallback : value.toString();
	}
}
