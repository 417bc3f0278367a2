package unnamed;

import android.content.Context;

public final class DisplayUtil {
    private static float density = 1.0F;

    /**
     * Keeps the screen density that dpToPx uses.
     */
    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * density);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenSize(context)[0];
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtils.getScreenSize(context)[1];
    }
}
