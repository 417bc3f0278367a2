/*
 * Base class for loaders that fetch one native ad and hand it to a subclass to display. loadAd
 * builds a fresh NativeAd on the application context and registers a listener that holds the
 * loader only weakly. A successful load goes to onAdReady, while any error goes to onFailed, which
 * releases the ad before telling the optional callback. destroyAd detaches the listener and view
 * and destroys the ad, and it can be called again once the ad is gone.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.lang.ref.WeakReference;

public abstract class NativeAdLoader {
    protected Context context;
    protected NativeAd nativeAd;
    protected AdListenerAdapter adListener;
    protected AdCallback callback;
    protected View adView;
    protected ViewGroup container;
    protected String placementId;

    public NativeAdLoader(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void loadAd() {
        // The ad gets the application context, so it keeps no reference to whatever context the
        // loader was built with.
        Context app = context.getApplicationContext();
        nativeAd = new NativeAd(app, placementId);
        adListener = new AdListenerAdapter(this);
        nativeAd.setAdListener(adListener);
        nativeAd.loadAd();
    }

    public interface AdCallback {

        void onLoaded();

        void onFailed();
    }


    protected void setContainer(ViewGroup container) {
        this.container = container;
    }

    protected abstract void onAdReady(Ad ad);

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    protected abstract void refreshView();

    public void onFailed() {
        // Releases the ad first, so the callback runs with nativeAd already null.
        destroyAd();
        if (this.callback != null) {
            this.callback.onFailed();
        }
    }

    public void destroyAd() {
        if (nativeAd != null) {
            try {
                // The listener is detached first, so no event reaches the loader while the ad is
                // torn down.
                nativeAd.setAdListener(null);
                nativeAd.unregisterView();
                nativeAd.destroy();
                nativeAd = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adListener = null;
    }


    private static final class AdListenerAdapter implements AdListener {

        /**
         * A weak reference, so a pending ad request does not keep a discarded loader alive; once
         * the loader is collected, events are dropped.
         */
        private WeakReference owner;

        public AdListenerAdapter(NativeAdLoader owner) {
            this.owner = new WeakReference(owner);
        }

        @Override
        public void onError(Ad ad, AdError error) {
            NativeAdLoader loader = (NativeAdLoader) owner.get();
            if (loader != null) {
                // Every error, no-fill included, releases the ad and tells the callback.
                loader.onFailed();
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            NativeAdLoader loader = (NativeAdLoader) owner.get();
            if (loader != null) {
                loader.onAdReady(ad);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {

        }
    }
}
