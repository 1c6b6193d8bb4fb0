package com.zendalia.wzry.ui.adapter;

import android.app.Activity;
import android.view.View;

import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.framework.recycle.MultiTypeRecyclerAdapter;
import com.zendalia.wzry.framework.view.ViewCreator;
import com.zendalia.wzry.listener.AdCloseListener;
import com.zendalia.wzry.listener.CommentItemClickListener;
import com.zendalia.wzry.listener.CommentMoreListener;
import com.zendalia.wzry.listener.ReplyItemClickListener;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.ui.view.MessageItemView;
import com.zendalia.wzry.ui.view.VideoDetailView;
import com.zendalia.wzry.view.PingLunViewHolder;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.List;

/**
 * 视频详情页列表适配器：依次显示视频信息(VideoItemBean)、相关推荐(MessageMode)、评论和广告(PingLunInfo)。
 * index 是第一条评论在列表中的位置，这一条评论上方显示评论标题；-1 表示不显示标题。
 */
public class VideoDetailAdapter extends MultiTypeRecyclerAdapter<BaseMode, BaseViewHolder> {

    /**
     * Must equal the values each item's getItemType returns, because convert picks the creator by
     * item.getItemType(). 500 is the same comment type as in BaseVideoAdapter.
     */
    private static final int VIEW_TYPE_VIDEO_INFO = 100;
    private static final int VIEW_TYPE_RELATED = 300;
    private static final int VIEW_TYPE_PINGLUN = 500;

    private Activity activity;

    private int index = -1;

    private CommentItemClickListener commentItemClickListener;
    private ReplyItemClickListener replyItemClickListener;
    private CommentMoreListener commentMoreListener;
    private AdCloseListener adCloseListener;

    public VideoDetailAdapter(List<BaseMode> list, Activity activity) {
        super(list);
        addItemType(VIEW_TYPE_VIDEO_INFO, R.layout.video_detail_header_item);
        addItemType(VIEW_TYPE_RELATED, R.layout.message_item);
        addItemType(VIEW_TYPE_PINGLUN, R.layout.pinglun_layout);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, BaseMode item) {
        View itemView = holder.getConvertView();
        // 每种条目的 ViewCreator 只创建一次，保存在条目视图上
        ViewCreator creator = (ViewCreator) itemView.getTag(R.id.video_detail_item_creator);
        if (creator == null) {
            // The creator comes from the type of the first item bound to this view, so the view
            // must only be reused for items of that same type.
            creator = createItemView(item.getItemType());
            // For an unknown type the row stays unbound and untagged, so the next bind tries
            // again.
            if (creator == null) return;
            creator.updateView(context, itemView);
            itemView.setTag(R.id.video_detail_item_creator, creator);
        }
        if (creator instanceof PingLunViewHolder) {
            // 评论起始位置和监听可能在条目创建后才设置，每次绑定都重新交给评论条目
            PingLunViewHolder pingLunViewHolder = (PingLunViewHolder) creator;
            // index is -1 until setIndex is called, which shows no comment title.
            pingLunViewHolder.setClickPosition(index);
            pingLunViewHolder.setCommentClickListener(commentItemClickListener);
            pingLunViewHolder.setReplyClickListener(replyItemClickListener);
            pingLunViewHolder.setMoreClickListener(commentMoreListener);
            pingLunViewHolder.setAdCloseListener(adCloseListener);
        }
        // 位置不含头部视图，即数据列表中的下标
        creator.bindItem(context, holder.getLayoutPosition() - getHeaderLayoutCount(), item);
    }

    private ViewCreator createItemView(int itemType) {
        ViewCreator creator = null;
        switch (itemType) {
            case VIEW_TYPE_VIDEO_INFO:
                creator = new VideoDetailView();
                break;
            case VIEW_TYPE_RELATED:
                MessageItemView messageItemView = new MessageItemView(activity);
                // Related-recommendation rows always show in detail mode.
                messageItemView.enableDetailMode();
                creator = messageItemView;
                break;
            case VIEW_TYPE_PINGLUN:
                creator = new PingLunViewHolder();
                break;
        }
        return creator;
    }

    /**
     * 设置第一条评论在列表中的位置
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setCommentItemClickListener(CommentItemClickListener commentItemClickListener) {
        this.commentItemClickListener = commentItemClickListener;
    }

    public void setReplyItemClickListener(ReplyItemClickListener replyItemClickListener) {
        this.replyItemClickListener = replyItemClickListener;
    }

    public void setCommentMoreListener(CommentMoreListener commentMoreListener) {
        this.commentMoreListener = commentMoreListener;
    }

    public void setAdCloseListener(AdCloseListener adCloseListener) {
        this.adCloseListener = adCloseListener;
    }
}
