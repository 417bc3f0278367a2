/*
 * Registers an audio file in the MediaStore and makes it the system default sound for each role
 * selected in a bit mask.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

public class RingtoneUtils {

    /**
     * type is a bit mask of RingtoneManager TYPE_ flags; each set bit marks the inserted row and
     * makes it the system default for that role. Returns false when that fails.
     */
    public static boolean insertAudioAndSetRingtone(Context context, String filePath, String title, int type) {
        ContentValues contentValues = new ContentValues();
        File sdFile = new File(filePath);
        // getContentUriForPath picks the internal or external audio table according to where the
        // file lives.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdFile.getAbsolutePath());
        // Every role starts false, so only the roles whose bits are set end up true. For example,
        // TYPE_RINGTONE | TYPE_ALARM (1 | 4 = 5) marks ringtone and alarm but not notification.
        contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
        contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
        if ((type & RingtoneManager.TYPE_RINGTONE) != 0) {
            contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        }
        if ((type & RingtoneManager.TYPE_NOTIFICATION) != 0) {
            contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        }
        if ((type & RingtoneManager.TYPE_ALARM) != 0) {
            contentValues.put(MediaStore.Audio.Media.IS_ALARM, true);
        }
        contentValues.put(MediaStore.MediaColumns.DATA, sdFile.getAbsolutePath());
        contentValues.put(MediaStore.MediaColumns.TITLE, title);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        try {
            // Removes any row already pointing at this file, so the insert leaves a single entry
            // for it rather than a duplicate.
            context.getContentResolver().delete(uri,
                    MediaStore.MediaColumns.DATA + "=?", new String[]{sdFile.getAbsolutePath()});
            Uri newUri = context.getContentResolver().insert(uri, contentValues);
            // Each set bit points that role's system default at the newly inserted row's URI.
            if ((type & RingtoneManager.TYPE_RINGTONE) != 0) {
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
            }
            if ((type & RingtoneManager.TYPE_NOTIFICATION) != 0) {
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
            }
            if ((type & RingtoneManager.TYPE_ALARM) != 0) {
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);
            }
            return true;
        } catch (Exception e) {
            Log.e("ringtone ", "cannot set ringtone", e);
            return false;
        }
    }

}
