/*
 * Grid adapter that shows each emoji key of a page as an image, looking the key up in
 * EmotionParser's icon map for this adapter's emoji type.
 */
package com.zendalia.wzry.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.List;
import java.util.Map;

public class EmoJiAdapter extends ArrayAdapter<String> {

    /**
     * Selects which icon map getView consults.
     */
    private int emoJiType = 0;

    public EmoJiAdapter(int emoJiType, Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
        this.emoJiType = emoJiType;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates a cell only when there is no recycled view to reuse.
            convertView = View.inflate(getContext(), R.layout.item_row_emoji, null);
        }
        ImageView iv_emoji = (ImageView) convertView.findViewById(R.id.iv_emoji);
        String iconKey = getItem(position);

        Map<String, Integer> emotionIcon = EmotionParser.getEmotionIconsByType(emoJiType);

        Integer icon = emotionIcon.get(iconKey);

        // A key with no entry in the map leaves the image view as inflated or recycled.
        if (icon != null) {
            Drawable dr = getContext().getResources().getDrawable(icon);
            dr.setBounds(0, 0, dr.getIntrinsicWidth() / 2, dr.getIntrinsicHeight() / 2);
            iv_emoji.setImageResource(icon);
        }

        return convertView;
    }
}
