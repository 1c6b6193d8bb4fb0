/*
 * Video detail screen for a competition, built on VideoTemplateActivity. onAfterCreate reads the
 * VideoNarrateInfo stored under the "m_id" extra and takes sourceId from its v_id and matchId from
 * its match_id. setUrl and the adapter both use these ids, so they get null ids if called before
 * it. Each response is parsed into a VideoCompetitionDetailBean and appended to items, the list
 * the CompetitionDetailAdapter displays.
 */
package com.zendalia.wzry.ui.fragment.video_competition.detail;

import android.content.Intent;

import com.google.gson.Gson;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.ui.activity.video.BaseVideoAdapter;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.ui.activity.video.VideoTemplateActivity;
import com.zendalia.wzry.ui.fragment.video_narrate.VideoNarrateBean;
import com.zendalia.wzry.utils.ApiUrls;

import java.util.ArrayList;

/**
 * 赛事详情----->视频详情
 */

public class CompetitionVideoDetailActivity extends VideoTemplateActivity {

    private VideoNarrateBean.VideoNarrateInfo videoNarrateInfo;
    private String sourceId;
    private String matchId;
    public static final String VIDEO_ID = "v_id";
    public static final String COMPETITION_ID = "m_id";
    /**
     * One list instance, shared by createItemList, the adapter and parseDetailBean.
     */
    private ArrayList<BaseMode> items = new ArrayList<BaseMode>();
    private CompetitionDetailAdapter adapter;

    @Override
    protected Object parseResponse(String result) {
        return parseDetailBean(result);
    }

    @Override
    protected BaseVideoAdapter createAdapter() {
        return createCompetitionAdapter();
    }

    protected VideoCompetitionDetailBean parseDetailBean(String result) {
        VideoCompetitionDetailBean detailBean = new Gson().fromJson(result, VideoCompetitionDetailBean.class);
        // Every parse appends another bean, so two parsed responses give two detail items.
        items.add(detailBean);
        return detailBean;
    }

    @Override
    public String setUrl() {
        // The match id fills the first placeholder and the source id the second.
        return String.format(ApiUrls.matchVideoDetailUrl, matchId, sourceId);
    }

    protected CompetitionDetailAdapter createCompetitionAdapter() {
        adapter = new CompetitionDetailAdapter(items, this, sourceId, matchId);
        return adapter;
    }

    @Override
    protected ArrayList<BaseMode> createItemList() {
        return items;
    }

    @Override
    protected void onAfterCreate() {
        Intent intent = getIntent();
        if (intent != null) {
            // The whole info object travels under the COMPETITION_ID key, not just an id.
            videoNarrateInfo = (VideoNarrateBean.VideoNarrateInfo) intent.getSerializableExtra(COMPETITION_ID);
            sourceId = videoNarrateInfo.v_id;
            matchId = videoNarrateInfo.match_id;
        }
    }

    @Override
    public boolean setIsShowTitle() {
        return false;
    }

    @Override
    protected VideoInfo getVideoInfo() {
        // Sets behaviorType on the intent's object each time, then returns that same object.
        videoNarrateInfo.behaviorType = "behavior_competition";
        return videoNarrateInfo;
    }

}
