package com.zendalia.wzry.framework.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView通用Adapter：每条数据按layoutResId生成一个BaseViewHolder，由子类在convert中绑定；
 * 支持在数据前后添加头部、尾部View。条目位置依次为：头部View、数据、尾部View。
 */
public abstract class BaseRecycleAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<BaseViewHolder> {

    /** 头部、尾部View的类型从这两个值开始，不与数据的类型重复 */
    private static final int HEADER_VIEW_TYPE = 0x10000000;
    private static final int FOOTER_VIEW_TYPE = 0x20000000;

    protected Context context;
    protected List<T> data;
    protected int layoutResId;
    private final List<View> headerViews = new ArrayList<View>();
    private final List<View> footerViews = new ArrayList<View>();
    /** 距离末尾还有几条时就触发加载更多，见OnRecyclerViewScrollListener */
    private int preLoadNumber;

    public BaseRecycleAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        // A null list is replaced by an empty one, so the counts below need no null check.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public BaseRecycleAdapter(List<T> data) {
        // With layoutResId 0, a subclass must override getLayoutId, since inflating 0 fails.
        this(0, data);
    }

    public BaseRecycleAdapter() {
        this(0, null);
    }

    /**
     * 绑定一条数据
     */
    protected abstract void convert(BaseViewHolder holder, T item);

    public List<T> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + data.size() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = headerViews.size();
        if (position < headerCount) {
            // Header i gets HEADER_VIEW_TYPE + i; for example, the third header gets 0x10000002.
            return HEADER_VIEW_TYPE + position;
        }
        int dataPosition = position - headerCount;
        if (dataPosition < data.size()) {
            // Subclass types must stay below HEADER_VIEW_TYPE, or onCreateViewHolder takes them
            // for a header or footer.
            return getDefItemViewType(dataPosition);
        }
        // Footer types count up from FOOTER_VIEW_TYPE by footer index. With 2 headers and 5 items,
        // position 8 is footer 1, type 0x20000001.
        return FOOTER_VIEW_TYPE + dataPosition - data.size();
    }

    /**
     * 数据条目的类型，position不含头部
     */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    /**
     * 数据条目的布局
     */
    protected int getLayoutId(int viewType) {
        return layoutResId;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View itemView;
        // Footers are checked first because FOOTER_VIEW_TYPE is above HEADER_VIEW_TYPE. In the
        // other order, footer types would pass the header test.
        if (viewType >= FOOTER_VIEW_TYPE) {
            itemView = footerViews.get(viewType - FOOTER_VIEW_TYPE);
            // The view may still be in an earlier parent, and RecyclerView cannot add a view that
            // already has one.
            detach(itemView);
        } else if (viewType >= HEADER_VIEW_TYPE) {
            itemView = headerViews.get(viewType - HEADER_VIEW_TYPE);
            detach(itemView);
        } else {
            itemView = LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false);
        }
        // 头部、尾部多是不带父布局inflate的，没有布局参数时占满列表宽度
        if (itemView.getLayoutParams() == null) {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        BaseViewHolder holder = new BaseViewHolder(itemView);
        if (viewType >= HEADER_VIEW_TYPE) {
            // 头部、尾部的类型按它们的序号编，删掉一个后序号会变，复用池里的旧ViewHolder会显示被删掉的View，所以不复用
            holder.setIsRecyclable(false);
        }
        return holder;
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int dataPosition = position - headerViews.size();
        // Header and footer positions bind nothing; their views are shown as given.
        if (dataPosition >= 0 && dataPosition < data.size()) {
            convert(holder, data.get(dataPosition));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (context == null) {
            context = recyclerView.getContext();
        }
    }

    public void addHeaderView(View header) {
        // Null headers and headers already added are ignored.
        if (header == null || headerViews.contains(header)) {
            return;
        }
        headerViews.add(header);
        // A full refresh is needed because every data and footer position shifts.
        notifyDataSetChanged();
    }

    public void removeHeaderView(View header) {
        if (headerViews.remove(header)) {
            notifyDataSetChanged();
        }
    }

    public void removeAllHeaderViews() {
        if (!headerViews.isEmpty()) {
            headerViews.clear();
            notifyDataSetChanged();
        }
    }

    public int getHeaderLayoutCount() {
        return headerViews.size();
    }

    public void addFooterView(View footer) {
        if (footer == null || footerViews.contains(footer)) {
            return;
        }
        footerViews.add(footer);
        notifyDataSetChanged();
    }

    /**
     * 只保留这一个尾部View
     */
    public void setFooterView(View footer) {
        // All footers are cleared even when footer is null, which leaves none.
        footerViews.clear();
        if (footer != null) {
            footerViews.add(footer);
        }
        notifyDataSetChanged();
    }

    public int getFooterLayoutCount() {
        return footerViews.size();
    }

    public void setPreLoadNumber(int preLoadNumber) {
        this.preLoadNumber = preLoadNumber;
    }

    public int getPreLoadNumber() {
        return preLoadNumber;
    }
}
