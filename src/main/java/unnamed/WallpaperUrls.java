package unnamed;

import android.net.Uri;

public final class WallpaperUrls {

    /**
     * The preview address of a wallpaper for a screen of the given width in pixels.
     */
    public static String forWidth(String url, int width) {
        return Uri.parse(url).buildUpon().appendQueryParameter("width", String.valueOf(width)).build().toString();
    }
}
