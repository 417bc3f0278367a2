package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Maps each download address to one file in the app's download folder.
 */
public final class FileUtils {

    private static File fileFor(Context context, String url) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot).replaceAll("[^.A-Za-z0-9]", "") : "";
        return new File(dir, url.hashCode() + extension);
    }

    /**
     * Where the file for the address is written; the file may not exist yet.
     */
    public static String getDownloadPath(Context context, String url) {
        return fileFor(context, url).getAbsolutePath();
    }

    /**
     * The file for the address when it has been downloaded, otherwise null.
     */
    public static File getLocalFile(Context context, String url) {
        File file = fileFor(context, url);
        return file.isFile() ? file : null;
    }

    public static String getExistingPath(Context context, String url) {
        File file = getLocalFile(context, url);
        return file != null ? file.getAbsolutePath() : null;
    }

    public static String getSavedPath(Context context, String url) {
        return getExistingPath(context, url);
    }

    public static String getLocalPath(Context context, String url) {
        return getExistingPath(context, url);
    }

    public static boolean deleteFile(Context context, String url) {
        return fileFor(context, url).delete();
    }
}
