/*
 * Screen where the user arranges video keyword labels in a DragRecyclerView, filled from
 * allVideoTagsUrl with followed labels and the remaining ones. The back icon, a full left swipe
 * and onFirstVisible all go through submitAndExit. That method finishes the activity once; if
 * DragState.labelsChanged is set and a user is signed in, it uploads the joined label ids when the
 * user has a non-empty token and posts a MyEventBus with the list. The fragment registers as a
 * UserManager listener in initView, reloads on user change, and unregisters in onDestroy.
 */
package com.zendalia.wzry.ui.fragment.video_choice;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.activity.base.BaseActivity;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.back.SwipeBackLayout;
import com.zendalia.wzry.ui.fragment.video_choice.recydraw.DragRecyclerView;
import com.zendalia.wzry.ui.fragment.video_choice.recydraw.DragState;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description: 视频标签选择器的主页面
 */
public class VideoLabelFragment extends BaseNetFragment implements UserManager.UserChangeListener {
    /**
     * TOUCH_BACK_STATE is never read here; the swipe listener compares against
     * SwipeBackLayout.DIRECTION_LEFT, which has the same value.
     */
    private static final int TOUCH_BACK_STATE = 100;
    private DragRecyclerView dragRecyclerView;
    /**
     * Makes submitAndExit finish and upload at most once per fragment instance, whichever of the
     * back icon, swipe or first-visible call comes first.
     */
    private boolean exiting = false;
    /**
     * Created in initView and reused for every upload.
     */
    private AttentionLabelUploader uploader;

    @Override
    public boolean isLoadLazily() {
        // Defers the request until the fragment is shown.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_label_fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter; the login token in getRequestUrl is the only request input.
        return null;
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        return null;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        UserManager.getInstance().addUserChangeListener(this);
        dragRecyclerView = (DragRecyclerView) findView(R.id.video_drag_recycleView);
        uploader = new AttentionLabelUploader();
        getTitleBar().setTitleBarBackgroundColor(CommonUtils.getColor(R.color.c_050c15)).showBackIcon(R.drawable.back).setTitleText("选择标签").setTitleTextColor(CommonUtils.getColor(R.color.c_dce3e9)).setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAndExit();
            }
        });
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).regisTouchBackListener(new SwipeBackLayout.SwipeListener() {
                @Override
                public void onSwipeProgress(int direction, float moveRatio) {
                    // Only a completed swipe in direction DIRECTION_LEFT (ratio reaching 1.0) counts as
                    // leaving the page; partial drags are ignored.
                    if (direction == SwipeBackLayout.DIRECTION_LEFT && moveRatio >= 1.0f) {
                        submitAndExit();
                    }
                }

                @Override
                public void onEdgeTouch(int direction) {
                }

                @Override
                public void onScrollOverThreshold() {
                }
            });
        }
    }

    @Override
    public void onFirstVisible() {
        // submitAndExit runs as soon as the fragment first becomes visible, so the exit path also
        // starts here.
        submitAndExit();
    }

    @Override
    protected void onDataLoaded(Object obj) {
        showLabels((VideoLabelBean) obj);
    }

    protected void showLabels(VideoLabelBean bean) {
        // A null bean pauses the pager instead of showing labels.
        if (bean != null) {
            dragRecyclerView.setLabels(getActivity(), bean.attention_list, bean.keyword_list);
        } else {
            pausePager();
        }
    }

    private void submitAndExit() {
        if (!exiting) {
            exiting = true;
            final FragmentActivity activity = getActivity();
            // The activity is finished first; the upload runs later in a posted Runnable that
            // reads dragRecyclerView after the finish call.
            AppManager.getInstance().finishActivity(activity);
            if (activity != null) {
                CommonUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // DragState.labelsChanged is a static flag shared outside this fragment,
                        // read and then cleared here.
                        if (DragState.labelsChanged) {
                            if (UserManager.getInstance().getCurrentUser() != null) {
                                ArrayList<VideoLabelItem> data = dragRecyclerView.getData();
                                String userToken = UserManager.getInstance().getCurrentUser().getToken();
                                if (!TextUtils.isEmpty(userToken)) {
                                    // The user's token is passed as setParams' second argument, so
                                    // it is formatted into the upload URL.
                                    uploader.setParams(UiUtils.joinLabelIds(data), userToken);
                                    uploader.upload();
                                }
                                // The event is posted even when the token is empty, so listeners
                                // get the new order without an upload.
                                EventBus.getDefault().post(new MyEventBus(data, 0));
                            }
                            // Cleared whether or not a user was signed in, so later exits do not
                            // act on the same change again.
                            DragState.labelsChanged = false;
                        }
                    }
                });
            }
        }
    }

    @Override
    protected Object parseResponse(String result) {
        return parseLabelBean(result);
    }

    protected VideoLabelBean parseLabelBean(String result) {
        // Both lists must be present in the response, since removeDuplicateLabels reads their
        // sizes.
        VideoLabelBean bean = new Gson().fromJson(result, VideoLabelBean.class);
        removeDuplicateLabels(bean.attention_list, bean.keyword_list);
        return bean;
    }

    @Override
    protected String getRequestUrl() {
        String loginToken = UserManager.getInstance().getLoginToken();
        // The login token is substituted into the URL template.
        return String.format(ApiUrls.allVideoTagsUrl, loginToken);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    /**
     * Removes from otherList every item whose k_id matches a followed label and leaves
     * attentionList untouched. For example, followed ids [3,7] and others [1,3,5,7] leave [1,5].
     * The inner loop runs backwards so removals do not shift unvisited indices, and k_id must be
     * non-null on followed items.
     */
    private void removeDuplicateLabels(ArrayList<VideoLabelItem> attentionList, ArrayList<VideoLabelItem> otherList) {
        int i;
        if (attentionList.size() > 0) {
            for (i = 0; i < attentionList.size(); i++) {
                VideoLabelItem attentionItem = attentionList.get(i);
                for (int j = otherList.size() - 1; j >= 0; j--) {
                    VideoLabelItem otherItem = otherList.get(j);
                    if (attentionItem.k_id.equals(otherItem.k_id)) {
                        otherList.remove(j);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        UserManager.getInstance().removeUserChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onUserChangeListern(UserManager.UserSession session) {
        if (UserManager.getInstance().getCurrentUser() != null) {
            // Only a non-null current user triggers a reload; when there is no user, the labels
            // stay as shown.
            reloadData();
        }
    }
}
