/*
 * Carries a list of Data entries and an error_code across Android Parcels, with each Data holding
 * an id, a type and an Attributes that has a name, a slug and a boolean. Each of the three classes
 * writes its fields in one order in writeToParcel and reads them back in that order in its Parcel
 * constructor, and its CREATOR calls that constructor. Nesting goes through writeList and
 * writeParcelable, which record each element's class, so reading needs the nested class's loader.
 */
package com.zendalia.wzry.button3.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ChatTagsBean implements Parcelable {

	public ArrayList<Data> data;
	public String error_code;

	public static class Data implements Parcelable {

		public Attributes attributes;
		public String id;
		public String type;

		@Override
		public String toString() {
			// Appending CREATOR prints the anonymous creator object's default string, not any Data
			// fields.
			return "Data{" +
					"attributes=" + attributes +
					", id='" + id + '\'' +
					", type='" + type + '\'' +
					", CREATOR=" + CREATOR +
					'}';
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeParcelable(this.attributes, flags);
			dest.writeString(this.id);
			dest.writeString(this.type);
		}

		public Data() {
		}

		public Data(Parcel in) {
			// A null attributes written by writeParcelable reads back as null here.
			this.attributes = in.readParcelable(Attributes.class.getClassLoader());
			this.id = in.readString();
			this.type = in.readString();
		}

		public static final Creator<Data> CREATOR = new Creator<Data>() {
			@Override
			public Data createFromParcel(Parcel source) {
				return new Data(source);
			}

			@Override
			public Data[] newArray(int size) {
				return new Data[size];
			}
		};
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(this.data);
		dest.writeString(this.error_code);
	}

	public ChatTagsBean() {
	}

	public ChatTagsBean(Parcel in) {

		// readList adds into an existing list instead of returning one, so the list must exist
		// first; a null list written by writeList comes back as an empty one.
		this.data = new ArrayList<>();
		in.readList(this.data, Data.class.getClassLoader());
		this.error_code = in.readString();
	}

	public static final Creator<ChatTagsBean> CREATOR = new Creator<ChatTagsBean>() {
		@Override
		public ChatTagsBean createFromParcel(Parcel source) {
			return new ChatTagsBean(source);
		}

		@Override
		public ChatTagsBean[] newArray(int size) {
			return new ChatTagsBean[size];
		}
	};

	public static class Attributes implements Parcelable {

		public String name;
		public String slug;
		public boolean canStartDiscussion;

		@Override
		public String toString() {
			return "Attributes{" +
					"name='" + name + '\'' +
					", slug='" + slug + '\'' +
					", canStartDiscussion=" + canStartDiscussion +
					'}';
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// name, slug, then canStartDiscussion; Attributes(Parcel) reads them back in the same order.
			dest.writeString(this.name);
			dest.writeString(this.slug);
			// The boolean travels as a byte, 1 or 0, and the reader treats any non-zero byte as
			// true.
			dest.writeByte(this.canStartDiscussion ? (byte) 1 : (byte) 0);
		}

		public Attributes() {
		}

		public Attributes(Parcel in) {
			this.name = in.readString();
			this.slug = in.readString();
			this.canStartDiscussion = in.readByte() != 0;
		}

		public static final Creator<Attributes> CREATOR = new Creator<Attributes>() {
			@Override
			public Attributes createFromParcel(Parcel source) {
				return new Attributes(source);
			}

			@Override
			public Attributes[] newArray(int size) {
				return new Attributes[size];
			}
		};
	}
}
