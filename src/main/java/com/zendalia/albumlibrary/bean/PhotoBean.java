/*
 * Parcelable record of one image: its path, name, date and folder, an ordinal position and a
 * selected flag, so single photos and lists of them can be passed in parcels.
 */
package com.zendalia.albumlibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 照片数据bean
 */
public class PhotoBean implements Parcelable {
	/**
	 * 图片地址
	 */
	public String path;
	/**
	 * 文件名
	 */
	public String name;
	/**
	 * 文件添加日期
	 */
	public String date;

	/**
	 * 唯一标识 遍历后序号
	 */
	public int position;
	/**
	 * 是否被选中
	 */
	public boolean selected = false;
	/**
	 * 所属文件夹名称
	 */
	public String folderName;

	public PhotoBean() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written as position, selected, name, folderName, date, path; the Parcel
		// constructor reads them in the same order, so the two must change together.
		dest.writeInt(this.position);
		// The boolean is stored as one byte, 1 for true; on reading, any nonzero byte comes back
		// as true.
		dest.writeByte(selected ? (byte) 1 : (byte) 0);
		dest.writeString(this.name);
		dest.writeString(this.folderName);
		dest.writeString(this.date);
		dest.writeString(this.path);
	}

	public PhotoBean(Parcel in) {
		this.position = in.readInt();
		this.selected = in.readByte() != 0;
		this.name = in.readString();
		this.folderName = in.readString();
		this.date = in.readString();
		this.path = in.readString();
	}

	public static final Parcelable.Creator<PhotoBean> CREATOR = new Parcelable.Creator<PhotoBean>() {
		@Override
		public PhotoBean createFromParcel(Parcel source) {
			return new PhotoBean(source);
		}

		@Override
		public PhotoBean[] newArray(int size) {
			return new PhotoBean[size];
		}
	};
}
