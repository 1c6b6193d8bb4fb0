package com.zendalia.wzry.button3.chatreal;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zendalia.wzry.button3.model.ChatListBean;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.tmgp.sgame.gl.wx.R;

/**
 * 帖子列表的一行帖子：作者、时间、标题、话题、正文、第一张图和评论数
 */
public class ChatListItem {

    /** 点了列表的第几条 */
    public interface Listener {
        void onItemClick(int position);
    }

    public static void bind(BaseViewHolder holder, ChatListBean.ChatListPost post) {
        holder.setText(R.id.tv_chat_item_name, post.name);
        holder.setText(R.id.tv_chat_item_time, post.time);
        holder.setText(R.id.tv_chat_item_title, post.title);
        holder.setText(R.id.tv_chat_item_content, post.content);
        holder.setText(R.id.tv_chat_item_comment, post.commentCount);
        View topic = holder.getView(R.id.tv_chat_item_topic);
        // The topic is hidden when empty.
        topic.setVisibility(TextUtils.isEmpty(post.topic) ? View.GONE : View.VISIBLE);
        holder.setText(R.id.tv_chat_item_topic, "#" + post.topic + "#");
        ImageView icon = holder.getView(R.id.iv_chat_item_icon);
        ImageLoader.loadCircleImage(icon.getContext(), post.icon, icon);
        ImageView image = holder.getView(R.id.iv_chat_item_image);
        // Only the first image is shown; the image view is hidden when there are none.
        if (post.images == null || post.images.isEmpty()) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(image.getContext(), post.images.get(0), image);
        }
    }
}
