package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A dialog with a positive and a negative button; a tap on either reaches the listener with the
 * button (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE) and the dialog's tag, its class
 * name.
 */
public abstract class BaseDialog {

    public interface OnButtonClickListener {
        void onButtonClick(BaseDialog dialog, int which, String tag);
    }

    private OnButtonClickListener listener;

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the dialog's title and text.
     */
    protected abstract void onBuild(AlertDialog.Builder builder);

    public void show(Activity activity) {
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onButtonClick(BaseDialog.this, which, getClass().getSimpleName());
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setPositiveButton(android.R.string.ok, onClick)
                .setNegativeButton(android.R.string.cancel, onClick);
        onBuild(builder);
        builder.show();
    }
}
