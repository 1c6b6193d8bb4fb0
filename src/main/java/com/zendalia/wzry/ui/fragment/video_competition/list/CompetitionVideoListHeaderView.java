/*
 * Builds a standalone competition header from the competition_video_list_header layout. It shows
 * the name, a tag drawn as a pill in tag_color, and the background image, and its back button
 * closes every CompetitionListActivity. All of this runs in the constructor, so the header bean
 * must be non-null when passed in, and getView returns the finished view.
 */
package com.zendalia.wzry.ui.fragment.video_competition.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.ui.fragment.video_competition.home.VideoCompetitionHeaderBean;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

public class CompetitionVideoListHeaderView {

    private static final String LOG_TAG = "CompetitionVideoListHeaderView";
    private View rootView;
    private VideoCompetitionHeaderBean headerBean;
    private TextView titleView;
    private TextView tagView;
    private ImageView backButton;
    private ImageView headerImage;

    public CompetitionVideoListHeaderView(VideoCompetitionHeaderBean headerInfo) {
        headerBean = headerInfo;
        initViews();

    }

    private void initViews() {
        // Inflated here without a parent, so whoever calls getView must attach the view
        // themselves.
        rootView = UiUtils.inflate(R.layout.competition_video_list_header);

        titleView = (TextView) rootView.findViewById(R.id.competition_video_list_top_title);
        tagView = (TextView) rootView.findViewById(R.id.competition_video_list_tag);
        backButton = (ImageView) rootView.findViewById(R.id.competition_video_list_top_back);
        headerImage = (ImageView) rootView.findViewById(R.id.competition_video_list_header_image);

        if (!TextUtils.isEmpty(headerBean.name)) {
            titleView.setText(headerBean.name);
        }

        // The tag text and its pill background are set only when a tag exists, so an empty tag
        // leaves the layout's defaults.
        if (!TextUtils.isEmpty(headerBean.tag)) {
            tagView.setText(headerBean.tag);
            UiUtils.setPillBackground(tagView, headerBean.tag_color);
        }

        ImageLoader.loadImage(MyApplication.getMyContext(), headerBean.background, headerImage);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishAllOfClass(CompetitionListActivity.class);
            }
        });

    }

    public View getView() {
        return rootView;

    }
}
