/*
 * Parcelable pair of photo lists, all photos and the selected ones, so both can be handed across
 * in one parcel.
 */
package com.zendalia.albumlibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 *   Activity间数据传输载体
 */
public class PhotoData implements Parcelable {
	public PhotoData(ArrayList<PhotoBean> photos,ArrayList<PhotoBean> selectedPhotos){
		this.photos =photos;
		this.selectedPhotos=selectedPhotos;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each list is written as a typed list of PhotoBean; a null list is written as a marker
		// and reads back as null, and an empty list reads back as empty.
		dest.writeTypedList(this.photos);
		dest.writeTypedList(this.selectedPhotos);
	}

	public ArrayList<PhotoBean> photos;

	public ArrayList<PhotoBean> selectedPhotos;

	public PhotoData(Parcel in) {
		this.photos = in.createTypedArrayList(PhotoBean.CREATOR);
		this.selectedPhotos = in.createTypedArrayList(PhotoBean.CREATOR);
	}

	public static final Parcelable.Creator<PhotoData> CREATOR = new Parcelable.Creator<PhotoData>() {
		@Override
		public PhotoData createFromParcel(Parcel source) {
			return new PhotoData(source);
		}

		@Override
		public PhotoData[] newArray(int size) {
			return new PhotoData[size];
		}
	};


}
