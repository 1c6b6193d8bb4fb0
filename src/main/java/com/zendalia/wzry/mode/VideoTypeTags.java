/*
 * Parcelable pair of a type string and a string list, so instances can be put into Android intents
 * and bundles.
 */
package com.zendalia.wzry.mode;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VideoTypeTags implements Parcelable {
    public String type;
    public ArrayList<String> list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(type);
        dest.writeStringList(list);
    }

    /**
     * Reads in the order writeToParcel wrote; createStringArrayList builds a new list, or gives
     * null if a null list was written.
     */
    protected VideoTypeTags(Parcel parcel) {
        type = parcel.readString();
        list = parcel.createStringArrayList();
    }

    public VideoTypeTags() {
    }

    /**
     * Android's unmarshalling looks this field up by name; both interface methods just delegate to
     * the two helpers below.
     */
    public static final Parcelable.Creator<VideoTypeTags> CREATOR = new Parcelable.Creator<VideoTypeTags>() {
        @Override
        public VideoTypeTags createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public VideoTypeTags[] newArray(int size) {
            return newTagsArray(size);
        }

        public VideoTypeTags readFromParcel(Parcel source) {
            return new VideoTypeTags(source);
        }

        public VideoTypeTags[] newTagsArray(int size) {
            return new VideoTypeTags[size];
        }
    };
}
