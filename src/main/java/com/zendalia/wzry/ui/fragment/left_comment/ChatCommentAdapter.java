package com.zendalia.wzry.ui.fragment.left_comment;

import android.view.View;

import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.mode.VideoListBean;
import com.zendalia.wzry.utils.DateUtil;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.List;

/**
 * 我的论坛评论的一行：帖子标题、评论内容、时间和赞数，点赞数交给列表页（ThumbsUpHelper.OnThumbsUpListener）
 */
public class ChatCommentAdapter extends BaseRecycleAdapter<VideoListBean.VideoList, BaseViewHolder> {

    private final ThumbsUpHelper.OnThumbsUpListener listener;

    public ChatCommentAdapter(List<VideoListBean.VideoList> data, ThumbsUpHelper.OnThumbsUpListener listener) {
        super(R.layout.user_comment_item, data);
        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final VideoListBean.VideoList item) {
        holder.setText(R.id.tv_user_comment_title, item.title);
        holder.setText(R.id.tv_user_comment_content, item.content);
        holder.setText(R.id.tv_user_comment_time, DateUtil.formatRelativeTime(Long.parseLong(item.ctime), System.currentTimeMillis()));
        View thumbs = holder.getView(R.id.tv_user_comment_thumbs);
        thumbs.setVisibility(View.VISIBLE);
        // Only "1" marks the comment as already liked.
        thumbs.setSelected("1".equals(item.is_thums_up));
        holder.setText(R.id.tv_user_comment_thumbs, item.thumbs_up);
        thumbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A thumbs_up value that is not a number is passed on as 0.
                int count = 0;
                try {
                    count = Integer.parseInt(item.thumbs_up);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The position is read at click time and has the header rows taken off, so it
                // indexes the data list even after rows have moved.
                listener.onThumbChanged(holder.getAdapterPosition() - getHeaderLayoutCount(), item.is_thums_up, count);
            }
        });
    }
}
