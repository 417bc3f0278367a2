package com.obrivio.impl.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.obrivio.Ad;
import com.obrivio.AdError;
import com.obrivio.BatAdBuild;
import com.obrivio.BatAdType;
import com.obrivio.BatBannerAd;
import com.obrivio.BatInterstitialAd;
import com.obrivio.BatNativeAd;
import com.obrivio.BatRectangleBanner;
import com.obrivio.IAdListener;
import com.obrivio.ObriVioActivity;
import com.obrivio.ObrivioLib;
import com.obrivio.impl.core.AdAssetType;
import com.obrivio.impl.offer.NativeAd2;
import com.obrivio.impl.view.TitleView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.StandInServer;

/** Jobs 19, 20 and 22: interstitial load and show, banner loads, the redirect screen. */
@RunWith(RobolectricTestRunner.class)
public class SceneAdsTest {
	private final List<String> events = new ArrayList<>();
	private Object loaded;
	private Application app;
	private final IAdListener listener = new IAdListener() {
		public void onAdError(AdError error) {
			events.add("error " + error);
		}

		public void onAdLoadFinish(Object ad) {
			loaded = ad;
			events.add("loaded");
		}

		public void onAdClosed() {
			events.add("closed");
		}

		public void onAdShowed() {
			events.add("showed");
		}

		public void onAdClicked() {
			events.add("clicked");
		}
	};

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.ensureRunning();
	}

	@Before
	public void init() {
		app = RuntimeEnvironment.getApplication();
		ObrivioLib.init(app, "test-key", null);
	}

	@Test
	public void interstitialLoadsShowsReportsAndCloses() throws Exception {
		// Offer 2001 (app type 2) in portrait, turned to landscape; its install button is clicked.
		BatInterstitialAd ad = (BatInterstitialAd) load(BatAdType.INTERSTITIAL.getType());
		assertEquals(Arrays.asList("loaded"), events);
		ActivityController<ObriVioActivity> screen = show(ad, "+port", "+land");
		click(screen, v -> v instanceof Button);
		assertEquals(Arrays.asList("loaded", "showed", "clicked"), events);
		assertTrue(screen.get().isFinishing());
		Intent redirect = shadowOf(app).getNextStartedActivity();
		assertEquals(ObriVioActivity.class.getName(), redirect.getComponent().getClassName());
		assertEquals("2001", ((Ad) redirect.getParcelableExtra("obrivio_extra_ad")).getCampId());

		// 2001 is clicked now, so the next load gives 2002 (app type 1): landscape, then portrait, closed.
		events.clear();
		ad = (BatInterstitialAd) load(BatAdType.INTERSTITIAL.getType());
		screen = show(ad, "+land", "+port");
		click(screen, v -> v instanceof ImageView && v.hasOnClickListeners());
		assertEquals(Arrays.asList("loaded", "showed", "closed"), events);
		assertTrue(screen.get().isFinishing());
		await(() -> impressions("2001") > 0 && impressions("2002") > 0);
		Thread.sleep(300);
		assertEquals(1, impressions("2001"));
		assertEquals(1, impressions("2002"));
	}

	@Test
	public void interstitialLoadsAgainAndShowsNothingItCannot() throws Exception {
		InterstitialAdLoader loader = new InterstitialAdLoader(app);
		loader.setPlacementId("scene");
		loader.setAdListener(listener);
		loader.load(new BatAdBuild.Builder(app, "scene", BatAdType.INTERSTITIAL.getType(), listener).build());
		await(() -> !events.isEmpty());
		// A later answer with no interstitial creatives is an error; the next one loads again. Its
		// offer has app type 0, which no layout shows, so its screen closes. No show after onClean.
		loader.onAdSuccess(Arrays.asList(offer(0, new HashMap())));
		loader.onAdSuccess(Arrays.asList(offer(0, Collections.singletonMap("images",
				Arrays.asList("http://localhost:18089/img/creative1.png")))));
		await(() -> events.size() == 3);
		assertEquals(Arrays.asList("loaded", "error NO_MATERIAL", "loaded"), events);
		loader.show();
		ActivityController<ObriVioActivity> screen = Robolectric.buildActivity(ObriVioActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();
		assertTrue(screen.get().isFinishing());
		loader.onClean();
		loader.show();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void bannersReportTheirLoads() throws Exception {
		assertTrue(load(BatAdType.Banner.NORMAL.getType()) instanceof BatBannerAd);
		assertTrue(load(BatAdType.Banner.RECTANGLE.getType()) instanceof BatRectangleBanner);
		assertEquals(Arrays.asList("loaded", "loaded"), events);
		assertTrue(StandInServer.REQUESTS.stream().anyMatch(r -> r.startsWith("/scene/v2/recommend") && r.endsWith("display_style=2")));
		assertTrue(StandInServer.REQUESTS.stream().anyMatch(r -> r.startsWith("/scene/v2/recommend") && r.endsWith("display_style=13")));
	}

	@Test
	public void redirectScreenResolvesTheClickAndOpensTheOffer() throws Exception {
		Ad ad = (Ad) ((BatNativeAd) load(BatAdType.NATIVE.getType())).getAds().get(0);
		AdActivity.start(app, ad);
		ActivityController<ObriVioActivity> screen = Robolectric.buildActivity(ObriVioActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();
		assertNotNull(find(screen.get().getWindow().getDecorView(), v -> v instanceof TitleView));
		await(() -> screen.get().isFinishing());
		assertEquals("market://details?id=" + ad.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
	}

	private Object load(int type) throws Exception {
		loaded = null;
		ObrivioLib.load(new BatAdBuild.Builder(app, "scene", type, listener).build());
		await(() -> loaded != null || !events.isEmpty() && events.get(events.size() - 1).startsWith("error"));
		return loaded;
	}

	/** Shows the ad in the first orientation, turns the screen to the second. */
	private ActivityController<ObriVioActivity> show(BatInterstitialAd ad, String first, String second) {
		RuntimeEnvironment.setQualifiers(first);
		ad.show();
		ActivityController<ObriVioActivity> screen = Robolectric.buildActivity(ObriVioActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();
		View before = content(screen);
		RuntimeEnvironment.setQualifiers(second);
		screen.configurationChange();
		assertNotSame(before, content(screen));
		return screen;
	}

	private static NativeAd2 offer(int appType, Map creatives) {
		return new NativeAd2("3001", "com.example.five", "http://localhost:18089/img/icon1.png", "", "Offer", "", "", "", 0, 0,
				null, null, 0, null, 0, null, appType, creatives, AdAssetType.INTERSTITIAL, 12, null, null, null);
	}

	private static View content(ActivityController<ObriVioActivity> screen) {
		return ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void click(ActivityController<ObriVioActivity> screen, Predicate<View> which) {
		find(content(screen), which).performClick();
	}

	private static long impressions(String campId) {
		return StandInServer.REQUESTS.stream().filter(r -> r.startsWith("/beacon/imp") && r.endsWith("camp_id=" + campId)).count();
	}

	private static View find(View view, Predicate<View> which) {
		if (which.test(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), which);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
