/*
 * Rebuilds NativeAd2 instances from a Parcel, reading the fields in the same order that
 * NativeAd2.writeToParcel writes them.
 */
package com.obrivio.impl.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obrivio.Ad;
import com.obrivio.impl.core.AdAssetType;

final class NativeAdCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		// Reads the base Ad part first, then passes its values into the NativeAd2 constructor
		// instead of keeping the temporary Ad.
		Ad metadata = (Ad) Ad.CREATOR.createFromParcel(in);
		String subtitle = in.readString();
		String headline = in.readString();
		int rank = in.readInt();
		String dspName = in.readString();
		long expiryTime = in.readLong();
		String sourceUrl = in.readString();
		AdAssetType creativeType = AdAssetType.fromId(in.readInt());
		int displayType = in.readInt();
		String secondaryUrl = in.readString();
		String trackingId = in.readString();
		String payload = in.readString();

		return new NativeAd2(metadata.getCampId(), metadata.getPackageName(), metadata.getIcon(), metadata.getDescription(), metadata.getName(), metadata.getInstalls(), metadata.getSize(), metadata.getRecommendMessage(), metadata.getRate(), metadata.getStoreRating(), subtitle, headline,
				rank, dspName, expiryTime, sourceUrl, metadata.getAppType(), metadata.getCreatives(), creativeType, displayType, secondaryUrl, trackingId, payload);
	}

	@Override
	public Object[] newArray(int size) {
		// The array is typed NativeAd2[], so callers can cast the result to that element type.
		return new NativeAd2[size];
	}

}
