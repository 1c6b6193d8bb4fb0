/*
 * Binds each video into a list row: cover, title, first keyword tag, comment count and a
 * collection icon. One debounced listener per row handles every clickable view. The row, body and
 * comment area open VideoChoiceDetailActivity with a shared-element transition, the tag opens
 * InformationListFragment for that keyword, and the icon toggles the video's entry in the local
 * VideoDatabaseManager store. Database lookups and writes run on ThreadPoolManager and post their
 * icon and toast changes back through CommonUtils.runOnMainThread.
 */
package com.zendalia.wzry.ui.fragment.video_choice;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.content.ThreadPoolManager;
import com.zendalia.wzry.databases.VideoDatabaseManager;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.framework.shared_animation.SharedAnimationUtil;
import com.zendalia.wzry.mode.StateInfo;
import com.zendalia.wzry.mode.VideoItemBean;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.ui.fragment.InformationListFragment;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.HashMap;
import java.util.List;

/**
 * Description: 视频子项Adapter
 */
public class VideoChoiceChildAdapter extends BaseRecycleAdapter<VideoInfo,BaseViewHolder> {
    /**
     * Context used to start the detail activity; held for the adapter's lifetime.
     */
    private Activity activity;

    public VideoChoiceChildAdapter(List<VideoInfo> infoList ,Activity context) {
        // Every row inflates video_choice_child_item_layout.
        super(R.layout.video_choice_child_item_layout,infoList);
        this.activity = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, final VideoInfo videoInfo) {
        //点击回调
        ChildClickListener clickListener = new ChildClickListener(videoInfo);
        // A fresh listener is built on each bind, so it always refers to the VideoInfo now shown,
        // even when the holder is recycled.
        LinearLayout linLayout = (LinearLayout) holder.getView(R.id.lin_video_choice_child_item_lin);
        linLayout.setOnClickListener(clickListener);
        RelativeLayout rlChild = (RelativeLayout) holder.getView(R.id.rl_video_choice_child_item);
        rlChild.setOnClickListener(clickListener);

        ImageView ivChildCover = (ImageView) holder.getView(R.id.iv_video_choice_child_item_cover);
        // Cover, title and tag are set only when data is present; on a recycled holder, empty data
        // leaves whatever the previous row showed.
        if (!TextUtils.isEmpty(videoInfo.cover)) {
            ImageLoader.loadImage(MyApplication.getMyContext(), videoInfo.cover, ivChildCover);
        }
        // The whole row view serves as the shared element for the detail transition.
        clickListener.setSharedView(holder.getConvertView());
        //标题
        TextView tvChildName = (TextView) holder.getView(R.id.tv_video_choice_child_item_title);
        if (!TextUtils.isEmpty(videoInfo.title)) {
            tvChildName.setText(videoInfo.title);
        }
        //标签
        TextView tvChildTag = (TextView) holder.getView(R.id.tv_video_choice_child_item_tag);
        // Only the first keyword is shown, prefixed with '#'.
        if (videoInfo.keyword_list != null && !videoInfo.keyword_list.isEmpty() && !TextUtils.isEmpty(videoInfo.keyword_list.get(0).k_name)) {
            tvChildTag.setText("#" + videoInfo.keyword_list.get(0).k_name);
        }
        tvChildTag.setOnClickListener(clickListener);
        //收藏
        ImageView ivChildCollection = (ImageView) holder.getView(R.id.iv_video_choice_child_item_collection);
        // The icon is updated asynchronously; until the lookup returns, a recycled row keeps its
        // previous icon.
        loadCollectState(videoInfo.v_id, ivChildCollection);
        ivChildCollection.setOnClickListener(clickListener);
        clickListener.setCollectionView(ivChildCollection);
        //评论
        RelativeLayout ivCommentLayout = (RelativeLayout) holder.getView(R.id.rl_video_choice_child_item_comment);
        ivCommentLayout.setOnClickListener(clickListener);
        ImageView ivChildCommentGrey = (ImageView) holder.getView(R.id.iv_video_choice_child_item_comment_no);
        ImageView ivChildCommentBlue = (ImageView) holder.getView(R.id.iv_video_choice_child_item_comment_have);
        TextView tvChildCommentNum = (TextView) holder.getView(R.id.tv_video_choice_child_item_comment_count);

        // comment_cnt must be non-null. "0" shows the grey icon alone; any other string shows the
        // blue icon and the count formatted by UiUtils.formatCount.
        if (videoInfo.comment_cnt.equals("0")) {
            ivChildCommentGrey.setVisibility(View.VISIBLE);
            ivChildCommentBlue.setVisibility(View.GONE);
            tvChildCommentNum.setVisibility(View.GONE);
        } else {
            ivChildCommentGrey.setVisibility(View.GONE);
            ivChildCommentBlue.setVisibility(View.VISIBLE);
            tvChildCommentNum.setVisibility(View.VISIBLE);
            tvChildCommentNum.setText(UiUtils.formatCount(videoInfo.comment_cnt));
        }
    }

    /**
     * Routes clicks by view id. convert must set the shared view and the collection icon after
     * construction, before a click can use them.
     */
    class ChildClickListener extends DebouncedClickListener {
        private VideoInfo info;
        private ImageView collectionIcon;
        private  View sharedView;

        public ChildClickListener(VideoInfo videoInfo) {
            info = videoInfo;
        }

        public void setSharedView(View sharedView) {
            this.sharedView = sharedView;
        }

        public void setCollectionView(ImageView imageView) {
            this.collectionIcon = imageView;
        }

        @Override
        protected void onDebouncedClick(View view) {
            // Clicks on ids that have no case here do nothing.
            switch (view.getId()) {
                case R.id.lin_video_choice_child_item_lin:
                case R.id.rl_video_choice_child_item:
                case R.id.rl_video_choice_child_item_comment://跳转到详情
                    // Both checks must pass before the detail activity is started.
                    if (info != null && activity != null) {
                        Intent i = new Intent(activity, VideoChoiceDetailActivity.class);
                        i.putExtra("video_choice_detail_activity_info", info);
                        SharedAnimationUtil.startSharedActivity(activity, i, sharedView, false);
                    }
                    break;
                case R.id.tv_video_choice_child_item_tag://跳转到标签下
                    if (info != null) {
                        HashMap<String, String> map = new HashMap<>();
                        if (info.keyword_list != null && !info.keyword_list.isEmpty()) {
                            map.put("biao_qian_name", info.keyword_list.get(0).k_name);
                        }
                        // The analytics event is still reported, with an empty map, when the video
                        // has no keyword.
                        CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(), "title", map);
                        StateInfo st = new StateInfo();
                        // The handler passes state "1" to InformationListFragment, with the first
                        // keyword as tag; the tag stays unset when there is no keyword.
                        st.state = "1";
                        if (info.keyword_list != null && !info.keyword_list.isEmpty()) {
                            st.tag = info.keyword_list.get(0).k_name;
                        }
                        CommonUtils.startFragmentActivity(InformationListFragment.class.getName(), st);
                    }
                    break;
                // Unlike the tag branch, this one assumes info is non-null, and fails otherwise.
                case R.id.iv_video_choice_child_item_collection://收藏或者取消收藏
                    // The video is copied into a VideoItemBean, the type the database stores;
                    // tags_name and keyword_id come from the first keyword only.
                    VideoItemBean bean = new VideoItemBean();
                    bean.detail_id = info.v_id;
                    bean.title = info.title;
                    bean.video_url = info.video_url;
                    bean.cover = info.cover;
                    if (info.keyword_list != null && !info.keyword_list.isEmpty()) {
                        bean.tags_name = info.keyword_list.get(0).k_name;
                        bean.keyword_id = info.keyword_list.get(0).k_id;
                    }
                    bean.comment_cnt = info.comment_cnt;
                    bean.ctime = info.ctime;

                    // toggleCollection decides for itself whether to insert or delete, based on
                    // the current database state.
                    toggleCollection(collectionIcon, bean);
                    break;
            }
        }
    }

    /**
     * 根据本地的数据是否存在去更新收藏的状态
     *
     * @param videoId
     * @param collectionView
     */
    private void loadCollectState(final String videoId, final ImageView collectionView) {
        // An empty id skips the lookup, so the icon keeps its previous image.
        if (!TextUtils.isEmpty(videoId)) {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    boolean isVideoAbsent = VideoDatabaseManager.getInstance().isVideoAbsent(videoId);
                    // A video present in the database shows the bright icon; an absent one shows
                    // the dark icon.
                    if (!isVideoAbsent) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                collectionView.setImageResource(R.drawable.video_choice_child_item_collention_bright);
                            }
                        });
                    } else {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                collectionView.setImageResource(R.drawable.video_choice_child_item_collention_dark);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 保存或者取消收藏，完成后更新收藏的UI（两种状态）
     *
     * @param view
     * @param bean
     */
    private void toggleCollection(final View view, final VideoItemBean bean) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The absence check picks the branch: an absent video is inserted, a present one
                // is deleted.
                boolean b = VideoDatabaseManager.getInstance().isVideoAbsent(bean.detail_id);
                long insertVideo;
                if (b) {
                    insertVideo = VideoDatabaseManager.getInstance().insertVideo(bean);
                    Logger2.log("插入成功了------------" + bean.toString());
                    // Only a positive return from insertVideo counts as success; otherwise no
                    // toast or icon change happens.
                    if (insertVideo > 0) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast("添加收藏");
                                // The instanceof check means a view that is not an ImageView is
                                // skipped without a cast error; otherwise the icon is swapped and
                                // dianzan_anim plays.
                                if (view instanceof ImageView) {
                                    ImageView tv = (ImageView) view;
                                    tv.setImageResource(R.drawable.se_collect_icon);
                                    tv.startAnimation(AnimationUtils.loadAnimation(MyApplication.getMyContext(), R.anim.dianzan_anim));
                                }
                            }
                        });
                        // The favvideo event is reported from the pool thread only after a
                        // successful insert; any exception is printed and swallowed, so it cannot
                        // undo the saved entry.
                        try {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("video_detail_name", bean.title);
                            CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(), "favvideo", map);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    insertVideo = VideoDatabaseManager.getInstance().deleteVideo(bean.detail_id);
                    Logger2.log("删除成功 = " + insertVideo);
                    // A zero result from deleteVideo leaves the toast and icon unchanged.
                    if (insertVideo > 0) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast("取消收藏");
                                if (view instanceof ImageView) {
                                    ImageView tv = (ImageView) view;
                                    tv.setImageResource(R.drawable.un_collect_icon);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

}
