/*
 * A native ad that adds headline, ranking, expiry, tracking and creative-type fields to the base
 * Ad and sends them through a Parcel. writeToParcel writes the base fields first and then its own
 * fields in a fixed order, which NativeAdCreator reads back one for one.
 */
package com.obrivio.impl.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obrivio.Ad;
import com.obrivio.impl.core.AdAssetType;

import java.util.List;
import java.util.Map;

public final class NativeAd2 extends Ad implements HasDisplayType {
	private int					displayType;
	public String				subtitle;
	public String				headline;
	public int					rank;
	public String				dspName;
	public long					expiryTime;
	public String				sourceUrl;

	public String				secondaryUrl;
	public String				trackingId;
	private String				payload;

	private AdAssetType			creativeType;

	public NativeAd2(String campId, String packageName, String icon, String description, String name, String installs, String size, String recommendMessage, float rate, float storeRating,
			String subtitle, String headline,
			int rank, String dspName, long expiryTime, String sourceUrl, int appType,
			Map creatives, AdAssetType creativeType, int displayType, String secondaryUrl, String trackingId, String payload) {
		super(campId, packageName, icon, description, name, installs, size, recommendMessage, rate, storeRating, creatives, appType);
		this.subtitle = subtitle;
		this.headline = headline;
		this.rank = rank;
		this.dspName = dspName;
		this.expiryTime = expiryTime;
		this.sourceUrl = sourceUrl;
		this.creativeType = creativeType;
		this.displayType = displayType;
		this.secondaryUrl = secondaryUrl;
		this.trackingId = trackingId;
		this.payload = payload;
	}

	@Override
	public int getDisplayType() {
		return displayType;
	}

	/**
	 * Looks up by adAssetType.label; returns null when no creatives exist for that type.
	 */
	public List getCreativesFor(AdAssetType adAssetType) {
		// The creatives map is keyed by the type's label string, so lookups go through label
		// rather than the enum itself, and the stored value is cast to List.
		return (List) getCreatives().get(adAssetType.label);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The base Ad fields must come first because the creator reads them with Ad.CREATOR before
		// any of the fields below.
		super.writeToParcel(out, flags);
		out.writeString(subtitle);
		out.writeString(headline);
		out.writeInt(rank);
		out.writeString(dspName);
		out.writeLong(expiryTime);
		out.writeString(sourceUrl);
		// A null creativeType is written as -1, and the reader passes that to
		// AdAssetType.fromId.
		out.writeInt(creativeType != null ?  creativeType.id : - 1);
		// Any change to this order, or to the types written, must be made in
		// NativeAdCreator.createFromParcel as well. Otherwise every later field is read from the
		// wrong position.
		out.writeInt(displayType);
		out.writeString(secondaryUrl);
		out.writeString(trackingId);
		out.writeString(payload);
	}

	public static final Parcelable.Creator CREATOR = new NativeAdCreator();
}
