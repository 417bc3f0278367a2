package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A dialog with a title and a text from resources, and OK and Cancel buttons.
 */
public class PromptDialog extends BaseDialog {
    private final CharSequence title;
    private final CharSequence text;

    public PromptDialog(Context context, int titleRes, int textRes) {
        title = context.getText(titleRes);
        text = context.getText(textRes);
    }

    @Override
    protected void onBuild(AlertDialog.Builder builder) {
        builder.setTitle(title).setMessage(text);
    }
}
