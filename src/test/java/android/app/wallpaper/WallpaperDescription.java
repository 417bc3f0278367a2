package android.app.wallpaper;

/**
 * Stands in for the SDK 36 class that Robolectric's ShadowWallpaperManager names in its methods;
 * the SDK 35 android-all lacks it, so WallpaperManager could not load in tests without it.
 */
public final class WallpaperDescription {
}
