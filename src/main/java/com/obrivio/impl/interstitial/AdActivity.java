/*
 * Delegate for a one-ad screen. start packs the ad into an intent extra and launches the host
 * activity for this class. onCreate reads the ad back, shows a title view over a dimmed black
 * background and begins resolving the offer's redirect. When resolution reports back through
 * onOfferResolved, the screen closes and the resolved offer is opened.
 */
package com.obrivio.impl.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.obrivio.Ad;
import com.obrivio.ObriVioActivity;
import com.obrivio.impl.ActivityDelegate;
import com.obrivio.impl.core.DisplayUtils;
import com.obrivio.impl.offer.NativeAd2;
import com.obrivio.impl.offer.RedirectCache;
import com.obrivio.impl.request.RedirectResolver;
import com.obrivio.impl.view.TitleView;

public class AdActivity extends ActivityDelegate implements RedirectResolver.Listener {

    private Ad ad;

    public AdActivity(Activity activity) {
        super(activity);
    }

    /**
     * Does nothing when either argument is null. The ad travels as a parcelable under the same key
     * that onCreate reads.
     */
    public static void start(Context context, Ad ad) {
        if (context != null && ad != null) {
            Intent intent = ObriVioActivity.getIntent(context, AdActivity.class);
            intent.putExtra("obrivio_extra_ad", ad);
            context.startActivity(intent);
        }

    }

    @Override
    public final void onOfferResolved(RedirectCache redirectCache) {
        // Finishing before opening the offer takes this screen off the back stack.
        activity.finish();
        DisplayUtils.openOffer(activity, redirectCache);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ad = (Ad) activity.getIntent().getParcelableExtra("obrivio_extra_ad");
        // A missing extra closes the screen at once, before any view is built.
        if (ad == null) {
            activity.finish();
        }
        else {
            // The cast requires the ad passed through the intent to be a NativeAd2.
            final NativeAd2 nativeAd = (NativeAd2) ad;
            final RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            final TitleView titleView = new TitleView(activity);

            RelativeLayout relativeLayout = new RelativeLayout(activity);

            relativeLayout.addView(titleView, titleParams);
            ColorDrawable cd = new ColorDrawable(Color.BLACK);
            // Alpha 160 of 255 makes the black backdrop about 63% opaque, so the content behind
            // stays visible.
            cd.setAlpha(160);
            relativeLayout.setBackgroundDrawable(cd);

            activity.setContentView(relativeLayout);

            // The redirect cache is keyed by the ad's campaign id and package, and it carries the
            // ad's subtitle and expiry time.
            RedirectCache redirectCache = new RedirectCache(nativeAd.getCampId(),
                    nativeAd.getPackageName(), nativeAd.subtitle, nativeAd.expiryTime);
            RedirectResolver.resolve(activity, redirectCache, this, true);
        }
    }

}
