package com.zendalia.wzry.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;

/**
 * 可选头像的网格：服务器给的头像地址，选中的那一个加上底色。
 */
public class HeadIconAdapter extends BaseAdapter {

    private final ArrayList<String> icons;
    /**
     * -1 highlights no icon, and so does any other index outside the list.
     */
    private int selectedIndex = -1;

    public HeadIconAdapter(ArrayList<String> icons) {
        this.icons = icons;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Only stores the index. Call notifyDataSetChanged afterwards so the grid repaints the
        // highlight.
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid.
        return icons == null ? 0 : icons.size();
    }

    @Override
    public String getItem(int position) {
        return icons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = UiUtils.inflate(R.layout.head_icon_item);
        }
        ImageView iconView = (ImageView) convertView;
        ImageLoader.loadCircleImage(MyApplication.getMyContext(), getItem(position), iconView);
        // Both branches set the background, so a recycled view never keeps the previous row's
        // highlight.
        iconView.setBackgroundColor(position == selectedIndex ? CommonUtils.getColor(R.color.c_2baede) : Color.TRANSPARENT);
        return convertView;
    }
}
