package com.zendalia.wzry.ui.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.mode.MingWenItem;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;

/**
 * 铭文选择框的格子：图标和名称。每格的 view 建好后留着，列表换了（换颜色或等级）要先 clearCache。
 */
public class MingWenDialogAdapter extends BaseAdapter {

    private final ArrayList<MingWenItem> items;
    /**
     * Keyed by position, and convertView is never used. Each cell keeps one view for the adapter's
     * lifetime until clearCache.
     */
    private final SparseArray<View> cache = new SparseArray<View>();

    public MingWenDialogAdapter(ArrayList<MingWenItem> items) {
        this.items = items;
    }

    public void clearCache() {
        cache.clear();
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
        // A cached view is returned as is. If the items change without clearCache, the old icon
        // and name stay at that position.
        View view = cache.get(position);
        if (view == null) {
            MingWenItem item = items.get(position);
            view = UiUtils.inflate(R.layout.mingwen_dialog_item);
            // Shows the default inscription icon when the image fails to load.
            ImageLoader.loadImageWithError(MyApplication.getMyContext(), item.icon,
                    (ImageView) view.findViewById(R.id.iv_mingwen_dialog_item), R.drawable.inscription_default_icon);
            ((TextView) view.findViewById(R.id.tv_mingwen_dialog_item)).setText(item.name);
            cache.put(position, view);
        }
        return view;
    }
}
