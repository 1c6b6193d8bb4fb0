/*
 * Binds each VideoCompetitionHeaderBean to a card in the header's horizontal strip, showing an
 * optional coloured tag, the name and a rounded image. Tapping a card opens the external live link
 * through OuterDetailActivitiy when is_live is "1". Otherwise it opens CompetitionListActivity
 * with the competition's m_id. Either way it then reports a "matchbisai" analytics event carrying
 * the competition name.
 */
package com.zendalia.wzry.ui.fragment.video_competition.home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.base.utils.LogUtils;
import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.mode.MessageMode;
import com.zendalia.wzry.ui.activity.OuterDetailActivitiy;
import com.zendalia.wzry.ui.fragment.video_competition.list.CompetitionListActivity;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.HashMap;
import java.util.List;

public class CompetitionHeaderVideoAdapter extends BaseRecycleAdapter<VideoCompetitionHeaderBean, BaseViewHolder> {

    private static final String TAG = "CompetitionHeaderVideoAdapter";
    /**
     * Used only as the context for the analytics report; navigation starts from AppManager's top
     * activity instead.
     */
    private Activity activity;

    public CompetitionHeaderVideoAdapter(List<VideoCompetitionHeaderBean> list,Activity activity) {
        super(R.layout.competition_fragment_layout_item, list);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final VideoCompetitionHeaderBean item) {
        LinearLayout competition_item_layout = helper.getView(R.id.competition_item_layout);
        ImageView competition_layout_item_imageview = helper.getView(R.id.competition_layout_item_imageview);
        TextView competition_item_title = helper.getView(R.id.competition_item_title);
        TextView competition_item_tag = helper.getView(R.id.competition_item_tag);
        //多赛事的标签UI
        if (!TextUtils.isEmpty(item.tag)) {
            competition_item_tag.setVisibility(View.VISIBLE);
            competition_item_tag.setText(item.tag);
            UiUtils.setPillBackground(competition_item_tag, item.tag_color);
        } else {
            competition_item_tag.setVisibility(View.GONE);
        }
        competition_item_title.setText(item.name);
        // The trailing 5 is the corner-radius argument passed to ImageLoader.
        ImageLoader.loadRoundedImage(MyApplication.getMyContext(), item.image, competition_layout_item_imageview,5);
        competition_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.d(TAG, "click id :" + item.m_id);
                // Only the exact string "1" counts as live; null, empty, "0" or any other value
                // opens the competition list.
                if (!TextUtils.isEmpty(item.is_live) && "1".equals(item.is_live)) {
                    //是外链
                    openOuterLink(item);
                } else {
                    Intent intent = new Intent(MyApplication.getMyContext(), CompetitionListActivity.class);
                    intent.putExtra("m_id", item.m_id);
                    AppManager.getInstance().getTopActivity().startActivity(intent);
                }
                // The event is reported after navigation in both branches, keyed by the
                // competition name.
                HashMap<String, String> map = new HashMap<>();
                map.put("matchbisai", item.name);
                CommonUtils.reportEvent(activity, "matchbisai", map);
            }
        });
    }
    /**
     * Copies the live image, name, description and live URL into a MessageMode flagged as an outer
     * URL, stamped with the current time. The result is handed to OuterDetailActivitiy; a null
     * item does nothing.
     */
    private void openOuterLink(VideoCompetitionHeaderBean itemBean) {
        Logger2.log("这事外链");
        if (itemBean != null) {
            MessageMode messageItem = new MessageMode();
            messageItem.cover = itemBean.match_live_img;
            messageItem.title = itemBean.name;
            messageItem.description = itemBean.description;
            messageItem.ctime = System.currentTimeMillis();
            messageItem.isOuterUrl = true;
            messageItem.outerUrl = itemBean.match_live_url;
            Logger2.log("跳转前 = " + messageItem);
            OuterDetailActivitiy.startDetailActvity(messageItem);
        }
    }
}
