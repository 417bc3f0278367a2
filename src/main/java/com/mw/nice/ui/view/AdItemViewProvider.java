/*
 * Builds and fills the native ad cards that the ad SDK's scroll view asks for. createView inflates
 * the card layout and hands it to the static bindAdView. bindAdView copies the ad's title, body,
 * icon and call to action into the card, sizes the media view from the cover image and the screen,
 * and registers the button for clicks. destroyView undoes that registration when the SDK drops a
 * card.
 */
package com.mw.nice.ui.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.mw.fanny.lavender.R;

public class AdItemViewProvider implements NativeAdScrollView.AdViewProvider {
	
	private Context context;
	private LayoutInflater inflater;

    public AdItemViewProvider(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public static void bindAdView(NativeAd ad, View view, Context context) {
    	ImageView adIcon = (ImageView) view.findViewById(R.id.ad_company_logo);
    	TextView txtTitle = (TextView) view.findViewById(R.id.ad_name);
    	TextView txtDesc = (TextView) view.findViewById(R.id.ad_desc);
        MediaView nativeAdMedia = (MediaView) view.findViewById(R.id.nativeAdMedia);
        Button adBtn = (Button) view.findViewById(R.id.ad_action_button);

        ad.getAdStarRating();

        adBtn.setText(ad.getAdCallToAction());
        adBtn.setVisibility(View.VISIBLE);

        txtTitle.setText(ad.getAdTitle());
        txtDesc.setText(ad.getAdBody());

        NativeAd.downloadAndDisplayImage(ad.getAdIcon(), adIcon);
        
        NativeAd.Image coverImage = ad.getAdCoverImage();
        
        int imageWidth = coverImage.getWidth();
        int imageHeight = coverImage.getHeight();
        
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;

		// Scales the cover to the full screen width while keeping its aspect ratio. The division
		// is done in double because int division would give 0 for any image wider than the screen.
		// For example, a 1200x628 cover on a 1080-wide screen gives 1080/1200*628 = 565.
		int preferredHeight = (int) ((double) screenWidth / imageWidth * imageHeight);
		// Caps the media height at a third of the screen, so on a 1920-high screen the cap is 640
		// and 565 stands. A zero image width makes the quotient infinite, which casts to
		// Integer.MAX_VALUE and so falls to the cap.
		preferredHeight = Math.min(preferredHeight, screenHeight/3);
		nativeAdMedia.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, preferredHeight));
        
        nativeAdMedia.setNativeAd(ad);
        
        // Only the call-to-action button is passed for click handling, not the whole card.
        ad.registerViewForInteraction(adBtn);
    }

    @Override
    public View createView(NativeAd ad, int position) {
        View view = inflater.inflate(R.layout.item_ad_unit, null);
        bindAdView(ad, view, context);
        return view;
    }

    @Override
    public void destroyView(NativeAd ad, View view) {
        // Releases the click registration made in bindAdView when the SDK discards this card.
        ad.unregisterView();
    }
}
