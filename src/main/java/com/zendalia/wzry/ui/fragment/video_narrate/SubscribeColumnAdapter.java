/*
 * Binds video column cards for a subscription list: a rounded cover, a coloured pill tag, the
 * title and the period count. The tag appears only when both its text and its colour are present.
 * A debounced tap opens VideoColumnDetailActivity with the whole bean under "video_info", but only
 * for columns with a non-empty t_id.
 */
package com.zendalia.wzry.ui.fragment.video_narrate;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.ui.fragment.video_column.detail.VideoColumnDetailActivity;
import com.zendalia.wzry.ui.fragment.video_column.home.VideoColumnBeans;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.List;

public class SubscribeColumnAdapter extends BaseRecycleAdapter<VideoColumnBeans.VideoColumnBean, BaseViewHolder> {

    /**
     * Used as the context that starts the detail activity on tap.
     */
    private Activity mActivity;

    public SubscribeColumnAdapter(List<VideoColumnBeans.VideoColumnBean> data, Activity activity) {
        super(R.layout.subscribe_column_item, data);
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final VideoColumnBeans.VideoColumnBean item) {
		//封面图
		ImageView ivColumn = (ImageView) helper.getView(R.id.iv_column);
		if (!TextUtils.isEmpty(item.image)) {
			// The cover loads only when an image URL is present, with a corner value of 6 and
			// default_icon_6 as the placeholder.
			ImageLoader.loadRoundedImageSized(MyApplication.getMyContext(), item.image, ivColumn,
					6, R.drawable.default_icon_6);
		}
		//标签
		TextView tvTag = (TextView) helper.getView(R.id.tv_tags);
		// The pill background needs the colour, so a missing colour or missing text hides the tag
		// entirely rather than drawing it half-styled.
		if (TextUtils.isEmpty(item.tag_color) || TextUtils.isEmpty(item.tag)) {
			tvTag.setVisibility(View.GONE);
		} else {
			tvTag.setText(item.tag);
			tvTag.setVisibility(View.VISIBLE);
			//设置标签
			UiUtils.setPillBackground(tvTag, item.tag_color);
		}
		//主标题
		if (!TextUtils.isEmpty(item.title)) {
			((TextView) helper.getView(R.id.tv_title)).setText(item.title);
		}
		//更新日期
		((TextView) helper.getView(R.id.tv_period)).setText("更新至"+item.period_num+"期");

        // The debounced base keeps repeated taps that it filters out from starting the activity
        // more than once.
        helper.getConvertView().setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                //进行点击跳转
                if(TextUtils.isEmpty(item.t_id)) {
                    // 无t_id的节点不能响应点击
                } else {
                    // The item goes into the intent as an extra, so VideoColumnBean must be
                    // Serializable or Parcelable for this putExtra call to compile.
                    Intent intent = new Intent(mActivity, VideoColumnDetailActivity.class);
                    intent.putExtra("video_info", item);
                    mActivity.startActivity(intent);
                }

            }
        });
    }

}
