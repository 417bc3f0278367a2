/*
 * Shows a full-screen interstitial ad whose views are all built in code. onCreate takes the ad and
 * placement id from saved state or the launching intent, then picks one of four builders by
 * current orientation and the offer's app type: 1 gives a single banner with a description, 2
 * gives a scrolling gallery of creatives with icon, rating and installs. Each builder stores the
 * views it creates in shared fields that the matching bind method then fills, so a build must run
 * before its bind. onConfigurationChanged repeats the build and bind for the new orientation, and
 * a saved flag keeps the impression from being reported twice. The content view, install buttons
 * and gallery images all route taps to onClick, which closes the screen and reports a click.
 */
package com.obrivio.impl.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrivio.Ad;
import com.obrivio.impl.ActivityDelegate;
import com.obrivio.impl.NativeAdLoader;
import com.obrivio.impl.format.AdFormat;
import com.obrivio.impl.image.BitmapLoadTask;
import com.obrivio.impl.image2.EmbeddedImage;
import com.obrivio.impl.offer.NativeAd2;
import com.obrivio.impl.core.AdAssetType;
import com.obrivio.impl.core.DisplayUtils;

/**
 * Interstitial ad screen whose layout is built in code, with separate portrait and
 * landscape variants for app ads (type 1) and creative ads (type 2).
 */
public class InterstitialActivity extends ActivityDelegate implements View.OnClickListener {

	/**
	 * The hosting activity, kept as a Context for building views and reading screen size.
	 */
	private Context context;
	/**
	 * Root of the most recently built layout; onCreate checks it for null to detect an app type
	 * with no layout.
	 */
	private View contentView;

	/**
	 * Written by whichever builder ran last and read by the bind methods. iconView is only created
	 * by the creative builders.
	 */
	private ImageView iconView, closeButton;
	private TextView titleView, installsView, descriptionView;
	private Button installButton;

	private ImageView bannerImage;

	/**
	 * Restored from saved state or the intent in onCreate and cast to NativeAd2 wherever creatives
	 * or the app type are needed.
	 */
	private Ad ad;
	private String placementId;
	/**
	 * Receives impression and click events. It is taken from AdManager when one exists there, else
	 * created in onCreate for this placement.
	 */
	private NativeAdLoader eventReporter;
	private RatingBar ratingBar;
	private RelativeLayout rootLayout;

	/**
	 * Refreshed at the start of every builder, so they always reflect the orientation being built.
	 */
	private int screenWidth, screenHeight;

	/**
	 * Set on the first impression report and saved in the instance state, so rebuilding the layout
	 * after rotation or recreation does not report it again.
	 */
	private boolean impressionSent = false;

	protected InterstitialActivity(Activity activity) {
		super(activity);
		this.context = activity;
	}

	/**
	 * Centres a white popup over the screen: the interstitial banner on the left half, title,
	 * description and close button on the right, and an install button in a bottom row. Sizes are
	 * fractions of the screen; with a 1920 by 1080 screen, the popup is (int)(1080/1.71)=631 high
	 * and (int)(1920/1.28)=1500 wide.
	 */
	private View buildLandscapeAppView() {
		screenWidth = DisplayUtils.getScreenSize(context)[0];
		screenHeight = DisplayUtils.getScreenSize(context)[1];
		int popupHeight = (int) (screenHeight / 1.71);
		int popupWidth = (int) (screenWidth / 1.28);

		RelativeLayout rootLayout = new RelativeLayout(context);
		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayout popupLayout = new LinearLayout(context);
		popupLayout.setBackgroundColor(Color.WHITE);
		popupLayout.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(popupWidth, popupHeight);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		rootLayout.addView(popupLayout, lp);

		LinearLayout imageLayout = new LinearLayout(context);
		imageLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The image row takes about three quarters of the popup height; the bottom button row
		// takes about a quarter of it.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (popupHeight / 1.33));
		popupLayout.addView(imageLayout, llp);

		// FIT_XY stretches the banner to exactly half the popup width and the image row height,
		// 750 by (int)(631/1.33)=474 in the example above, whatever its aspect ratio.
		bannerImage = new ImageView(context);
		bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(popupWidth / 2, (int) (popupHeight / 1.33));
		imageLayout.addView(bannerImage, ilp);

		RelativeLayout rightLayout = new RelativeLayout(context);
		imageLayout.addView(rightLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		closeButton = new ImageView(context);
		closeButton.setPadding(0, 10, 10, 0);
		closeButton.setImageDrawable(EmbeddedImage.SCENES_BTN_CLOSE_NEW.toBitmapDrawable());
		closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
		// Square side is popupHeight/17 with integer division, 37 px for a 631 px popup.
		RelativeLayout.LayoutParams closeparams = new RelativeLayout.LayoutParams(popupHeight / 17, popupHeight / 17);
		closeparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		closeButton.setOnClickListener(new AppLandscapeCloseListener(InterstitialActivity.this));
		rightLayout.addView(closeButton, closeparams);

		LinearLayout rightTextLayout = new LinearLayout(context);
		rightTextLayout.setOrientation(LinearLayout.VERTICAL);
		rightLayout.addView(rightTextLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TruncateAt.END);
		titleView.setPadding(popupWidth / 35, (int) (popupWidth / 53.57), 0, 0);
		// Text sizes use COMPLEX_UNIT_PX so they scale with the popup rather than with display
		// density; 631/10 gives 63 px here.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, popupHeight / 10);
		titleView.setTextColor(Color.parseColor("#000000"));
		LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rightTextLayout.addView(titleView, tlp);

		TextView line = new TextView(context);
		line.setBackgroundColor(Color.parseColor("#d9d9d9"));
		LinearLayout.LayoutParams lineparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
		lineparams.setMargins((int) (popupWidth / 53.57), (int) (popupWidth / 53.57), (int) (popupWidth / 53.57), (int) (popupWidth / 53.57));
		rightTextLayout.addView(line, lineparams);

		descriptionView = new TextView(context);
		descriptionView.setPadding(popupWidth / 35, 0, popupWidth / 35, 0);
		descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, popupHeight / 15);
		descriptionView.setTextColor(Color.parseColor("#626262"));
		descriptionView.setMaxLines(4);
		descriptionView.setEllipsize(TruncateAt.END);
		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightTextLayout.addView(descriptionView, mlp);

		TextView line_bottom = new TextView(context);
		line_bottom.setBackgroundColor(Color.parseColor("#d9d9d9"));
		RelativeLayout.LayoutParams lineparams_bottom = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
		lineparams_bottom.setMargins((int) (popupWidth / 53.57), (int) (popupWidth / 53.57), (int) (popupWidth / 53.57), 0);
		lineparams_bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rightLayout.addView(line_bottom, lineparams_bottom);

		RelativeLayout bottomLayout = new RelativeLayout(context);
		// Bottom row height is popupHeight/3.98, 158 px in the example, which with the 474 px
		// image row sums to one pixel more than the 631 px popup.
		RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (popupHeight / 3.98));
		popupLayout.addView(bottomLayout, blp);

		// A local button, so the installButton field is left untouched by this builder.
		Button installButton = new Button(context);
		installButton.setGravity(Gravity.CENTER);
		installButton.setText("INSTALL");
		installButton.setTextColor(Color.parseColor("#ffffff"));
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setCornerRadius(10f);
		gd.setColor(Color.parseColor("#679f37"));
		installButton.setBackgroundDrawable(gd);
		installButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, popupHeight / 14);
		installButton.setTypeface(Typeface.DEFAULT_BOLD);
		RelativeLayout.LayoutParams btnlp = new RelativeLayout.LayoutParams((int) (popupWidth / 2.3), (int) (popupHeight / 6.17));
		btnlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		bottomLayout.addView(installButton, btnlp);
		// The install tap goes to onClick like every other tap on the ad body.
		installButton.setOnClickListener(this);
		return rootLayout;
	}

	/**
	 * Fills a layout built by buildPortraitAppView or buildLandscapeAppView: the first
	 * interstitial creative URL goes into the banner asynchronously, then name and description are
	 * set. The creative list must be non-empty, since get(0) is read without a check.
	 */
	private void bindAppAd(Ad ad) {

		NativeAd2 offer = (NativeAd2) ad;
		new BitmapLoadTask(bannerImage, (String) offer.getCreativesFor(AdAssetType.INTERSTITIAL).get(0), AdFormat.INTERSTITIALAD.value).execute();
		titleView.setText(ad.getName());
		descriptionView.setText(ad.getDescription());

		// Only the first bind in this instance, or since the flag was restored, reports an
		// impression.
		if (!impressionSent) {
			impressionSent = true;
			eventReporter.adImpressed(ad);
		}
	}

	/**
	 * Portrait variant of the app layout: a vertical popup with the banner across the top, title,
	 * description between two divider lines, and a full-width install button. With a 1080 by 1920
	 * screen the popup is (int)(1080/1.42)=760 wide, and its height grows with content.
	 */
	private View buildPortraitAppView() {

		screenWidth = DisplayUtils.getScreenSize(context)[0];
		screenHeight = DisplayUtils.getScreenSize(context)[1];
		// popupHeight only scales children here, since the popup itself uses WRAP_CONTENT; for a
		// 1920 px screen it is (int)(1920/1.66)=1156.
		int popupHeight = (int) (screenHeight / 1.66);
		int popupWidth = (int) (screenWidth / 1.42);

		RelativeLayout rootLayout = new RelativeLayout(context);
		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayout popupLayout = new LinearLayout(context);
		popupLayout.setOrientation(LinearLayout.VERTICAL);
		popupLayout.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(popupWidth, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		rootLayout.addView(popupLayout, lp);

		RelativeLayout bannerLayout = new RelativeLayout(context);
		popupLayout.addView(bannerLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		bannerImage = new ImageView(context);
		bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// Banner spans the popup width and (int)(1156/2.24)=516 px of height in the example.
		LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(popupWidth, (int) (popupHeight / 2.24));
		bannerLayout.addView(bannerImage, ilp);

		closeButton = new ImageView(context);
		closeButton.setPadding(0, 10, 10, 0);
		closeButton.setImageDrawable(EmbeddedImage.SCENES_BTN_CLOSE_NEW.toBitmapDrawable());
		closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
		// Close button side is 1156/25=46 px for the example popup.
		RelativeLayout.LayoutParams closeparams = new RelativeLayout.LayoutParams(popupHeight / 25, popupHeight / 25);
		closeparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		closeButton.setOnClickListener(new AppPortraitCloseListener(InterstitialActivity.this));
		bannerLayout.addView(closeButton, closeparams);

		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, popupWidth / 15);
		titleView.setTextColor(Color.parseColor("#000000"));
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(0, popupHeight / 50, 0, popupHeight / 50);
		LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupLayout.addView(titleView, tlp);

		TextView line = new TextView(context);
		line.setBackgroundColor(Color.parseColor("#d9d9d9"));
		LinearLayout.LayoutParams lineparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
		lineparams.setMargins(popupWidth / 42, 0, popupWidth / 42, 0);
		popupLayout.addView(line, lineparams);

		descriptionView = new TextView(context);
		descriptionView.setPadding((int) (popupWidth / (10.21)), (int) (popupHeight / 27.52), (int) (popupWidth / (10.21)), (int) (popupHeight / 27.52));
		descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, popupWidth / 20);
		descriptionView.setTextColor(Color.parseColor("#626262"));
		descriptionView.setMaxLines(4);
		descriptionView.setEllipsize(TruncateAt.END);
		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupLayout.addView(descriptionView, mlp);

		TextView line_bottom = new TextView(context);
		line_bottom.setBackgroundColor(Color.parseColor("#d9d9d9"));
		LinearLayout.LayoutParams lineparams_bottom = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
		lineparams_bottom.setMargins(popupWidth / 42, 0, popupWidth / 42, 0);
		popupLayout.addView(line_bottom, lineparams_bottom);

		Button installButton = new Button(context);
		installButton.setGravity(Gravity.CENTER);
		installButton.setText("INSTALL");
		installButton.setTextColor(Color.parseColor("#ffffff"));
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setCornerRadius(10f);
		gd.setColor(Color.parseColor("#679f37"));
		installButton.setBackgroundDrawable(gd);
		installButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (popupHeight / 23.47));
		installButton.setTypeface(Typeface.DEFAULT_BOLD);
		// MATCH_PARENT width less the side margins makes the button span the popup; the margins
		// are about one fifteenth of its width.
		LinearLayout.LayoutParams btnlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		btnlp.setMargins((int) (popupWidth / (15.42)), (int) (popupHeight / (29.64)), (int) (popupWidth / (15.42)), (int) (popupHeight / (29.64)));
		popupLayout.addView(installButton, btnlp);
		installButton.setOnClickListener(this);
		return rootLayout;
	}

	/**
	 * Fills a layout built by one of the creative builders; the gallery images were already queued
	 * by the builder, so only the icon, name and installs are loaded here.
	 */
	private void bindCreativeAd(Ad ad) {

		titleView.setText(ad.getName());
		new BitmapLoadTask(iconView, ad.getIcon(), AdFormat.INTERSTITIALAD.value).execute();
		installsView.setText(ad.getInstalls());
		// The rating bar always shows three of five stars, whatever the ad.
		ratingBar.setRating(3f);
		// Same once-only impression guard as bindAppAd, but it reports the ad field rather than
		// the parameter; both callers pass that same field.
		if (!impressionSent) {
			impressionSent = true;
			eventReporter.adImpressed(this.ad);
		}
	}

	/**
	 * Full-screen portrait gallery: an icon with title, rating and installs, a divider, a
	 * horizontal strip of all interstitial creatives, another divider, then an install button.
	 * Every size is a fraction of the screen, and the install area takes whatever height remains.
	 */
	private View buildPortraitCreativeView() {
		screenWidth = DisplayUtils.getScreenSize(context)[0];
		screenHeight = DisplayUtils.getScreenSize(context)[1];
		// With a 1080 by 1920 screen: title text 59 px, installs text 38 px, icon row margins 63
		// px, strip margins 48 px and icon 192 px.
		int titleTextSize = (int) (screenHeight * 0.031f);
		int installsTextSize = (int) (screenHeight * 0.02f);
		int iconAndTitleMargin = (int) (screenHeight * 0.033f);
		int scrollMarginTopAndBottom = (int) (screenHeight * 0.025f);
		int iconWidthAndHeight = (int) (screenHeight * 0.1f);
		int iconMarginLeft = (int) (screenWidth * 0.075F);
		int iconMarginRight = (int) (screenWidth * 0.05F);
		int scrollViewItemMarginLeft = (int) (screenWidth * 0.025F);
		// Strip height 61 percent of the screen, 1171 px in the example; each creative is 0.6 of
		// that wide, 702 px, so the strip scrolls once it holds two or more.
		int scrollHeight = (int) (screenHeight * 0.61f);
		int itemWidth = (int) (scrollHeight * 0.6f);
		// Remaining height after the icon row with its two margins, the two 2 px dividers (the 4),
		// and the strip with its margins: 1920-126-192-4-1171-96=331 px in the example.
		int installLayoutHeight = screenHeight - iconAndTitleMargin * 2 - iconWidthAndHeight - 4 - scrollHeight - scrollMarginTopAndBottom * 2;
		int installTextSize = (int) (screenHeight * 0.028f);
		int installBtnHeight = (int) (screenHeight * 0.0625f);
        int ivCloseWidthAndHeight = (int) (screenHeight * 0.025f);
		int ivClosePadding = (int) (screenHeight * 0.01f);
		FrameLayout rootLayout = new FrameLayout(context);
		android.view.ViewGroup.LayoutParams rootLayoutLp = new android.view.ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(rootLayoutLp);
		rootLayout.setBackgroundColor(Color.WHITE);

		// The padding is added to the close button's box, so the icon itself keeps the
		// ivCloseWidthAndHeight size after the top and right padding.
		android.widget.FrameLayout.LayoutParams ivCloselp = new FrameLayout.LayoutParams(ivCloseWidthAndHeight + ivClosePadding, ivCloseWidthAndHeight + ivClosePadding);
		closeButton = new ImageView(context);
		ivCloselp.gravity = Gravity.TOP | Gravity.RIGHT;
		closeButton.setPadding(0, ivClosePadding, ivClosePadding, 0);
		closeButton.setLayoutParams(ivCloselp);
		closeButton.setImageDrawable(EmbeddedImage.SCENES_BTN_CLOSE_NEW.toBitmapDrawable());
		closeButton.setOnClickListener(new CreativePortraitCloseListener(InterstitialActivity.this));

		LinearLayout contentLayout = new LinearLayout(context);
		android.view.ViewGroup.LayoutParams contentLayoutLp = new android.view.ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(contentLayoutLp);
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout iconAndTitleLayout = new RelativeLayout(context);
		// Ids 1 and 2 exist only for RelativeLayout rules; the title block uses id 2 to sit right
		// of the icon and align with its bottom.
		iconAndTitleLayout.setId(1);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = iconAndTitleMargin;
		lp.bottomMargin = iconAndTitleMargin;
		iconAndTitleLayout.setLayoutParams(lp);

		iconView = new ImageView(context);
		RelativeLayout.LayoutParams iconViewLp = new RelativeLayout.LayoutParams(iconWidthAndHeight, iconWidthAndHeight);
		iconViewLp.leftMargin = iconMarginLeft;
		iconViewLp.rightMargin = iconMarginRight;
		iconView.setLayoutParams(iconViewLp);
		iconView.setId(2);

		LinearLayout titleAndrateBarLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams titleAndrateBarLayoutLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleAndrateBarLayout.setOrientation(LinearLayout.VERTICAL);
		titleAndrateBarLayout.setGravity(Gravity.CENTER_VERTICAL);
		titleAndrateBarLayoutLp.addRule(RelativeLayout.RIGHT_OF, 2);
		titleAndrateBarLayoutLp.addRule(RelativeLayout.ALIGN_BOTTOM, 2);
		titleAndrateBarLayout.setLayoutParams(titleAndrateBarLayoutLp);

		titleView = new TextView(context);
		LinearLayout.LayoutParams titleViewLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleView.setLayoutParams(titleViewLp);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
		titleView.setTextColor(Color.parseColor("#000000"));
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setSingleLine();
		titleView.setEllipsize(TruncateAt.END);

		LinearLayout.LayoutParams ratingBarLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The small platform style gives a compact five-star bar that fits in the icon row.
		ratingBar = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
		ratingBar.setNumStars(5);
		ratingBar.setLayoutParams(ratingBarLp);

		installsView = new TextView(context);
		LinearLayout.LayoutParams installsViewLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		installsView.setLayoutParams(installsViewLp);
		installsView.setTextColor(Color.parseColor("#626262"));
		installsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, installsTextSize);

		View line = new View(context);
		LinearLayout.LayoutParams lineViewlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
		lineViewlp.leftMargin = 20;
		lineViewlp.rightMargin = 20;
		line.setBackgroundColor(Color.parseColor("#d9d9d9"));
		line.setLayoutParams(lineViewlp);

		// Scroll bar hidden; the strip still scrolls horizontally when its images exceed the
		// screen width.
		HorizontalScrollView scrollView = new HorizontalScrollView(context);
		LinearLayout.LayoutParams scrollViewLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scrollHeight);
		scrollViewLp.topMargin = scrollMarginTopAndBottom;
		scrollViewLp.bottomMargin = scrollMarginTopAndBottom;
		scrollView.setLayoutParams(scrollViewLp);
		scrollView.setHorizontalScrollBarEnabled(false);
		LinearLayout scrollInLayout = new LinearLayout(context);
		android.view.ViewGroup.LayoutParams ll = new android.view.ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scrollInLayout.setLayoutParams(ll);

		// The creatives come from the ad field, which onCreate sets before calling any builder.
		NativeAd2 offer = (NativeAd2) ad;
		int listSize = offer.getCreativesFor(AdAssetType.INTERSTITIAL).size();
		// One ImageView per interstitial creative; an empty list leaves the strip blank.
		for (int i = 0; i < listSize; i++) {

			LinearLayout.LayoutParams item = new LinearLayout.LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
			item.leftMargin = scrollViewItemMarginLeft;
			ImageView imageView = new ImageView(context);
			// Every gallery image acts as a click target, like the install button.
			imageView.setOnClickListener(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(item);
			// Each image loads asynchronously into its own view, so they can appear in any order.
			new BitmapLoadTask(imageView, (String) offer.getCreativesFor(AdAssetType.INTERSTITIAL).get(i), AdFormat.INTERSTITIALAD.value).execute();
			scrollInLayout.addView(imageView);
		}

		View secondLine = new View(context);
		LinearLayout.LayoutParams secondLineLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
		secondLineLp.leftMargin = 20;
		secondLineLp.rightMargin = 20;
		secondLine.setBackgroundColor(Color.parseColor("#d9d9d9"));
		secondLine.setLayoutParams(secondLineLp);

		RelativeLayout installLayout = new RelativeLayout(context);
		installLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, installLayoutHeight));

		installButton = new Button(context);
		RelativeLayout.LayoutParams installBtnLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, installBtnHeight);
		// The button sits a fifth of the way down the install area, 331/5=66 px in the example.
		installBtnLp.topMargin = installLayoutHeight / 5;
		installBtnLp.leftMargin = iconMarginLeft;
		installBtnLp.rightMargin = iconMarginLeft;
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setCornerRadius(15f);
		gd.setColor(Color.parseColor("#679f37"));
		installButton.setLayoutParams(installBtnLp);
		installButton.setGravity(Gravity.CENTER);
		installButton.setText("INSTALL NOW");
		installButton.setTextColor(Color.parseColor("#ffffff"));
		installButton.setTypeface(Typeface.DEFAULT_BOLD);
		installButton.setBackgroundDrawable(gd);
		installButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, installTextSize);
		installButton.setOnClickListener(this);

		// Views are created first and assembled here; the icon row children are added to their
		// parent last, so the RelativeLayout rules already refer to ids set above.
		rootLayout.addView(closeButton);
		rootLayout.addView(contentLayout);
		contentLayout.addView(iconAndTitleLayout);
		contentLayout.addView(line);
		contentLayout.addView(scrollView);
		scrollView.addView(scrollInLayout);
		contentLayout.addView(secondLine);
		contentLayout.addView(installLayout);
		installLayout.addView(installButton);
		iconAndTitleLayout.addView(iconView);
		iconAndTitleLayout.addView(titleAndrateBarLayout);
		titleAndrateBarLayout.addView(titleView);
		titleAndrateBarLayout.addView(ratingBar);
		titleAndrateBarLayout.addView(installsView);

		return rootLayout;
	}

	/**
	 * Landscape gallery on a grey background: the creative strip on top and a white bottom bar
	 * holding the icon, title with rating and installs, and an install button to their right. It
	 * also stores its root in the rootLayout field.
	 */
	private View buildLandscapeCreativeView() {

		screenWidth = DisplayUtils.getScreenSize(context)[0];
		screenHeight = DisplayUtils.getScreenSize(context)[1];
		// With a 1920 by 1080 screen: strip 734 px high with margins of 75 px above and 32 px
		// below, leaving 239 px for the bottom bar, which uses MATCH_PARENT height.
		int scrollHeight = (int) (0.68f * screenHeight);
		int ivCloseWidthAndHeight = (int) (0.055 * screenHeight);
		int ivClosePadding = (int) (0.02 * screenHeight);
		int scrollMarginTop = (int) (0.07 * screenHeight);
		int scrollMarginBottom = (int) (0.03 * screenHeight);
		int scrollViewItemMarginLeft = (int) (0.03 * screenWidth);
		// Each creative is 0.6 of the strip height wide, 440 px in the example.
		int itemWidth = (int) (0.6 * scrollHeight);
		int iconSize = (int) (0.12 * screenHeight);
		int iconMarginLeft = (int) (0.025 * screenWidth);
		int iconMarginRight = (int) (0.025 * screenWidth);
		int bottomPadding = (int) (0.015 * screenHeight);
		int titleSize = (int) (0.05 * screenHeight);
		int installSize = (int) (0.042 * screenHeight);
		int installHeight = (int) (0.12 * screenHeight);
		int starSize = (int) (0.035 * screenHeight);
		int starMarginRight = (int) (0.05 * screenWidth);
		int installBtnMarginTop = (int) (0.01 * screenHeight);
		int installBtnMarginBottom = (int) (0.01 * screenHeight);

		rootLayout = new RelativeLayout(context);
		android.view.ViewGroup.LayoutParams rootLayoutLp = new android.view.ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		rootLayout.setLayoutParams(rootLayoutLp);

		FrameLayout contentLayout = new FrameLayout(context);
		contentLayout.setLayoutParams(new android.view.ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Unlike the portrait gallery, the close button padding eats into its box, so the icon is
		// drawn smaller than ivCloseWidthAndHeight.
		android.widget.FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(ivCloseWidthAndHeight, ivCloseWidthAndHeight);
		closeButton = new ImageView(context);
		lp1.gravity = Gravity.TOP | Gravity.RIGHT;
		closeButton.setPadding(0, ivClosePadding, ivClosePadding, 0);
		closeButton.setLayoutParams(lp1);
		closeButton.setImageDrawable(EmbeddedImage.SCENES_BTN_CLOSE_NEW.toBitmapDrawable());
		closeButton.setOnClickListener(new CreativeLandscapeCloseListener(InterstitialActivity.this));

		LinearLayout landLayout = new LinearLayout(context);
		android.view.ViewGroup.LayoutParams lpLand = new android.view.ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		landLayout.setLayoutParams(lpLand);
		landLayout.setBackgroundColor(Color.parseColor("#c8c9c9"));
		landLayout.setOrientation(LinearLayout.VERTICAL);

		HorizontalScrollView scrollView = new HorizontalScrollView(context);
		LinearLayout.LayoutParams scrollViewLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scrollHeight);
		scrollViewLp.topMargin = scrollMarginTop;
		scrollViewLp.bottomMargin = scrollMarginBottom;
		scrollView.setLayoutParams(scrollViewLp);
		scrollView.setBackgroundColor(Color.parseColor("#c8c9c9"));
		scrollView.setHorizontalScrollBarEnabled(false);
		LinearLayout scrollInLayout = new LinearLayout(context);
		android.view.ViewGroup.LayoutParams ll = new android.view.ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scrollInLayout.setLayoutParams(ll);
		NativeAd2 offer = (NativeAd2) ad;
		int listSize = offer.getCreativesFor(AdAssetType.INTERSTITIAL).size();
		for (int i = 0; i < listSize; i++) {

			LinearLayout.LayoutParams item = new LinearLayout.LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
			item.leftMargin = scrollViewItemMarginLeft;
			ImageView imageView = new ImageView(context);
			imageView.setOnClickListener(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(item);
			new BitmapLoadTask(imageView, (String) offer.getCreativesFor(AdAssetType.INTERSTITIAL).get(i), AdFormat.INTERSTITIALAD.value).execute();
			scrollInLayout.addView(imageView);
		}

		RelativeLayout bottomLayout = new RelativeLayout(context);
		bottomLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		// Ids 1 to 3 serve only RelativeLayout rules: the title block goes right of the icon (2)
		// and the install button right of the title block (3).
		bottomLayout.setId(1);
		RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		bottomLayout.setPadding(0, bottomPadding, 0, bottomPadding);
		bottomLayout.setLayoutParams(clp);

		iconView = new ImageView(context);
		RelativeLayout.LayoutParams iconViewLp = new RelativeLayout.LayoutParams(iconSize, iconSize);
		iconViewLp.leftMargin = iconMarginLeft;
		iconViewLp.rightMargin = iconMarginRight;
		iconView.setLayoutParams(iconViewLp);
		iconView.setId(2);

		RelativeLayout titleLayout = new RelativeLayout(context);
		titleLayout.setId(3);
		// WRAP_CONTENT width lets the title block size to its text, and the install button then
		// fills what is left of the row.
		RelativeLayout.LayoutParams titleLayoutLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);
		titleLayoutLp.addRule(RelativeLayout.RIGHT_OF, 2);
		titleLayout.setLayoutParams(titleLayoutLp);

		titleView = new TextView(context);
		RelativeLayout.LayoutParams titleViewLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleViewLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleView.setLayoutParams(titleViewLp);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		titleView.setTextColor(Color.parseColor("#000000"));
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setSingleLine();
		titleView.setEllipsize(TruncateAt.END);

		LinearLayout ratingAndInstallsLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams ratingAndInstallsLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Title at the top and rating with installs at the bottom of the title block, which is as
		// tall as the bar.
		ratingAndInstallsLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ratingAndInstallsLayout.setOrientation(LinearLayout.HORIZONTAL);
		ratingAndInstallsLayout.setLayoutParams(ratingAndInstallsLp);

		LinearLayout.LayoutParams ratingBarLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ratingBar = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
		ratingBarLp.rightMargin = starMarginRight;
		ratingBar.setLayoutParams(ratingBarLp);
		ratingBar.setNumStars(5);

		installsView = new TextView(context);
		LinearLayout.LayoutParams installsViewLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		installsView.setLayoutParams(installsViewLp);
		installsView.setTextColor(Color.parseColor("#626262"));
		installsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, starSize);

		installButton = new Button(context);
		RelativeLayout.LayoutParams installBtnLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, installHeight);
		installBtnLp.rightMargin = iconMarginLeft;
		installBtnLp.topMargin = installBtnMarginTop;
		installBtnLp.bottomMargin = installBtnMarginBottom;
		installBtnLp.leftMargin = iconMarginRight;
		installBtnLp.addRule(RelativeLayout.RIGHT_OF, 3);

		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setCornerRadius(15f);
		gd.setColor(Color.parseColor("#679f37"));
		installButton.setLayoutParams(installBtnLp);
		installButton.setGravity(Gravity.CENTER);
		installButton.setTextColor(Color.parseColor("#ffffff"));
		installButton.setTypeface(Typeface.DEFAULT_BOLD);
		installButton.setBackgroundDrawable(gd);
		installButton.setText("INSTALL NOW");
		installButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, installSize);
		installButton.setOnClickListener(this);

		scrollView.addView(scrollInLayout);
		ratingAndInstallsLayout.addView(ratingBar);
		ratingAndInstallsLayout.addView(installsView);
		titleLayout.addView(titleView);
		titleLayout.addView(ratingAndInstallsLayout);
		bottomLayout.addView(iconView);
		bottomLayout.addView(titleLayout);
		bottomLayout.addView(installButton);
		landLayout.addView(scrollView);
		landLayout.addView(bottomLayout);

		contentLayout.addView(landLayout);
		// Added after the content, so the FrameLayout draws the close button above the gallery.
		contentLayout.addView(closeButton);
		rootLayout.addView(contentLayout);

		return rootLayout;
	}

	/**
	 * Handles taps on the content view, install buttons and gallery images alike.
	 */
	@Override
	public void onClick(View v) {
		// The screen closes before the listener and the reporter are told of the click.
		activity.finish();
		// The host app's listener is notified only when AdManager holds an ad build.
		if (AdManager.getInstance().adBuild != null) {
			AdManager.getInstance().adBuild.mAdListener.onAdClicked();
		}
		// The click is reported every time, unlike the impression.
		eventReporter.adClicked(ad);
	}

	/**
	 * Rebuilds the whole layout for the new orientation using the same type rules as onCreate; the
	 * bind call's impression guard keeps this from reporting again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		NativeAd2 offer = (NativeAd2) ad;
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			if (offer.getAppType() == 2) {
				contentView = buildPortraitCreativeView();
				bindCreativeAd(ad);
			} else if (offer.getAppType() == 1) {
				contentView = buildPortraitAppView();
				bindAppAd(ad);
			}
			break;

		case Configuration.ORIENTATION_LANDSCAPE:
			if (offer.getAppType() == 2) {
				contentView = buildLandscapeCreativeView();
				bindCreativeAd(ad);
			} else if (offer.getAppType() == 1) {
				contentView = buildLandscapeAppView();
				bindAppAd(ad);
			}
			break;
		}

		// The whole content view is also clickable, so a tap anywhere on the ad body counts as a
		// click.
		contentView.setOnClickListener(this);
		activity.setContentView(contentView);
	}

	/**
	 * Restores or reads the ad, sets up the event reporter, then builds and binds the layout for
	 * the current orientation and app type.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Saved state takes priority over the intent, and it also restores whether the impression
		// was already reported.
		if (savedInstanceState != null) {
			impressionSent = savedInstanceState.getBoolean("hasStatics");
			placementId = savedInstanceState.getString("placement_id");
			ad = savedInstanceState.getParcelable("mAd");
		} else {
			ad = activity.getIntent().getParcelableExtra("obrivio_extra_ad");
			placementId = activity.getIntent().getStringExtra("placement_id");
		}

		// Without an ad there is nothing to show, so the screen closes at once.
		if (ad == null) {
			activity.finish();
		} else {
			// A shared loader from AdManager is preferred; otherwise a new one is created for this
			// placement id.
			eventReporter = AdManager.getInstance().adLoader;
			if (eventReporter == null) {
				eventReporter = new NativeAdLoader(context, placementId);
			}

			NativeAd2 offer = (NativeAd2) ad;
			// The orientation is read from the current configuration rather than from the screen
			// size.
			int orientation = DisplayUtils.getOrientation(context);
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				// App type 2 selects the creative gallery layout and type 1 the single banner
				// layout. Other types build neither layout and close the screen below.
				if (offer.getAppType() == 2) {
					contentView = buildPortraitCreativeView();
					bindCreativeAd(ad);
				} else if (offer.getAppType() == 1) {
					contentView = buildPortraitAppView();
					bindAppAd(ad);
				}
			} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (offer.getAppType() == 2) {
					contentView = buildLandscapeCreativeView();
					bindCreativeAd(ad);
				} else if (offer.getAppType() == 1) {
					contentView = buildLandscapeAppView();
					bindAppAd(ad);
				}
			} else {
				// Any other orientation value returns with no content view and without closing the
				// screen.
				return;
			}

			// Other app types built no layout, so the screen closes as it does with no ad.
			if (contentView == null) {
				activity.finish();
				return;
			}

			contentView.setOnClickListener(this);
			activity.setContentView(contentView);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Saves the ad, placement id and impression flag under the same keys that onCreate reads back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("hasStatics", impressionSent);
		outState.putString("placement_id", placementId);
		outState.putParcelable("mAd", ad);
	}
}
