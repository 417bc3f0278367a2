package com.obrivio.impl.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obrivio.impl.core.AdAssetType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OfferDataTest {

    @Test
    public void offersResponseParsesServedOffersAndExpires() throws Exception {
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/files/scene/v2/recommend")), "UTF-8");
        long now = System.currentTimeMillis();
        OffersResponse response = new OffersResponse(json, now);
        assertEquals(200, response.respCode);
        assertEquals("http://api.ads.example/beacon/imp", response.stat.impUrl);
        OffersResponse.OfferEntry entry = (OffersResponse.OfferEntry) response.offers.get(0);
        assertEquals(AdAssetType.INTERSTITIAL, entry.displayStyle);
        assertEquals(0, entry.clickRoute);
        assertEquals("com.example.three", entry.offer.mobileAppId);
        assertEquals("http://api.ads.example/beacon/install?camp_id=2001", entry.offer.installCallbackUrl);
        // Image addresses go to the debug host that surefire names.
        assertEquals(Arrays.asList("http://localhost:18089/img/banner1.png"), entry.creatives.get("banner_image_s"));
        assertFalse(response.isExpired());
        assertTrue(new OffersResponse(json, now - 1800001).isExpired());

        OffersResponse failed = new OffersResponse(OffersResponse.buildErrorResponse(), now);
        assertEquals(500, failed.respCode);
        assertNull(failed.offers);
        assertFalse(failed.isExpired());
        assertTrue(new OffersResponse(OffersResponse.buildErrorResponse(), now - 900001).isExpired());
    }

    @Test
    public void clickRecordAndRedirectCacheRoundTrip() {
        long now = System.currentTimeMillis();
        ClickRecord click = new ClickRecord("7", now, "http://a/install", "com.x", "p1", "http://a/click", 60000, 1, "req");
        ClickRecord read = new ClickRecord(click.toString());
        assertEquals(click.toString(), read.toString());
        assertEquals("com.x", read.packageName);
        assertEquals("http://a/install", read.installCallbackUrl);
        assertFalse(read.isExpired());
        assertTrue(new ClickRecord(new ClickRecord("7", now - 1800001, null, "com.x", null, null, 0, 0, null).toString()).isExpired());

        RedirectCache redirect = new RedirectCache("7", "com.x", "http://a/click", now + 60000);
        redirect.finalUrl = "market://details?id=com.x";
        RedirectCache back = new RedirectCache(redirect.toJson());
        assertEquals(redirect.toJson(), back.toJson());
        assertEquals("market://details?id=com.x", back.finalUrl);
        assertFalse(back.isExpired());
        assertTrue(new RedirectCache("not json").isExpired());
    }
}
