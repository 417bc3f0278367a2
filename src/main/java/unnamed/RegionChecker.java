package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Locale;

public final class RegionChecker {

    /**
     * The "inner" addresses serve devices set to mainland China; every other region takes the
     * "outer" ones.
     */
    public static boolean isOuter(Resources res) {
        return !"CN".equalsIgnoreCase(res.getConfiguration().locale.getCountry());
    }

    /**
     * The display name of the device's country, or null when the locale names none.
     */
    public static String getRegionName(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return TextUtils.isEmpty(locale.getCountry()) ? null : locale.getDisplayCountry();
    }

    /**
     * The installed version name of a package, or null when it is not installed.
     */
    public static String getVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Compares dotted versions part by part as numbers, a missing part counting as 0: "1.10"
     * is above "1.9", and "1.0" equals "1". A part that is not a number counts as 0.
     */
    public static int compareVersion(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int diff = Integer.compare(part(parts1, i), part(parts2, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void removeListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
