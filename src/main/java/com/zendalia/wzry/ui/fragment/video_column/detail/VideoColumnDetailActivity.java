package com.zendalia.wzry.ui.fragment.video_column.detail;

import android.content.Intent;

import com.google.gson.Gson;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.databases.BehaviorDao;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.ui.activity.video.BaseVideoAdapter;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.ui.activity.video.VideoTemplateActivity;
import com.zendalia.wzry.ui.fragment.video_column.home.VideoColumnBeans;
import com.zendalia.wzry.utils.ApiUrls;

import java.util.ArrayList;

/**
 * 栏目视频详情页：播放栏目最新的视频，头部显示栏目信息、订阅和往期视频（ColumnDetailPresenter）。
 * 栏目由 extra "video_info"（VideoColumnBeans.VideoColumnBean）传入。
 */
public class VideoColumnDetailActivity extends VideoTemplateActivity<ColumnDetailBean> {
    public static final String VIDEO_INFO = "video_info";
    private ArrayList<BaseMode> items = new ArrayList<>();
    private VideoColumnBeans.VideoColumnBean columnBean;

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        Intent intent = getIntent();
        if (intent != null) {
            // columnBean stays null without an intent or extra; setUrl and getVideoInfo expect it
            // to be set.
            columnBean = (VideoColumnBeans.VideoColumnBean) intent.getSerializableExtra(VIDEO_INFO);
        }
    }

    @Override
    public String setUrl() {
        // Without a logged-in user an empty token goes into the URL.
        String token = UserManager.getInstance().getCurrentUser() != null ? UserManager.getInstance().getCurrentUser().getToken() : "";
        return String.format(ApiUrls.topicVideoDetailUrl, columnBean.t_id, token);
    }

    /**
     * 解析出的栏目详情加到列表里，作为头部条目
     */
    @Override
    protected ColumnDetailBean parseResponse(String json) {
        ColumnDetailBean bean = new Gson().fromJson(json, ColumnDetailBean.class);
        if (bean != null) {
            // Every parsed response appends one more header entry to the shared list; a null
            // result adds nothing.
            items.add(bean);
        }
        return bean;
    }

    @Override
    protected BaseVideoAdapter createAdapter() {
        // The adapter gets the same list object that createItemList returns, so beans added in
        // parseResponse reach it.
        return new ColumnDetailAdapter(items, this);
    }

    @Override
    protected ArrayList<BaseMode> createItemList() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    @Override
    protected VideoInfo getVideoInfo() {
        // 栏目下看过的视频按"栏目"类型记录行为
        columnBean.behaviorType = BehaviorDao.typeColumn;
        return columnBean;
    }
}
