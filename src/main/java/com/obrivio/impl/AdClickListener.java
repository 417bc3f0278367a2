/*
 * Click handler that first tells the loader's optional listener about the click, then passes the
 * clicked ad back to the loader so the loader's own click handling runs.
 */
package com.obrivio.impl;

import android.view.View;

import com.obrivio.Ad;

final class AdClickListener implements View.OnClickListener {
    private NativeAdLoader parent;
    private Ad              ad;

    AdClickListener(NativeAdLoader parent, Ad ad) {
        this.parent = parent;
        this.ad = ad;
    }

    @Override
    public final void onClick(View view) {
        if (parent.listener != null) {
            parent.listener.onAdClick();
        }
        parent.adClicked(ad);
    }
}
