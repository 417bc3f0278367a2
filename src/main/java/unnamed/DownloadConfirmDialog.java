package unnamed;

import android.content.Context;

import com.mw.fanny.lavender.R;

/**
 * Asks before every wallpaper is downloaded at once.
 */
public class DownloadConfirmDialog extends PromptDialog {

    public DownloadConfirmDialog(Context context) {
        super(context, R.string.wp_download_title, R.string.download_confirm_text);
    }
}
