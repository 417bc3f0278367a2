/*
 * Shows a welcome screen that loads a native ad into its container, preloads an exit interstitial
 * and opens MainActivity when the title image or the continue area is clicked. While the screen is
 * resumed, a floating window from FloatWindowManager is shown with this activity as its listener,
 * and it is hidden again on pause and stop. Its release callback records the shuffle date, then
 * either shows the exit dialog and close icon or hides both. Back first dismisses a showing exit
 * dialog; otherwise it shows the exit ad, when one exists, and finishes.
 */
package com.mw.nice.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mw.fanny.lavender.R;
import com.mw.nice.MainActivity;
import com.mw.nice.ui.view.FloatWindow;
import com.mw.nice.ui.view.FloatWindowManager;

import unnamed.AppPrefs;
import unnamed.ExitDialog;
import unnamed.InterstitialAd;
import unnamed.NativeAd2;

public class WelcomeActivity extends Activity implements FloatWindow.ReleaseListener, ExitDialog.Listener {
    private NativeAd2 welcomeAd;
    /**
     * Created once and loaded early, in onCreate, then shown from onBackPressed just before
     * finish.
     */
    private InterstitialAd exitAd;
    private ExitDialog exitDialog;

    private void loadExitAd() {
        if (exitAd == null) {
            exitAd = new InterstitialAd(getApplicationContext(), getString(R.string.fb_native_id_for_exit));
            exitAd.load();
        }
    }

    private void loadWelcomeAd() {
        ViewGroup adContainer = (ViewGroup) findViewById(R.id.ad_container);
        welcomeAd = new NativeAd2(this, getString(R.string.fb_native_id_for_welcome));
        welcomeAd.bindContainer(adContainer);
        welcomeAd.load();
        welcomeAd.show();
    }

    @Override
    public void onRelease() {
        AppPrefs.setShuffleDate(this);
        final FloatWindowManager fwm = FloatWindowManager.getInstance();
        // Mode 0 shows the exit dialog and close icon; any other mode hides the dialog and the
        // window.
        if (fwm.getMode() == 0) {
            // The dialog is created on the first release and reused after that.
            if (exitDialog == null) {
                exitDialog = new ExitDialog(this, WelcomeActivity.this);
            }
            exitDialog.show();
            fwm.showCloseIcon(this);
        } else {
            if (exitDialog != null) {
                exitDialog.hide();
            }
            fwm.hide(this);
        }
    }

    @Override
    public void onFloatWindowResult(int resultCode) {
        if(exitDialog != null) {
            exitDialog.hide();
        }
        FloatWindowManager.getInstance().hide(this);
    }

    @Override
    public void onBackPressed() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        } else {
            // exitAd is set in onCreate, so it is normally present by the time back is pressed.
            if (exitAd != null) {
                exitAd.show(this, exitAd, -1);
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        loadExitAd();
        loadWelcomeAd();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
            }
        };
        LinearLayout llTitle = (LinearLayout) findViewById(R.id.ll_welcome_img);
        LinearLayout llContinue = (LinearLayout) findViewById(R.id.ll_welcome_btn);
        llTitle.setOnClickListener(listener);
        llContinue.setOnClickListener(listener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FloatWindowManager.getInstance().hide(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The floating window is not brought back while the exit dialog is showing, and the
        // listener is added only when the window is shown here.
        if(exitDialog == null || !exitDialog.isShowing()) {
            FloatWindowManager fwm = FloatWindowManager.getInstance();
            if (!fwm.isShowing()) {
                fwm.show(getApplicationContext());
                fwm.addListener(this);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The exit dialog is hidden only while attached, and the floating window is hidden either
        // way.
        if(exitDialog != null && exitDialog.isAttached()) {
            exitDialog.hide();
        }
        FloatWindowManager.getInstance().hide(this);
    }
}
