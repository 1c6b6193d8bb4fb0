/*
 * Parcelable equipment item with id, icon, name, price and a string type list, written and read as
 * five entries in one fixed order.
 */
package com.zendalia.wzry.mode;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EquipmenItem implements Parcelable {

    public String equip_id;
    public String icon;
    public String name;
    public String price;
    public ArrayList<String> type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.equip_id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.price);
        dest.writeStringList(this.type);
    }

    public EquipmenItem() {
    }

    protected EquipmenItem(Parcel in) {
        this.equip_id = in.readString();
        this.name = in.readString();
        this.icon = in.readString();
        this.price = in.readString();
        // Pairs with writeStringList above.
        this.type = in.createStringArrayList();
    }

    /**
     * EquipmentBean rebuilds these items through readList with this class's loader.
     */
    public static final Parcelable.Creator<EquipmenItem> CREATOR = new Parcelable.Creator<EquipmenItem>() {
        @Override
        public EquipmenItem createFromParcel(Parcel source) {
            return new EquipmenItem(source);
        }

        @Override
        public EquipmenItem[] newArray(int size) {
            return new EquipmenItem[size];
        }
    };
}
