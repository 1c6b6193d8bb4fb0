/*
 * Plays one narrator video and its detail page on top of VideoTemplateActivity. onAfterCreate
 * reads the VideoNarrateInfo passed under VIDEO_NARRATE_LIST_ITEM_DETAIL_INFO. setUrl builds the
 * detail request from that video's explain_id and v_id. parseDetail turns each response into a
 * VideoNarrateListItemDetailInfo appended to detailList, and since createAdapter and
 * createItemList both use detailList, the adapter shows what parseDetail adds.
 */
package com.zendalia.wzry.ui.fragment.video_narrate;

import android.content.Intent;

import com.google.gson.Gson;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.ui.activity.video.BaseVideoAdapter;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.ui.activity.video.VideoTemplateActivity;
import com.zendalia.wzry.utils.ApiUrls;

import java.util.ArrayList;

public class VideoNarrateListItemDetailActivity extends VideoTemplateActivity {
    /**
     * 发送数据给微视频详情页
     */
    public static final String VIDEO_NARRATE_LIST_ITEM_DETAIL_INFO = "video_narrate_list_item_detail_info";
    private ArrayList<BaseMode> detailList = new ArrayList<>();
    /**
     * Set only in onAfterCreate. setUrl and getVideoInfo both dereference it, so the starting
     * Intent needs this extra.
     */
    private VideoNarrateBean.VideoNarrateInfo narrateInfo;

    @Override
    protected Object parseResponse(String json) {
        return parseDetail(json);
    }

    @Override
    protected BaseVideoAdapter createAdapter() {
        return new NarrateMultiTypeAdapter(detailList, this);
    }

    @Override
    protected ArrayList<BaseMode> createItemList() {
        // Returns the same list the adapter is built with; a new one is created only when the
        // field is unset.
        if (detailList == null) {
            detailList = new ArrayList<>();
        }
        return detailList;
    }

    protected VideoNarrateListItemDetailInfo parseDetail(String json) {
        VideoNarrateListItemDetailInfo narrateBean = new Gson().fromJson(json, VideoNarrateListItemDetailInfo.class);
        // Each parsed response is appended to the list the adapter shows. The answer can be parsed
        // before initView asks for the list, so the list exists from the start.
        detailList.add(narrateBean);
        return narrateBean;
    }

    @Override
    public String setUrl() {
        String tickId = "";
        if (UserManager.getInstance().getCurrentUser() != null) {
            tickId = UserManager.getInstance().getCurrentUser().getToken();
        }
        // The token argument comes from the current user when one is logged in.
        return String.format(ApiUrls.explainVideoDetailUrl, narrateInfo.explain_id, narrateInfo.v_id, tickId);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        Intent intent = getIntent();
        if (intent != null) {
            narrateInfo = ((VideoNarrateBean.VideoNarrateInfo) intent.getSerializableExtra(VIDEO_NARRATE_LIST_ITEM_DETAIL_INFO));
        }
    }

    @Override
    protected VideoInfo getVideoInfo() {
        // Tags the video with behavior_narrate, the key VideoNarrateFragment passes to BehaviorDao
        // when it reads behavior data.
        narrateInfo.behaviorType = "behavior_narrate";
        return narrateInfo;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
