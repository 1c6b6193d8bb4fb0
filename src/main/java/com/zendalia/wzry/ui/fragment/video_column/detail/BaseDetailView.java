package com.zendalia.wzry.ui.fragment.video_column.detail;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.zendalia.wzry.content.request.RequestListener;
import com.zendalia.wzry.content.request.RequestTask;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.framework.view.ViewCreator;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.ui.activity.video.VideoTemplateActivity;
import com.zendalia.wzry.ui.fragment.video_column.popwindow.VideoListAdapter;
import com.zendalia.wzry.ui.fragment.video_column.popwindow.VideoSelectbean;
import com.zendalia.wzry.utils.CommonUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

/**
 * 视频详情页头部（解说、栏目、赛事）的公共部分：保存历史列表的数据，
 * 点击"全部"时弹出全部视频列表（可上下翻页），列表里点选的视频通过NotifyVideoChangeInfo切换播放。
 * 子类提供历史接口地址、详情数据到列表数据的转换、当前播放视频的位置，以及列表数据变化后的刷新。
 */
public abstract class BaseDetailView implements ViewCreator {

    protected VideoTemplateActivity templateActivity;
    /**
     * 弹窗列表的数据，翻页时在原对象上修改
     */
    private VideoSelectbean popupData = new VideoSelectbean();
    private PopupWindow popupWindow;
    private RecyclerView popupList;
    private VideoListAdapter popupAdapter;
    /**
     * Set when a page request starts and cleared on every outcome, so only one page loads at a
     * time in either direction.
     */
    private boolean popupLoading = false;

    public BaseDetailView(VideoTemplateActivity activity) {
        this.templateActivity = activity;
    }

    @Override
    public View createView(Context context) {
        return null;
    }

    @Override
    public View updateView(Context context, View convertView) {
        return convertView;
    }

    @Override
    public void bindItem(Context context, int position, BaseMode item) {
        VideoSelectbean selectbean = toSelectBean(item);
        if (selectbean != null) {
            // The data is copied into the existing popupData instead of replacing it, because the
            // popup adapter holds popupData.history_list.
            copySelect(selectbean, popupData);
        }
    }

    /**
     * 历史视频接口地址，翻页时再拼上 &type=1(向后)/2(向前) 和 &v_id=
     */
    public abstract String getHistoryUrl();

    /**
     * 由详情数据生成历史列表数据
     */
    public abstract VideoSelectbean toSelectBean(BaseMode item);

    /**
     * 当前播放的视频在历史列表中的位置
     */
    public abstract int findCurrentIndex();

    /**
     * 弹窗列表翻页后，用它的数据刷新头部的历史列表
     */
    public abstract void refreshHistory(VideoSelectbean selectBean);

    /**
     * 弹窗改用含当前播放视频的这份列表
     */
    protected void markCurrent(VideoSelectbean selectBean) {
        if (selectBean != null && selectBean != popupData) {
            copySelect(selectBean, popupData);
        }
        if (popupAdapter != null) {
            popupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 当前播放的视频变了，刷新弹窗列表中"正在播放"的标记
     */
    protected void refreshPlaying() {
        if (popupAdapter != null && popupWindow != null && popupWindow.isShowing()) {
            popupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The target keeps its own history_list object, so an adapter built on that list stays bound
     * to it.
     */
    private static void copySelect(VideoSelectbean from, VideoSelectbean to) {
        to.has_more = from.has_more;
        to.history_up_has_more = from.history_up_has_more;
        to.history_down_has_more = from.history_down_has_more;
        to.history_list.clear();
        to.history_list.addAll(from.history_list);
    }

    private void showPopup(VideoSelectbean selectBean) {
        if (selectBean != null && selectBean != popupData) {
            copySelect(selectBean, popupData);
        }
        // The popup and its list are built once and reused. Later opens only copy the data and
        // reposition the popup.
        if (popupWindow == null) {
            View contentView = View.inflate(templateActivity, R.layout.video_detail_popup_layout, null);
            popupList = (RecyclerView) contentView.findViewById(R.id.rv_video_detail_popup);
            popupList.setLayoutManager(new LinearLayoutManager(templateActivity));
            popupAdapter = new VideoListAdapter(popupData.history_list);
            popupList.setAdapter(popupAdapter);
            popupList.addOnScrollListener(new OnRecyclerViewScrollListener() {
                @Override
                public void onLoadMore() {
                    // Reaching the end asks with type=1, anchored on the last item's v_id, and the
                    // results are appended. An empty list never pages.
                    if (popupData.history_down_has_more == 1 && !popupLoading && popupData.history_list.size() > 0) {
                        popupLoading = true;
                        String vid = popupData.history_list.get(popupData.history_list.size() - 1).v_id;
                        loadPopupPage(getHistoryUrl() + "&type=1", vid, 1);
                    }
                }

                @Override
                public void onTop() {
                    // Reaching the top asks with type=2, anchored on the first item's v_id, and
                    // the results are inserted at the front.
                    if (popupData.history_up_has_more == 1 && !popupLoading && popupData.history_list.size() > 0) {
                        popupLoading = true;
                        String vid = popupData.history_list.get(0).v_id;
                        loadPopupPage(getHistoryUrl() + "&type=2", vid, 2);
                    }
                }
            });
            contentView.findViewById(R.id.iv_video_detail_popup_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // A transparent background is set because PopupWindow needs one for outside touches to
            // dismiss it on older Android versions.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }

        // 弹窗盖住播放器下面的部分，播放器保持可见
        View decorView = templateActivity.getWindow().getDecorView();
        // The popup starts a third of the way down the window when the player is not shown.
        int top = decorView.getHeight() / 3;
        View player = templateActivity.findViewById(R.id.video_template_videoview);
        if (player != null && player.isShown()) {
            int[] location = new int[2];
            player.getLocationOnScreen(location);
            // The popup starts right under the player. A player at y 200 that is 400 high gives a
            // top of 600.
            top = Math.max(0, location[1] + player.getHeight());
        }
        popupWindow.setHeight(decorView.getHeight() - top);
        popupWindow.showAtLocation(decorView, Gravity.TOP | Gravity.LEFT, 0, top);

        int index = findCurrentIndex();
        // The adapter is notified before scrolling, so the copied rows already exist at that
        // index.
        popupAdapter.notifyDataSetChanged();
        popupList.scrollToPosition(index);
    }

    /**
     * type 1 接在列表后面，其余插到前面；成功后把新的列表数据交给子类刷新头部历史列表
     */
    private void loadPopupPage(String url, String vid, final int type) {
        // Without a network the paging flag is cleared at once, so a later scroll can try again.
        if (!CommonUtils.hasActiveNetwork()) {
            popupLoading = false;
            return;
        }
        RequestTask request = new RequestTask(true, url + "&v_id=" + vid);
        request.setListener(new RequestListener() {
            @Override
            public void onReuestSuccess(int code, String response) {
                final VideoSelectbean selectbean = new Gson().fromJson(response, VideoSelectbean.class);
                // The list and adapter are only changed inside this posted Runnable, not directly
                // in the callback.
                CommonUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        popupLoading = false;
                        // A null response or a non-zero error_code still clears popupLoading so
                        // paging can be retried, but the list is left unchanged.
                        if (selectbean == null || selectbean.error_code != 0) {
                            return;
                        }
                        if (type == 1) {
                            popupData.history_list.addAll(selectbean.history_list);
                            popupData.history_down_has_more = selectbean.history_down_has_more;
                        } else {
                            popupData.history_list.addAll(0, selectbean.history_list);
                            popupData.history_up_has_more = selectbean.history_up_has_more;
                        }
                        if (popupAdapter != null) {
                            popupAdapter.notifyDataSetChanged();
                        }
                        // The subclass gets the same popupData object, holding every page loaded
                        // so far.
                        refreshHistory(popupData);
                    }
                });
            }

            @Override
            public void onReuestError(int code, String response) {
                popupLoading = false;
            }
        });
        request.process();
    }

    /**
     * "全部"按钮的点击：打开全部视频弹窗并滚到正在播放的视频，然后交给handleClick
     */
    public abstract class ClickHandler implements View.OnClickListener {
        private VideoSelectbean selectBean;

        public ClickHandler(VideoSelectbean selectBean) {
            this.selectBean = selectBean;
        }

        @Override
        public void onClick(View v) {
            // The popup opens before handleClick runs.
            showPopup(selectBean);
            handleClick(v);
        }

        public abstract void handleClick(View v);
    }
}
