package com.zendalia.wzry.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendalia.wzry.emotion.EmotionParser;
import com.zendalia.wzry.mode.HuiFuInfo;
import com.zendalia.wzry.utils.CommonUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;

/**
 * 一条评论下的回复列表，每行显示 "用户 回复 被回复用户：内容"，内容里的表情显示为图片。
 */
public class HuiFuAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<HuiFuInfo> replies;

    public HuiFuAdapter(Context context, ArrayList<HuiFuInfo> replies) {
        this.context = context;
        this.replies = replies;
    }

    @Override
    public int getCount() {
        // A null list shows no replies.
        return replies == null ? 0 : replies.size();
    }

    @Override
    public HuiFuInfo getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.huifu_item, parent, false);
        }
        TextView contentText = (TextView) convertView.findViewById(R.id.tv_huifu_content);
        HuiFuInfo info = getItem(position);
        int nameColor = CommonUtils.getColor(R.color.c_32a8d3);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendColored(builder, info.user_name, nameColor);
        // Without a reply target, the row reads "user：content".
        if (!TextUtils.isEmpty(info.been_reply_user_name)) {
            builder.append(" 回复 ");
            appendColored(builder, info.been_reply_user_name, nameColor);
        }
        // The colon is appended even when the content is empty.
        builder.append("：");
        if (!TextUtils.isEmpty(info.content)) {
            SpannableString content = EmotionParser.buildScaledSpannable(0, context, info.content);
            // If the emoticon parser returns null, the plain text is shown instead.
            builder.append(content == null ? info.content : content);
        }
        contentText.setText(builder);
        return convertView;
    }

    private static void appendColored(SpannableStringBuilder builder, String text, int color) {
        // Empty or null names add nothing, so no zero-length span is set.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        // EXCLUSIVE_EXCLUSIVE keeps text appended after the name, such as " 回复 " or "：", out of
        // the name color.
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
