/*
 * Binds BaseMode items through BaseRecycleAdapter. convert sets nothing on the holder, so each row
 * gets no per-item data from this class.
 */
package com.zendalia.wzry.ui.adapter;

import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.mode.BaseMode;

import java.util.List;

public class ModeRecycleAdapter extends BaseRecycleAdapter<BaseMode, BaseViewHolder> {

    public ModeRecycleAdapter(List<BaseMode> datas) {
        super(datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, BaseMode baseMode) {

    }
}
