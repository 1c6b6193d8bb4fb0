/*
 * Plain mutable holder for one equipment display: the length of floor_two and the per-index item
 * arrays in mSparseArray decide which cards EquipmentThreeFloorLayout shows, and toString prints
 * every field, including the contents of floor_two.
 */
package com.zendalia.wzry.ui.view.equip_dialog;

import android.util.SparseArray;

import java.util.Arrays;

public class EquipBean {
    public int floor_num = 1;
    public int floor_two_num = 0;
    public EquipItem floor_one;
    public EquipItem[] floor_two;
    public SparseArray<EquipItem[]> mSparseArray;

    @Override
    public String toString() {
        return "EquipBean{" +
                "floor_num=" + floor_num +
                ", floor_two_num=" + floor_two_num +
                ", floor_one=" + floor_one +
                ", floor_two=" + Arrays.toString(floor_two) +
                ", mSparseArray=" + mSparseArray +
                '}';
    }
}
