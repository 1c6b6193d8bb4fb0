package com.zendalia.wzry.ui.activity.video;

import android.view.View;

import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.framework.recycle.MultiTypeRecyclerAdapter;
import com.zendalia.wzry.listener.AdCloseListener;
import com.zendalia.wzry.listener.CommentItemClickListener;
import com.zendalia.wzry.listener.CommentMoreListener;
import com.zendalia.wzry.listener.ReplyItemClickListener;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.mode.PingLunInfo;
import com.zendalia.wzry.view.PingLunViewHolder;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.List;

/**
 * 视频详情页(VideoTemplateActivity)列表的基础Adapter：绑定评论和广告条目(PingLunInfo)；
 * 子类用addItemType注册自己的头部条目，在convert里绑定，其余条目交给super.convert。
 */
public class BaseVideoAdapter<T extends BaseMode, VH extends BaseViewHolder> extends MultiTypeRecyclerAdapter<T, VH> {
    /** PingLunInfo.getItemType() */
    private static final int PINGLUN_TYPE = 500;

    /** 列表里评论之前的头部条目数，也就是第一条评论的下标，这一条上方显示评论标题 */
    private int headerCount = -1;
    private CommentItemClickListener commentClickListener;
    private ReplyItemClickListener replyClickListener;
    private CommentMoreListener moreClickListener;
    private AdCloseListener adCloseListener;

    public BaseVideoAdapter(List<T> data) {
        super(data);
        // Registers the comment and ad layout under type 500. Subclasses add their own header
        // types after calling super(data).
        addItemType(PINGLUN_TYPE, R.layout.pinglun_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, T item) {
        // Header items belong to the subclass, which binds them in its own convert. This method
        // binds nothing for them.
        if (!(item instanceof PingLunInfo)) {
            return;
        }
        View itemView = holder.getConvertView();
        // 评论条目的ViewHolder只创建一次，保存在条目视图上
        PingLunViewHolder pingLunViewHolder = (PingLunViewHolder) itemView.getTag(R.id.video_pinglun_item);
        // Runs only on the first bind of this row view. updateView looks up the child views once,
        // and later binds reuse the holder from the tag.
        if (pingLunViewHolder == null) {
            pingLunViewHolder = new PingLunViewHolder();
            pingLunViewHolder.updateView(context, itemView);
            itemView.setTag(R.id.video_pinglun_item, pingLunViewHolder);
        }
        // 头部条目数和监听可能在条目创建后才改变，每次绑定都重新交给评论条目
        pingLunViewHolder.setClickPosition(headerCount);
        pingLunViewHolder.setCommentClickListener(commentClickListener);
        pingLunViewHolder.setReplyClickListener(replyClickListener);
        pingLunViewHolder.setMoreClickListener(moreClickListener);
        pingLunViewHolder.setAdCloseListener(adCloseListener);
        // 位置不含头部视图，即数据列表中的下标
        pingLunViewHolder.bindItem(context, holder.getLayoutPosition() - getHeaderLayoutCount(), item);
    }

    /**
     * 设置评论之前的头部条目数
     */
    public void setHeaderCount(int headerCount) {
        // Takes effect on the next bind of each comment row. Rows already on screen keep the old
        // value until they are rebound.
        this.headerCount = headerCount;
    }

    public void setCommentClickListener(CommentItemClickListener listener) {
        this.commentClickListener = listener;
    }

    public void setReplyClickListener(ReplyItemClickListener listener) {
        this.replyClickListener = listener;
    }

    public void setMoreClickListener(CommentMoreListener listener) {
        this.moreClickListener = listener;
    }

    public void setAdCloseListener(AdCloseListener listener) {
        this.adCloseListener = listener;
    }
}
