/*
 * Binds MyContacts into end_call_item rows with icon, name or placeholder, number, and a time when
 * ctime is positive. A row tap opens the dialer with the contact's number filled in. The second
 * text view adds the contact to the whitelist through WhiteListDao unless a matching number is
 * already stored, and reports the result with a toast.
 */
package com.zendalia.wzry.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.databases.WhiteListDao;
import com.zendalia.wzry.mode.MyContacts;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.utils.DateUtil;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.List;

public class DialContactsAdapter extends BaseRecycleAdapter<MyContacts,BaseViewHolder> {
    public DialContactsAdapter(List<MyContacts> data) {
        super(R.layout.end_call_item,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MyContacts contacts) {

        ImageView iv_icon = helper.getView(R.id.end_call_icon);
        if(contacts.icon != null){
            iv_icon.setImageBitmap(contacts.icon);
        }else{
            iv_icon.setImageResource(R.drawable.end_default_icon);
        }
        // A null or empty name shows the placeholder text.
        if(TextUtils.isEmpty(contacts.name)){
            helper.setText(R.id.tv_end_call_name,"未知");
        }else if(!TextUtils.isEmpty(contacts.name)){
            helper.setText(R.id.tv_end_call_name,contacts.name);
        }
        helper.getConvertView().setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                Activity curAct = AppManager.getInstance().getTopActivity();
                // Nothing happens when AppManager reports no top activity.
                if(curAct != null){
                    // Opens the dialer with the contact's number filled in.
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contacts.phone_num));
                    dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    curAct.startActivity(dialIntent);
                }
            }
        });

        // An empty number is written as blank text so a recycled row drops the previous number.
        if(!TextUtils.isEmpty(contacts.phone_num)){
            helper.setText(R.id.tv_end_call_phone,contacts.phone_num);
        }else{
            helper.setText(R.id.tv_end_call_phone,"");
        }

        TextView tv_white = helper.getView(R.id.tv_end_call_set_white);
        tv_white.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                // The number is looked up first; the contact is inserted only when no stored entry
                // has exactly the same number, so tapping twice adds it once.
                MyContacts whiteContacts = WhiteListDao.getInstance().queryByPhone(contacts.phone_num);
                if(whiteContacts != null && whiteContacts.phone_num.equals(contacts.phone_num)){
                    ToastUtils.showToast("白名单包含这个号码了!");
                }else{
                    WhiteListDao.getInstance().insertContact(contacts);
                    ToastUtils.showToast("设置白名单成功");
                }
            }
        });
        // Formatted as month-day hour:minute; a ctime of 0 or less leaves the view's text
        // unchanged.
        if(contacts.ctime > 0){
            helper.setText(R.id.tv_end_call_set_time, DateUtil.formatMillis(contacts.ctime,"MM-dd HH:mm"));
        }
    }
}
