/*
 * Ringtone entry filled by ContentLoader; it is Parcelable so it can travel in intents and
 * bundles.
 */
package com.mw.nice.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Ringtone implements Parcelable{
	public String url;
	public String localPath;
	public String name;
	public String sizeLabel;
	public int status = 0;
	public Ringtone() {
		
	}
	/**
	 * Reads fields in the exact order writeToParcel writes them. localPath is not in the parcel,
	 * so a copy rebuilt here has a null localPath.
	 */
	private Ringtone(Parcel in) {
		url = in.readString();
		name = in.readString();
		sizeLabel = in.readString();
		status = in.readInt();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(name);
		dest.writeString(sizeLabel);
		dest.writeInt(status);
	}
	public static final Parcelable.Creator<Ringtone> CREATOR = new Parcelable.Creator<Ringtone>() {
		public Ringtone createFromParcel(Parcel in) {
			return new Ringtone(in);
		}

		public Ringtone[] newArray(int size) {
			return new Ringtone[size];
		}
	};
}
