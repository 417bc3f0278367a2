/*
 * Reads and writes single values in a private preferences file named "preferences", kept apart
 * from the default preferences that AppPrefs uses. The runtime type of the value or default picks
 * the typed call; five types are handled.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceUtils {

    public static void putPreference(final Context context, final String key, final Object value) {
        final SharedPreferences prefs = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        // Any other type, null included, writes nothing, though the empty edit is still committed.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        editor.commit();
    }

    public static Object getPreference(final Context context, final String key, final Object defValue) {
        final SharedPreferences prefs = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        // The default's type must match the stored value's type, or SharedPreferences throws
        // ClassCastException. For example, getPreference(ctx, "k", 0) returns an Integer. A null
        // or unsupported default returns null.
        if (defValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return prefs.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return prefs.getFloat(key, (Float) defValue);
        } else if (defValue instanceof String) {
            return prefs.getString(key, (String) defValue);
        } else if (defValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defValue);
        }
        return null;

    }

}
