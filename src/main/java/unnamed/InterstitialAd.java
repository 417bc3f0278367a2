package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.mw.fanny.lavender.R;
import com.mw.nice.ui.view.AdItemViewProvider;
import com.mw.nice.ui.view.AdPresetView;

/**
 * A Facebook native ad shown full screen over an activity, on the masked AdPresetView overlay.
 */
public class InterstitialAd extends NativeAdLoader {

    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void load() {
        loadAd();
    }

    @Override
    protected void onAdReady(Ad ad) {
        refreshView();
        if (callback != null) {
            callback.onLoaded();
        }
    }

    @Override
    protected void refreshView() {
        if (nativeAd != null) {
            adView = LayoutInflater.from(context).inflate(R.layout.item_ad_unit, null);
            AdItemViewProvider.bindAdView(nativeAd, adView, context);
        }
    }

    /**
     * Shows the loaded ad over the activity; nothing happens while it has not loaded. closeResId
     * selects the drawable of the overlay's close image (a tap on it removes the overlay; the ad
     * then sits at the top); -1 shows the ad centred without one.
     */
    public void show(Activity activity, InterstitialAd ad, int closeResId) {
        if (ad == null || ad.adView == null || ad.adView.getParent() != null) {
            return;
        }
        final AdPresetView overlay = new AdPresetView(activity);
        if (closeResId != -1) {
            overlay.setListener(new AdPresetView.OnCloseListener() {
                @Override
                public void onClose() {
                    overlay.dismiss();
                }
            });
            overlay.show(activity, closeResId);
        } else {
            activity.addContentView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        overlay.addView(ad.adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                closeResId != -1 ? Gravity.TOP : Gravity.CENTER_VERTICAL));
    }
}
