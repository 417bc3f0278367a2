package unnamed;

/**
 * The "featured" tab: the same wallpaper grid, the first page of the main screen.
 */
public class FeaturedFragment extends WallpaperListFragment {
}
