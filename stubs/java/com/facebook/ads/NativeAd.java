/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.NativeAd (the package is not served
 * here). There is no network: loadAd() builds the ad from its placement id and reports it to the
 * listener on the main thread; an empty placement id gets no fill. Images are drawn in one colour
 * taken from the placement id, at their size.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
    private final String placementId;
    private AdListener listener;
    private View registeredView;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(NativeAd.this, new AdError(AdError.NO_FILL_ERROR_CODE));
                } else {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdTitle() {
        return placementId;
    }

    public String getAdBody() {
        return "Sponsored: " + placementId;
    }

    public String getAdCallToAction() {
        return "Install";
    }

    /**
     * The built ads carry no rating.
     */
    public Double getAdStarRating() {
        return null;
    }

    public Image getAdIcon() {
        return new Image(placementId.hashCode(), 128, 128);
    }

    public Image getAdCoverImage() {
        return new Image(~placementId.hashCode(), 1200, 627);
    }

    public static void downloadAndDisplayImage(Image image, ImageView view) {
        Bitmap bitmap = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF000000 | image.color);
        view.setImageBitmap(bitmap);
    }

    /**
     * A click on the view reports the click to the listener.
     */
    public void registerViewForInteraction(View view) {
        unregisterView();
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(NativeAd.this);
                }
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    public void destroy() {
        unregisterView();
        listener = null;
    }

    public static class Image {
        private final int color;
        private final int width;
        private final int height;

        Image(int color, int width, int height) {
            this.color = color;
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
