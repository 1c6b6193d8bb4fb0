package com.zendalia.wzry.intercept;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.zendalia.wzry.mode.MyContacts;
import com.zendalia.wzry.utils.PinyinUtils;

import java.util.ArrayList;

/**
 * 读取手机联系人：姓名、号码和拼音首字母（不是字母的为"#"）
 */
public class ContactsReader {

    /**
     * Each phone-number row becomes one entry, so a contact with two numbers appears twice. Any
     * exception stops reading and returns the entries read so far; the result is never null.
     */
    public static ArrayList<MyContacts> readContacts(Context context) {
        ArrayList<MyContacts> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                    new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                MyContacts contact = new MyContacts();
                contact.name = cursor.getString(0);
                // 去掉空格和横线，与来电号码的写法一致
                contact.phone_num = cursor.getString(1).replaceAll("[\\s-]", "");
                String initials = PinyinUtils.toInitials(contact.name);
                // The first initial counts only when it is an uppercase Latin letter; anything
                // else, including lowercase letters or digits, goes under "#".
                contact.pinyin = initials.matches("[A-Z].*") ? initials.substring(0, 1) : "#";
                list.add(contact);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
