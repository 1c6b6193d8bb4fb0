package com.zendalia.wzry.ui.fragment.video_choice;

import android.content.Intent;

import com.google.gson.Gson;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.ui.activity.video.BaseVideoAdapter;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.ui.activity.video.VideoTemplateActivity;
import com.zendalia.wzry.utils.ApiUrls;

import java.util.ArrayList;

/**
 * 视频选页详情页
 */
public class VideoChoiceDetailActivity extends VideoTemplateActivity {
    private VideoInfo videoInfo2;
    private ArrayList<BaseMode> items;
    public static final String VIDEO_CHOICE_DETAIL_ACTIVITY_INFO = "video_choice_detail_activity_info";

    @Override
    protected Object parseResponse(String json) {
        return parseDetailBean(json);
    }

    /**
     * Each parsed response is appended to items, the same list the adapter was built on, so
     * repeated loads add further entries. The request starts before initView, so the list may be
     * created here first.
     */
    protected VideoChoiceDetailBean parseDetailBean(String bean) {
        VideoChoiceDetailBean videoChoiceDetailBean = new Gson().fromJson(bean, VideoChoiceDetailBean.class);
        createItemList().add(videoChoiceDetailBean);
        return videoChoiceDetailBean;
    }

    @Override
    public String setUrl() {
        String userId = UserManager.getInstance().getCurrentUser() != null ? UserManager.getInstance().getCurrentUser().getToken() : "";
        // videoInfo2 comes from the intent extra read in onAfterCreate; a missing extra leaves it null
        // here.
        return String.format(ApiUrls.newVideoDetailUrl, userId, videoInfo2.v_id);
    }

    @Override
    protected BaseVideoAdapter createAdapter() {
        VideoChoiceDetailAdapter adapter = new VideoChoiceDetailAdapter(this, items);
        return adapter;
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        Intent intent = getIntent();
        if (intent != null) {
            videoInfo2 = (VideoInfo) intent.getSerializableExtra(VIDEO_CHOICE_DETAIL_ACTIVITY_INFO);
        }
    }

    @Override
    protected ArrayList<BaseMode> createItemList() {
        // Created lazily so parseDetailBean and createAdapter share one list.
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    @Override
    protected VideoInfo getVideoInfo() {
        // Tags the video so its viewing is recorded under the "behavior_choice" key, the same key
        // VideoChoiceFragment queries for keyword ids.
        videoInfo2.behaviorType = "behavior_choice";
        return videoInfo2;
    }

}
