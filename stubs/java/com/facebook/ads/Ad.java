/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.Ad (the package is not served here):
 * the type of the ads that AdListener reports.
 */
package com.facebook.ads;

public interface Ad {
}
