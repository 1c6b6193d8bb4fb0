/*
 * One content item shown as a list row. It extends BaseMode with view type "message_item" and item
 * type 300, and implements Parcelable so it can be sent through an Android Parcel. writeToParcel
 * writes the string, list, long and boolean fields in one fixed order, and the Parcel constructor
 * reads them back in exactly that order. CREATOR hands that constructor to Android, and toString
 * prints every field.
 */
package com.zendalia.wzry.mode;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MessageMode extends BaseMode implements Parcelable {
    public MessageMode() {
    }


    public String cover;
    public String detail_id;
    public String title;
    public String description;
    public String show_type;
    public String video_url;
    public ArrayList<String> thumb_img;
    public String show_tags_type;
    public String tags_id;
    public String tags_name;
    public String keyword_id;
    public String keyword_name;
    public String module_type;
    public String is_top;
    public long ctime;
    public boolean isVisLine;
    public boolean isOuterUrl = false;
    public String outerUrl;
    public boolean isSplash;

    @Override
    public String getViewType() {
        return "message_item";
    }

    @Override
    public int getItemType() {
        return 300;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the declaration order, with detail_id before cover. A
        // Parcel holds no field names, so all that matters is that the constructor reads the same
        // sequence.
        dest.writeString(this.detail_id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.show_type);
        dest.writeString(this.cover);
        dest.writeString(this.video_url);
        // writeStringList writes a length and then each string. A null list is written with a
        // length of -1 and comes back as null from createStringArrayList.
        dest.writeStringList(this.thumb_img);
        dest.writeString(this.show_tags_type);
        dest.writeString(this.tags_id);
        dest.writeString(this.tags_name);
        dest.writeString(this.keyword_id);
        dest.writeString(this.keyword_name);
        dest.writeString(this.module_type);
        dest.writeString(this.is_top);
        dest.writeLong(this.ctime);
        // Each boolean goes out as one byte, 1 for true and 0 for false; isVisLine true and
        // isOuterUrl false give the bytes 1 then 0.
        dest.writeByte(this.isVisLine ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isOuterUrl ? (byte) 1 : (byte) 0);
        dest.writeString(this.outerUrl);
        dest.writeByte(this.isSplash ? (byte) 1 : (byte) 0);
    }

    /**
     * Every read must match writeToParcel in position and type. Inserting a field in only one of
     * the two methods shifts all later values, so readLong for ctime would consume bytes that
     * belong to other fields.
     */
    protected MessageMode(Parcel in) {
        this.detail_id = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.show_type = in.readString();
        this.cover = in.readString();
        this.video_url = in.readString();
        this.thumb_img = in.createStringArrayList();
        this.show_tags_type = in.readString();
        this.tags_id = in.readString();
        this.tags_name = in.readString();
        this.keyword_id = in.readString();
        this.keyword_name = in.readString();
        this.module_type = in.readString();
        this.is_top = in.readString();
        this.ctime = in.readLong();
        // Any nonzero byte reads as true, which matches the 1/0 encoding written above.
        this.isVisLine = in.readByte() != 0;
        this.isOuterUrl = in.readByte() != 0;
        this.outerUrl = in.readString();
        this.isSplash = in.readByte() != 0;
    }

    /**
     * Android looks up a public static final field named CREATOR when unparcelling, so its name
     * and modifiers must stay as they are.
     */
    public static final Creator<MessageMode> CREATOR = new Creator<MessageMode>() {
        @Override
        public MessageMode createFromParcel(Parcel source) {
            return new MessageMode(source);
        }

        @Override
        public MessageMode[] newArray(int size) {
            return new MessageMode[size];
        }
    };

    @Override
    public String toString() {
        return "MessageMode{" +
                "cover='" + cover + '\'' +
                ", detail_id='" + detail_id + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", show_type='" + show_type + '\'' +
                ", video_url='" + video_url + '\'' +
                ", thumb_img=" + thumb_img +
                ", show_tags_type='" + show_tags_type + '\'' +
                ", tags_id='" + tags_id + '\'' +
                ", tags_name='" + tags_name + '\'' +
                ", keyword_id='" + keyword_id + '\'' +
                ", keyword_name='" + keyword_name + '\'' +
                ", module_type='" + module_type + '\'' +
                ", is_top='" + is_top + '\'' +
                ", ctime=" + ctime +
                ", isVisLine=" + isVisLine +
                ", isOuterUrl=" + isOuterUrl +
                ", outerUrl='" + outerUrl + '\'' +
                ", isSplash=" + isSplash +
                '}';
    }
}
