/*
 * Close button handler for a creative layout. It finishes the interstitial screen, then notifies
 * the registered ad build's listener that the ad closed, provided AdManager still holds a build.
 */
package com.obrivio.impl.interstitial;

import android.view.View;

final class CreativeLandscapeCloseListener implements View.OnClickListener {
    private InterstitialActivity owner;

    CreativeLandscapeCloseListener(InterstitialActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.activity.finish();
        if (AdManager.getInstance().adBuild != null) {
            AdManager.getInstance().adBuild.mAdListener.onAdClosed();
        }
    }
}
