/*
 * One contact with a time, name, phone list, single phone string, a Bitmap icon and pinyin. phones
 * starts empty, and toString prints icon through its own toString and omits pinyin.
 */
package com.zendalia.wzry.mode;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class MyContacts {
    public long ctime;
    public String name;
    public ArrayList<String> phones = new ArrayList<>();
    public String phone_num;
    public Bitmap icon;
    public String pinyin;
    @Override
    public String toString() {
        return "MyContacts{" +
                "ctime=" + ctime +
                ", name='" + name + '\'' +
                ", phones=" + phones +
                ", phone_num='" + phone_num + '\'' +
                ", icon=" + icon +
                '}';
    }
}
