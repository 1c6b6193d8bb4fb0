package com.zendalia.wzry.ui.fragment.left_comment;

import android.text.TextUtils;
import android.view.View;

import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.mode.MePingLunBean;
import com.zendalia.wzry.utils.DateUtil;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;

/**
 * 我的评论的一行：评论所在的文章/英雄、评论内容、时间，回复别人时还有被回复的内容
 */
public class UserCommentAdapter extends BaseRecycleAdapter<MePingLunBean.MePingLunInfo, BaseViewHolder> {

    public UserCommentAdapter(ArrayList<MePingLunBean.MePingLunInfo> data) {
        super(R.layout.user_comment_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MePingLunBean.MePingLunInfo item) {
        holder.setText(R.id.tv_user_comment_title, item.module_title);
        holder.setText(R.id.tv_user_comment_content, item.content);
        // ctime must be in the same unit as System.currentTimeMillis().
        holder.setText(R.id.tv_user_comment_time, DateUtil.formatRelativeTime(item.ctime, System.currentTimeMillis()));
        // A non-empty been_content marks a reply, and only then is the replied-to line shown.
        boolean reply = !TextUtils.isEmpty(item.been_content);
        holder.getView(R.id.tv_user_comment_been).setVisibility(reply ? View.VISIBLE : View.GONE);
        // The text is reset to empty when the line is hidden, so a recycled row shows no old
        // reply.
        holder.setText(R.id.tv_user_comment_been, reply ? item.been_user_name + "：" + item.been_content : "");
    }
}
