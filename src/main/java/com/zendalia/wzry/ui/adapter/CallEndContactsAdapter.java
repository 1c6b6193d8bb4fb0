/*
 * Binds MyContacts into end_call_item rows: icon, name or a placeholder, and number, with the time
 * view hidden. Tapping a row opens the dialer from the top activity. The second text view becomes
 * a cancel button that hands its row's contact to the ItemCancelListener.
 */
package com.zendalia.wzry.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.mode.MyContacts;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.List;

/**
 * 联系人列表
 */

public class CallEndContactsAdapter extends BaseRecycleAdapter<MyContacts,BaseViewHolder> {
    /**
     * Read at click time, so a listener set after rows are bound still gets their taps; while
     * null, cancel taps do nothing.
     */
    private ItemCancelListener cancelListener;

    public CallEndContactsAdapter(List<MyContacts> data) {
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
        if(TextUtils.isEmpty(contacts.name)){
            helper.setText(R.id.tv_end_call_name,"未知");
        }else{
            helper.setText(R.id.tv_end_call_name,contacts.name);
        }
        helper.getConvertView().setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                // Does nothing when AppManager reports no top activity. ACTION_CALL_BUTTON opens
                // the dialer without this contact's number.
                Activity curAct = AppManager.getInstance().getTopActivity();
                if(curAct != null){
                    Intent dialIntent = new Intent();
                    dialIntent.setAction(Intent.ACTION_CALL_BUTTON);
                    curAct.startActivity(dialIntent);
                }
            }
        });

        helper.setText(R.id.tv_end_call_phone,contacts.phone_num);
        TextView tv_add_white = helper.getView(R.id.tv_end_call_set_white);
        // Each bind overwrites this view's text and listener, so a recycled row cancels the
        // contact it currently shows.
        tv_add_white.setText("取消");
        tv_add_white.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cancelListener != null){
                    cancelListener.onItemCancel(contacts);
                }
            }
        });
        // Hidden on every bind, since this list shows no time.
        helper.getView(R.id.tv_end_call_set_time).setVisibility(View.GONE);
    }

    public void setCancelListener(ItemCancelListener cancelListener){
        this.cancelListener = cancelListener;
    }

    public interface ItemCancelListener{
        void onItemCancel(MyContacts contacts);
    }
}
