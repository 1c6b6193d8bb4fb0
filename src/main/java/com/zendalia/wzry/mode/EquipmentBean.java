/*
 * Parcelable bundle of seven EquipmenItem lists: list plus type1 through type6. writeToParcel
 * writes them with writeList in field order, and the Parcel constructor reads them back in that
 * order, each into a newly allocated ArrayList.
 */
package com.zendalia.wzry.mode;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EquipmentBean implements Parcelable {

    /**
     * Unlike type1 to type6, list has no initializer, so it is null after the no-arg constructor.
     */
    public ArrayList<EquipmenItem> list;
    public ArrayList<EquipmenItem> type1 = new ArrayList<EquipmenItem>() ;
    public ArrayList<EquipmenItem> type2 = new ArrayList<EquipmenItem>() ;
    public ArrayList<EquipmenItem> type3 = new ArrayList<EquipmenItem>() ;
    public ArrayList<EquipmenItem> type4 = new ArrayList<EquipmenItem>() ;
    public ArrayList<EquipmenItem> type5 = new ArrayList<EquipmenItem>() ;
    public ArrayList<EquipmenItem> type6 = new ArrayList<EquipmenItem>() ;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.list);
        dest.writeList(this.type1);
        dest.writeList(this.type2);
        dest.writeList(this.type3);
        dest.writeList(this.type4);
        dest.writeList(this.type5);
        dest.writeList(this.type6);
    }

    public EquipmentBean() {
    }

    /**
     * Reading type2 before type1 would put each list's items in the other field. Every list field
     * is reassigned here, so none is null afterwards.
     */
    protected EquipmentBean(Parcel in) {
        this.list = new ArrayList<EquipmenItem>();
        in.readList(this.list, EquipmenItem.class.getClassLoader());
        this.type1 = new ArrayList<EquipmenItem>();
        in.readList(this.type1, EquipmenItem.class.getClassLoader());
        this.type2 = new ArrayList<EquipmenItem>();
        in.readList(this.type2, EquipmenItem.class.getClassLoader());
        this.type3 = new ArrayList<EquipmenItem>();
        in.readList(this.type3, EquipmenItem.class.getClassLoader());
        this.type4 = new ArrayList<EquipmenItem>();
        in.readList(this.type4, EquipmenItem.class.getClassLoader());
        this.type5 = new ArrayList<EquipmenItem>();
        in.readList(this.type5, EquipmenItem.class.getClassLoader());
        this.type6 = new ArrayList<EquipmenItem>();
        in.readList(this.type6, EquipmenItem.class.getClassLoader());
    }

    /**
     * newArray returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<EquipmentBean> CREATOR = new Parcelable.Creator<EquipmentBean>() {
        @Override
        public EquipmentBean createFromParcel(Parcel source) {
            return new EquipmentBean(source);
        }

        @Override
        public EquipmentBean[] newArray(int size) {
            return new EquipmentBean[size];
        }
    };
}
