package com.zendalia.wzry.button3.chatreal;

import android.view.View;

import com.zendalia.wzry.button3.model.ChatListBean;
import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.mode.BaseMode;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;

/**
 * 帖子列表：置顶信息行和帖子行，点一行交给列表页（ChatListItem.Listener）
 */
public class ChatListAdapter extends BaseRecycleAdapter<BaseMode, BaseViewHolder> {

    private final ChatListItem.Listener listener;

    public ChatListAdapter(ArrayList<BaseMode> data, ChatListItem.Listener listener) {
        super(data);
        this.listener = listener;
    }

    @Override
    protected int getDefItemViewType(int position) {
        return data.get(position).getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Type 100 gets the information layout; every other type gets the post layout.
        return viewType == 100 ? R.layout.chat_list_information_item : R.layout.chat_list_post_item;
    }

    @Override
    protected void convert(final BaseViewHolder holder, BaseMode item) {
        if (item instanceof ChatListBean.ChatListInformation) {
            holder.setText(R.id.tv_chat_item_info, ((ChatListBean.ChatListInformation) item).showText);
        } else if (item instanceof ChatListBean.ChatListPost) {
            ChatListItem.bind(holder, (ChatListBean.ChatListPost) item);
        }
        // A new listener is set on each bind, replacing the one from the row's previous item.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it stays correct after rows shift.
                // Headers are subtracted so it indexes the data list.
                listener.onItemClick(holder.getAdapterPosition() - getHeaderLayoutCount());
            }
        });
    }
}
