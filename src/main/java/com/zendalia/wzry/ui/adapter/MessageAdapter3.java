package com.zendalia.wzry.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.mode.MessageMode;
import com.zendalia.wzry.ui.view.MessageItemView;

import java.util.ArrayList;

/**
 * List adapter that reuses one MessageItemView per row through the row view's tag. setMode gives
 * every row its source type, and enableEditMode switches every row to detail mode.
 */
public class MessageAdapter3 extends BaseAdapter {
    private ArrayList<MessageMode> messages;
    private Activity activity;
    private int mode;
    private boolean detailMode;

    public MessageAdapter3(ArrayList<MessageMode> messages, Activity activity) {
        this.messages = messages;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // messages must not be null. It is read on every call, so call notifyDataSetChanged after
        // changing it.
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed placeholders, so callers cannot look rows up by item
        // or id.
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
            // The item view is built with the activity, but its view is inflated from the
            // application context.
            view = new MessageItemView(activity);
            // Source type and detail mode are applied only when a row is created. Rows created
            // before setMode or enableEditMode keep their old settings when recycled.
            view.setSourceType(mode);
            if (detailMode) {
                view.enableDetailMode();
            }
            // The tag is how a recycled row finds its MessageItemView again.
            convertView = view.createView(MyApplication.getMyContext());
            convertView.setTag(view);
        } else {
            view = (MessageItemView) convertView.getTag();
        }
        // bind runs on every call, both fresh and recycled, so each row reflects its current
        // message.
        view.bindItem(parent.getContext(), position, messages.get(position));
        return convertView;
    }

    /**
     * Source type passed to each row (MessageItemView.setSourceType); set before setAdapter.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Rows created from now on show in detail mode; set before setAdapter.
     */
    public void enableEditMode() {
        this.detailMode = true;
    }

}
