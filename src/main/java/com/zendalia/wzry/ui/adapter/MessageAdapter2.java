package com.zendalia.wzry.ui.adapter;

import android.app.Activity;

import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.ui.view.MessageItemView;
import com.zendalia.wzry.utils.CommonUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.List;

public class MessageAdapter2 extends BaseRecycleAdapter<BaseMode, BaseViewHolder> {
    private Activity activity;
    private String searchText = "";
    private int filterType = -1;

    public MessageAdapter2(List<BaseMode> data, Activity activity) {
        super(R.layout.message_item, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseMode item) {
        // Resolves the item's view type name to an id on R.id and uses it as the tag
        // key. One view can then hold a separate MessageItemView for each type.
        int viewTypeKey = CommonUtils.getStaticIntField(item.getViewType(), R.id.class);
        MessageItemView view;
        if(helper.getConvertView() == null || helper.getConvertView().getTag(viewTypeKey) == null){
            view = new MessageItemView(activity);
            // The item view is set up once per view type and cached; later binds only refresh the
            // data.
            view.updateView(context,helper.getConvertView());
            helper.getConvertView().setTag(viewTypeKey,view);
        }else{
            view = (MessageItemView) helper.getConvertView().getTag(viewTypeKey);
        }
        // filterType is passed as the view's source type.
        view.setSourceType(filterType);
        view.setKeyword(searchText);
        // Subtracts the header count so the index refers to the data list, not to a layout
        // position that includes headers.
        view.bindItem(context, helper.getLayoutPosition() - getHeaderLayoutCount(), item);
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setFilterType(int filterType){
        this.filterType = filterType;
    }
}
