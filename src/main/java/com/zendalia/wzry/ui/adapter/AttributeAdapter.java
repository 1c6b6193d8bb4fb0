package com.zendalia.wzry.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendalia.wzry.mode.ShuXingItem;
import com.zendalia.wzry.mode.ShuXingMode;
import com.zendalia.wzry.ui.fragment.WangZheMingWenFragment;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 铭文模拟器的属性合计：合计里每一项大于 0 的属性一行（属性名、数值）。
 * 合计对象由页面改写，notifyDataSetChanged 时重新取行。
 */
public class AttributeAdapter extends BaseAdapter {

    /** 这些属性按百分比显示（与铭文详情里一致） */
    private static final List<String> PERCENT_KEYS = Arrays.asList("physical_vampire", "magic_vampire", "move_speed",
            "cooling_reduction", "crit_effect", "crit_rate");

    private final ShuXingMode total;
    private ArrayList<ShuXingItem> items;

    public AttributeAdapter(ShuXingMode total) {
        this.total = total;
        // The rows are read once here and again in notifyDataSetChanged. Changes to total show
        // only after that call.
        this.items = total.getItemList();
    }

    @Override
    public void notifyDataSetChanged() {
        // The rows are fetched again before super, so getCount and getView during the relayout see
        // the new rows.
        items = total.getItemList();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = UiUtils.inflate(R.layout.mingwen_shuxing_text);
        }
        MingwenAttributeHolder holder = MingwenAttributeHolder.from(convertView);
        ShuXingItem item = items.get(position);
        holder.text1.setText(WangZheMingWenFragment.getAttrName(item.name));
        // "0.##" drops trailing zeros and rounds to two places: 10.0 shows as 10, 12.5 as 12.5,
        // 3.456 as 3.46. Keys in PERCENT_KEYS also get a "%", so crit_rate 7 shows as 7%.
        holder.text2.setText(new DecimalFormat("0.##").format(item.value) + (PERCENT_KEYS.contains(item.name) ? "%" : ""));
        return convertView;
    }
}
