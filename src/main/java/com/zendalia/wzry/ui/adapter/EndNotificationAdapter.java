/*
 * Shows EndNotificationBean items in the end_call_item layout used by the call lists, reusing its
 * views: content1 fills the phone slot, and the whitelist button slot becomes a 14sp time label.
 */
package com.zendalia.wzry.ui.adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.mode.EndNotificationBean;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.DateUtil;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.List;

public class EndNotificationAdapter extends BaseRecycleAdapter<EndNotificationBean,BaseViewHolder> {
    public EndNotificationAdapter(List<EndNotificationBean> data) {
        super(R.layout.end_call_item,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EndNotificationBean item) {

        ImageView iv_icon = helper.getView(R.id.end_call_icon);
        if(item.icon != null){
            iv_icon.setImageBitmap(item.icon);
        }else{
            iv_icon.setImageResource(R.drawable.default_icon_0);
        }
        if(TextUtils.isEmpty(item.name)){
            helper.setText(R.id.tv_end_call_name,"未知");
        }else if(!TextUtils.isEmpty(item.name)){
            helper.setText(R.id.tv_end_call_name,item.name);
        }

        // Empty content1 is written as blank text so a recycled row does not keep the previous
        // item's line.
        if(!TextUtils.isEmpty(item.content1)){
            helper.setText(R.id.tv_end_call_phone,item.content1);
        }else{
            helper.setText(R.id.tv_end_call_phone,"");
        }
        // The layout's own time view is hidden; the time goes in the relabelled view below.
        helper.getView(R.id.tv_end_call_set_time).setVisibility(View.GONE);
        TextView tv_time = helper.getView(R.id.tv_end_call_set_white);
        tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        tv_time.setTextColor(CommonUtils.getColor(R.color.c_a0a0a0));
        tv_time.setText(DateUtil.formatMillis(item.ctime, "MM-dd HH:mm"));
        // This second color call replaces the one two lines above, so the label ends up c_505050.
        tv_time.setTextColor(CommonUtils.getColor(R.color.c_505050));
    }
}
