package com.mw.nice.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Wallpaper implements Parcelable {
	public String url;
	public String previewUrl;
	public String localPath;

	public Wallpaper() {

	}

	private Wallpaper(Parcel in) {
		url = in.readString();
		previewUrl = in.readString();
		localPath = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(previewUrl);
		dest.writeString(localPath);
	}

	public static final Parcelable.Creator<Wallpaper> CREATOR = new Parcelable.Creator<Wallpaper>() {
		public Wallpaper createFromParcel(Parcel in) {
			return new Wallpaper(in);
		}

		public Wallpaper[] newArray(int size) {
			return new Wallpaper[size];
		}
	};
}
