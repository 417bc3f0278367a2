package com.obrivio;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

/**
 * One ad offer as the app sees it; creatives maps a creative type key to a list of image addresses.
 */
public class Ad implements Parcelable {
	private String	campId;
	private String	packageName;
	private String	icon;
	private String	description;
	private String	name;
	private String	installs;
	private String	size;
	private String	recommendMessage;
	private float	rate;
	private float	storeRating;
	private Map		creatives;
	private int		appType;

	public Ad(String campId, String packageName, String icon, String description, String name, String installs, String size, String recommendMessage, float rate, float storeRating,
			Map creatives, int appType) {
		this.campId = campId;
		this.packageName = packageName;
		this.icon = icon;
		this.description = description;
		this.name = name;
		this.installs = installs;
		this.size = size;
		this.recommendMessage = recommendMessage;
		this.rate = rate;
		this.storeRating = storeRating;
		this.creatives = creatives;
		this.appType = appType;
	}

	public String getCampId() {
		return campId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getIcon() {
		return icon;
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	public String getInstalls() {
		return installs;
	}

	public String getSize() {
		return size;
	}

	public String getRecommendMessage() {
		return recommendMessage;
	}

	public float getRate() {
		return rate;
	}

	public float getStoreRating() {
		return storeRating;
	}

	public Map getCreatives() {
		return creatives;
	}

	public int getAppType() {
		return appType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here is the order CREATOR reads, and NativeAd2 writes its own fields after these.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(campId);
		out.writeString(packageName);
		out.writeString(icon);
		out.writeString(description);
		out.writeString(name);
		out.writeString(installs);
		out.writeString(size);
		out.writeString(recommendMessage);
		out.writeFloat(rate);
		out.writeFloat(storeRating);
		out.writeMap(creatives);
		out.writeInt(appType);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel in) {
			return new Ad(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readFloat(),
					in.readFloat(), in.readHashMap(Ad.class.getClassLoader()), in.readInt());
		}

		@Override
		public Object[] newArray(int size) {
			return new Ad[size];
		}
	};
}
