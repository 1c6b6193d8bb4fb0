/*
 * Lists MessageMode items, each row drawn and bound by a MessageItemView kept in the row view's
 * tag so recycled rows reuse it.
 */
package com.zendalia.wzry.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.mode.MessageMode;
import com.zendalia.wzry.ui.view.MessageItemView;

import java.util.ArrayList;

//消息中心列表适配器
public class MessageListAdapter extends BaseAdapter {
    private ArrayList<MessageMode> messages;
    private Activity activity;

    public MessageListAdapter(ArrayList<MessageMode> messages, Activity activity) {
        this.messages = messages;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Reads the list live, so messages must be non-null and its current size is the row count.
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem always returns null and getItemId always 0, so rows carry no item or id to list
        // callbacks.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageItemView view;
        if (convertView == null) {
            view = new MessageItemView(activity);
            // The row is built with the application context, while binding gets the parent's
            // context.
            convertView = view.createView(MyApplication.getMyContext());
            convertView.setTag(view);
        } else {
            view = (MessageItemView) convertView.getTag();
        }
        view.bindItem(parent.getContext(), position, messages.get(position));
        return convertView;
    }
}
