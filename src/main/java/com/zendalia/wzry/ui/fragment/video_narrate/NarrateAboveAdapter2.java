/*
 * Binds each author entry of the upper narration list into a row showing a circular avatar, the
 * name, an optional tag label and an optional video count. The count's visibility is fixed for the
 * whole adapter by the flag passed to the constructor. Tapping a row opens NarrateDetailFragment
 * through CommonUtils.startFragmentActivity, passing the entry's e_id.
 */
package com.zendalia.wzry.ui.fragment.video_narrate;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.List;

/**
 * 视频解说fragment上部分RecyclerView适配器
 *
 */
public class NarrateAboveAdapter2 extends BaseRecycleAdapter<VideoNarrateBean.VideoNarrateAboveBean, BaseViewHolder> {

    /**
     * Set once in the constructor and read on every bind; when false, every row hides its count
     * view.
     */
    private boolean showVideoCount = false;

    public NarrateAboveAdapter2(List<VideoNarrateBean.VideoNarrateAboveBean> data, boolean showCount) {
        super(R.layout.video_narrate_above_item, data);
        showVideoCount = showCount;
    }

    @Override
    protected void convert(BaseViewHolder helper, final VideoNarrateBean.VideoNarrateAboveBean item) {
        //头像
        ImageView ivHeadIcon = (ImageView) helper.getView(R.id.iv_video_narrate_above_head_icon);
        ImageLoader.loadCircleImage(MyApplication.getMyContext(), item.avatar, ivHeadIcon);

        //姓名
        ((TextView) helper.getView(R.id.tv_video_narrate_name)).setText(item.name);

        //有/无更新标签
        TextView tvHasUpdata = (TextView) helper.getView(R.id.tv_video_narrate_has_updata_tag);
        // Both branches set visibility, so a row recycled from a tagged entry does not keep
        // showing the old label when the new entry's tag is empty.
        if (TextUtils.isEmpty(item.tag)) {
            tvHasUpdata.setVisibility(View.GONE);
        } else {
            tvHasUpdata.setVisibility(View.VISIBLE);
            tvHasUpdata.setText(item.tag);
        }

        //视频个数
        TextView tvVideoCount = (TextView) helper.getView(R.id.tv_video_narrate_count);
        if (showVideoCount) {
            tvVideoCount.setVisibility(View.VISIBLE);
            // For example, a video_cnt of 12 shows "12个视频".
            tvVideoCount.setText(item.video_cnt + "个视频");
        } else {
            tvVideoCount.setVisibility(View.GONE);
        }

        // A new listener replaces the old one on every bind, so the captured item always matches
        // the entry the row currently shows.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startFragmentActivity(NarrateDetailFragment.class.getName(), item.e_id);
            }
        });
    }
}
