/*
 * Holds the two text views of an attribute row; from() creates the holder on first use and stores
 * it in the view's tag, so later calls return the same holder without findViewById.
 */
package com.zendalia.wzry.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.tencent.tmgp.sgame.gl.wx.R;

public class MingwenAttributeHolder {
    public TextView text1;
    public TextView text2;
    public MingwenAttributeHolder(View parent) {
        text1 = (TextView) parent.findViewById(R.id.tv_mingwen_shuxing_text1);
        text2 = (TextView) parent.findViewById(R.id.tv_mingwen_shuxing_text2);
    }
    public static MingwenAttributeHolder from(View contentView) {
        MingwenAttributeHolder holder = (MingwenAttributeHolder) contentView.getTag();
        if(holder == null){
            holder = new MingwenAttributeHolder(contentView);
            contentView.setTag(holder);
        }
        return holder;
    }
}
