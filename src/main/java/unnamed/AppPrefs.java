/*
 * Stores one-shot app flags and day stamps in the app's default SharedPreferences. Each has a
 * setter, and most have a reader that callers check before acting. Boolean flags only move one way
 * here: setters write true (or false for the first-launch flag), and no method clears them. Date
 * stamps hold today's date as a year-month-day string, and the matching check is true only while
 * the stored string equals today's. Each write uses commit, which saves to disk before returning.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppPrefs {

    /**
     * Formats the current time as yyyy-MM-dd in the device's default time zone. A new formatter is
     * made per call because SimpleDateFormat is not thread-safe.
     */
    private static String getTodayDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date());
    }

    public static void setHasRate(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("hasRate", true);
        editor.commit();
    }

    /**
     * Defaults to false, so it stays false until setHasRate has run once.
     */
    public static boolean hasRate(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean("hasRate", false);
    }

    public static void setAdShowDate(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("AdShowDate", getTodayDate());
        editor.commit();
    }

    /**
     * A missing stamp reads as the empty string, which never equals a formatted date, so nothing
     * stored yet gives false. Only whole days are compared: a stamp written late one day is no
     * longer today just after midnight.
     */
    public static boolean isAdShownToday(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString("AdShowDate", "").equalsIgnoreCase(getTodayDate());
    }

    public static void setWallPaperDate(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("WallPaperDate", getTodayDate());
        editor.commit();
    }

    /**
     * Same rule as isAdShownToday, applied to the wallpaper stamp, which setWallPaperDate alone
     * writes.
     */
    public static boolean isWallPaperDateToday(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString("WallPaperDate", "").equalsIgnoreCase(getTodayDate());
    }

    public static void setWallpaperSwitch(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("wallpaperSwitch", true);
        editor.commit();
    }

    public static boolean isWallpaperSwitchOn(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean("wallpaperSwitch", false);
    }

    /**
     * Writes the shuffle stamp in the same day format as the other date keys.
     */
    public static void setShuffleDate(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("ShuffleDate", getTodayDate());
        editor.commit();
    }

    public static void setOneKeyDownload(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("OneKeyDownload", true);
        editor.commit();
    }

    public static boolean isOneKeyDownload(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean("OneKeyDownload", false);
    }

    public static void setNotFirstLaunch(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("FirstLaunch", false);
        editor.commit();
    }

    /**
     * Defaults to true, because the key is absent until setNotFirstLaunch writes false.
     */
    public static boolean isFirstLaunch(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean("FirstLaunch", true);
    }

    public static void setSendedNotification(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("SendedNotification", true);
        editor.commit();
    }

    public static boolean isSendedNotification(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean("SendedNotification", false);
    }

}
