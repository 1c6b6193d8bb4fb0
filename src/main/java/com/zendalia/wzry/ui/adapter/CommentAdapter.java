/*
 * Binds each PingLunInfo comment row by finding or creating a PingLunViewHolder stored on the
 * row's view, then handing it the item to bind. The item's view type string is resolved by
 * reflection to an R.id constant, and that id becomes the tag key, so one row view can keep one
 * holder per type. The three setters only store listeners. A holder receives them once, when it is
 * first created, so they must be set before rows are bound: holders built earlier keep whatever
 * listeners were set at that time.
 */
package com.zendalia.wzry.ui.adapter;

import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.listener.CommentItemClickListener;
import com.zendalia.wzry.listener.CommentMoreListener;
import com.zendalia.wzry.listener.ReplyItemClickListener;
import com.zendalia.wzry.mode.PingLunInfo;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.view.PingLunViewHolder;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.List;

public class CommentAdapter extends BaseRecycleAdapter<PingLunInfo, BaseViewHolder> {

    /**
     * Passed to each new PingLunViewHolder and stay null until the matching setter is called.
     */
    private ReplyItemClickListener clickListener;
    private CommentItemClickListener longClickListener;
    private CommentMoreListener childClickListener;

    public CommentAdapter(List<PingLunInfo> list) {
        super(R.layout.pinglun_layout, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, PingLunInfo item) {

        Logger2.log("走到了");
        PingLunViewHolder pingLunViewHolder;

        String itemType = item.getViewType();
        Logger2.log("item.getViewType() = " + item.getViewType());
        // Maps the view-type name to a static int field in R.id; that id is then
        // used as the tag key, so it must be a valid resource id for setTag.
        int itemViewType = CommonUtils.getStaticIntField(itemType, R.id.class);
        Logger2.log("tagId = " + itemViewType);
        // A holder already stored under this tag is reused, so updateView and the listener wiring
        // run once per row view and type.
        if (holder.getConvertView() != null && holder.getConvertView().getTag(itemViewType) != null) {
            pingLunViewHolder = (PingLunViewHolder) holder.getConvertView().getTag(itemViewType);
        } else {
            pingLunViewHolder = new PingLunViewHolder();
            Logger2.log("baseHolderView = " + pingLunViewHolder.getClass().getSimpleName());
            pingLunViewHolder.updateView(context, holder.getConvertView());
            holder.getConvertView().setTag(itemViewType, pingLunViewHolder);
            pingLunViewHolder.setClickPosition(-1);
            pingLunViewHolder.setReplyClickListener(clickListener);
            pingLunViewHolder.setCommentClickListener(longClickListener);
            pingLunViewHolder.setMoreClickListener(childClickListener);
        }

        // Subtracting the header count turns the layout position into a data index. For example,
        // with one header, layout position 3 is bound as item 2.
        pingLunViewHolder.bindItem(context, holder.getLayoutPosition() - getHeaderLayoutCount(), item);

    }

    public void setClickListener(ReplyItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(CommentItemClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setChildClickListener(CommentMoreListener childClickListener) {
        this.childClickListener = childClickListener;
    }
}
