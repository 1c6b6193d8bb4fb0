/*
 * Holds a hero list plus six per-category lists of HeroListItem, and lets the hero list and its
 * items travel through an Android Parcel. Each item writes its five fields in a fixed order, and
 * its Parcel constructor reads them back in that same order. The outer writeToParcel writes list
 * as a typed list, and the outer constructor rebuilds it through HeroListItem.CREATOR.
 */
package com.zendalia.wzry.mode;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HeroListBean  implements Parcelable {

    public ArrayList<HeroListItem> list;
    /**
     * The six category lists start empty and are never written to the parcel, so an unparcelled
     * bean has them empty again whatever they held before.
     */
    public  ArrayList<HeroListItem> zhanshi_list=new ArrayList<>();
    public  ArrayList<HeroListItem> fashi_list=new ArrayList<>();
    public  ArrayList<HeroListItem> tanke_list=new ArrayList<>();
    public  ArrayList<HeroListItem> cike_list=new ArrayList<>();
    public  ArrayList<HeroListItem> sheshou_list=new ArrayList<>();
    public  ArrayList<HeroListItem> fuzhu_list=new ArrayList<>();


    public static class HeroListItem implements Parcelable {
        public String hero_id;

        public String name;

        public String cover;

        public String tags;

        public ArrayList<String> type;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.hero_id);
            dest.writeString(this.name);
            dest.writeString(this.cover);
            dest.writeString(this.tags);
            dest.writeStringList(this.type);
        }

        public HeroListItem() {
        }

        /**
         * Reads must mirror writeToParcel field for field. Adding a field means adding it at the
         * same position in both methods, or every later string shifts into the wrong field.
         */
        protected HeroListItem(Parcel in) {
            this.hero_id = in.readString();
            this.name = in.readString();
            this.cover = in.readString();
            this.tags = in.readString();
            this.type = in.createStringArrayList();
        }

        public static final Creator<HeroListItem> CREATOR = new Creator<HeroListItem>() {
            @Override
            public HeroListItem createFromParcel(Parcel source) {
                return new HeroListItem(source);
            }

            @Override
            public HeroListItem[] newArray(int size) {
                return new HeroListItem[size];
            }
        };
    }
    public HeroListBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.list);
    }

    protected HeroListBean(Parcel in) {
        // A null list written by writeTypedList is recorded with a length of -1 and comes back
        // here as null rather than as an empty list.
        this.list = in.createTypedArrayList(HeroListItem.CREATOR);
    }

    public static final Creator<HeroListBean> CREATOR = new Creator<HeroListBean>() {
        @Override
        public HeroListBean createFromParcel(Parcel source) {
            return new HeroListBean(source);
        }

        @Override
        public HeroListBean[] newArray(int size) {
            return new HeroListBean[size];
        }
    };
}
