/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdScrollView (the package is not
 * served here): a horizontal row with one view per ad of the manager, made by the AdViewProvider,
 * which gets the views back when the row leaves the window.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class NativeAdScrollView extends HorizontalScrollView {
    private final AdViewProvider provider;
    private final List<NativeAd> ads = new ArrayList<NativeAd>();
    private final List<View> views = new ArrayList<View>();

    public NativeAdScrollView(Context context, NativeAdsManager manager, AdViewProvider provider) {
        super(context);
        this.provider = provider;
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < manager.getUniqueNativeAdCount(); i++) {
            NativeAd ad = manager.nextNativeAd();
            View view = provider.createView(ad, i);
            ads.add(ad);
            views.add(view);
            row.addView(view);
        }
        addView(row);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (int i = 0; i < ads.size(); i++) {
            provider.destroyView(ads.get(i), views.get(i));
        }
    }

    public interface AdViewProvider {
        View createView(NativeAd ad, int position);

        void destroyView(NativeAd ad, View view);
    }
}
