/*
 * Parcelable holder for a selected index and a selected image count, both starting at 0, so the
 * pair can be passed between Android components.
 */
package com.zendalia.albumlibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *  悬浮标bean
 */
public class IconSelectedBean implements Parcelable {
	/**
	 * 选中的标志位
	 */
	public int selectedIndex = 0;
	/**
	 * 选择的图片数量.
	 */
	public int selectedCount = 0;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the index and then the count; the Parcel constructor must read them in this same
		// order.
		dest.writeInt(this.selectedIndex);
		dest.writeInt(this.selectedCount);
	}

	public IconSelectedBean() {
	}

	public IconSelectedBean(Parcel in) {
		this.selectedIndex = in.readInt();
		this.selectedCount = in.readInt();
	}

	public static final Parcelable.Creator<IconSelectedBean> CREATOR = new Parcelable.Creator<IconSelectedBean>() {
		@Override
		public IconSelectedBean createFromParcel(Parcel source) {
			return new IconSelectedBean(source);
		}

		@Override
		public IconSelectedBean[] newArray(int size) {
			return new IconSelectedBean[size];
		}
	};
}
