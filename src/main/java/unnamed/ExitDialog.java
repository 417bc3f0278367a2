package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.mw.fanny.lavender.R;

/**
 * Asks whether to leave. The answer (DialogInterface.BUTTON_POSITIVE to leave, BUTTON_NEGATIVE to
 * stay) goes to the listener, and leaving finishes the activity. hide() keeps the dialog on its
 * window, invisible, until show() or dismiss().
 */
public class ExitDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final Listener listener;

    public ExitDialog(Activity activity, Listener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        setMessage(activity.getString(R.string.exit_message, activity.getString(R.string.app_name)));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.exit_ok), this);
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.exit_cancel), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onFloatWindowResult(which);
        if (which == BUTTON_POSITIVE) {
            activity.finish();
        }
    }

    /**
     * A hidden dialog does not count as showing.
     */
    @Override
    public boolean isShowing() {
        return super.isShowing() && getWindow().getDecorView().getVisibility() == View.VISIBLE;
    }

    /**
     * Whether the dialog is on its window, shown or hidden.
     */
    public boolean isAttached() {
        View decor = getWindow().peekDecorView();
        return decor != null && decor.isAttachedToWindow();
    }

    public interface Listener {
        void onFloatWindowResult(int resultCode);
    }

    public interface OnResultListener {
        void onResult(int code);
    }
}
