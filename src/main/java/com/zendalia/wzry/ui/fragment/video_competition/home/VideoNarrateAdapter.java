/*
 * Binds commentary video entries to list rows showing a cover, title, first-keyword tag, comment
 * count and a favourite icon. convert builds one ItemClickListener per row and attaches it to the
 * row, comment area, tag and favourite icon. That listener dispatches on the clicked view's id.
 * The row and comment area open CompetitionVideoDetailActivity with a shared-element transition,
 * the tag opens CompetitionListActivity, and the icon toggles the favourite. Favourite state lives
 * in VideoDatabaseManager; database reads and writes run on ThreadPoolManager's pool, and icon and
 * toast updates are posted back with CommonUtils.runOnMainThread.
 */
package com.zendalia.wzry.ui.fragment.video_competition.home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.content.ThreadPoolManager;
import com.zendalia.wzry.databases.VideoDatabaseManager;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.framework.shared_animation.SharedAnimationUtil;
import com.zendalia.wzry.mode.VideoItemBean;
import com.zendalia.wzry.ui.activity.video.KeyWordList;
import com.zendalia.wzry.ui.fragment.video_competition.detail.CompetitionVideoDetailActivity;
import com.zendalia.wzry.ui.fragment.video_competition.list.CompetitionListActivity;
import com.zendalia.wzry.ui.fragment.video_narrate.VideoNarrateBean;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoNarrateAdapter extends BaseRecycleAdapter<VideoNarrateBean.VideoNarrateInfo, BaseViewHolder> {

    private static final String TAG = "CompetitionHeaderVideoAdapter";
    /**
     * Used to start the detail activity and as the host activity for the shared-element
     * transition.
     */
    private Activity activity;

    public VideoNarrateAdapter(List<VideoNarrateBean.VideoNarrateInfo> list, Activity activity) {
        super(R.layout.video_narrate_below_list_item, list);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoNarrateBean.VideoNarrateInfo item) {
        ImageView iv_video_narrate_below_list_collect = helper.getView(R.id.iv_video_narrate_below_list_collect);
        ImageView videoCover = helper.getView(R.id.iv_video_narrate_below_list_item_cover);
        LinearLayout ll_video_narrate_below_list_item = helper.getView(R.id.ll_video_narrate_below_list_item);
        //项点击监听
        ItemClickListener itemClickListener = new ItemClickListener(helper.getAdapterPosition(), item, iv_video_narrate_below_list_collect, ll_video_narrate_below_list_item);
        //收藏监听
        iv_video_narrate_below_list_collect.setOnClickListener(itemClickListener);
        //收藏icon
        updateCollectState(item.v_id, iv_video_narrate_below_list_collect);
        //整项点击
        LinearLayout ll_video_narrate_below_list_item1 = helper.getView(R.id.ll_video_narrate_below_list_item);
        ll_video_narrate_below_list_item1.setOnClickListener(itemClickListener);
        //标题
        TextView mTitle = helper.getView(R.id.tv_video_narrate_below_list_item_title);
        //视频封面
        ImageLoader.loadImage(MyApplication.getMyContext(), item.cover, videoCover);
        //头像
        ImageView mIconImage = helper.getView(R.id.iv_video_narrate_below_list_item_head_icon);
        // The avatar is hidden in every row.
        mIconImage.setVisibility(View.GONE);
        //标签
        TextView mTag = helper.getView(R.id.tv_video_narrate_below_list_item_tag);
        //关键词  解说视频关键词取第一个
        ArrayList<KeyWordList> keyWordLists = item.keyword_list;
        // Only the first keyword is shown; without a first keyword name the tag is empty.
        mTag.setText("");
        // With keyword names "x" then "y", the tag reads "#x"; an empty first name leaves the tag
        // blank even if later keywords have names.
        if (keyWordLists != null && !keyWordLists.isEmpty()) {
            String keywordstr = keyWordLists.get(0).k_name;
            if (!TextUtils.isEmpty(keywordstr)) {
                mTag.setText("#" + keywordstr);
            }
        }
        mTag.setOnClickListener(itemClickListener);
        //评论
        RelativeLayout mComment = helper.getView(R.id.rl_video_narrate_below_list_comment);
        mComment.setOnClickListener(itemClickListener);
        //没有评论
        ImageView mNoComment = helper.getView(R.id.iv_video_narrate_below_list_no_comment);
        //有评论
        ImageView mHaveComment = helper.getView(R.id.iv_video_narrate_below_list_have_comment);
        //评论数
        TextView mCommentNum = helper.getView(R.id.tv_video_narrate_below_list_comment_count);
        // An empty title leaves the TextView's current text unchanged.
        if (!TextUtils.isEmpty(item.title)) {
            mTitle.setText(item.title);
        }
        // Only the exact string "0" shows the no-comment icon. Null or empty counts take the else
        // branch, which shows the comment icon and leaves the count text unchanged.
        if ("0".equals(item.comment_cnt)) {
            mNoComment.setVisibility(View.VISIBLE);
            mHaveComment.setVisibility(View.GONE);
            mCommentNum.setVisibility(View.GONE);
        } else {
            mNoComment.setVisibility(View.GONE);
            mHaveComment.setVisibility(View.VISIBLE);
            mCommentNum.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.comment_cnt)) {
                mCommentNum.setText(UiUtils.formatCount(item.comment_cnt));
            }
        }
    }

    // 更新收藏状态的方法
    private void updateCollectState(final String videoId, final ImageView imageView) {
        if (!TextUtils.isEmpty(videoId)) {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (VideoDatabaseManager.getInstance().isVideoAbsent(videoId)) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageResource(R.drawable.video_choice_child_item_collention_dark); // 显示未收藏状态
                            }
                        });
                    } else {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageResource(R.drawable.se_collect_icon); // 显示收藏状态
                            }
                        });
                    }
                }
            });
        }
    }

    // 收藏切换的方法
    private void toggleCollect(final View target, final VideoItemBean item) {
        if (target == null || item == null) {
            return;
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 判断收藏
                if (VideoDatabaseManager.getInstance().isVideoAbsent(item.detail_id)) {
                    long insertedId = VideoDatabaseManager.getInstance().insertVideo(item);
                    if (insertedId > 0) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast("添加收藏");
                                if (target instanceof ImageView) {
                                    ImageView imageView = (ImageView) target;
                                    imageView.setImageResource(R.drawable.se_collect_icon); // 更改为已收藏状态
                                    // 播放动画
                                    Animation animation = AnimationUtils.loadAnimation(MyApplication.getMyContext(), R.anim.dianzan_anim);
                                    imageView.startAnimation(animation);
                                }
                                // Wrapping the report means an exception from it is printed
                                // instead of escaping this main-thread runnable.
                                try {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("video_detail_name", item.title);
                                    CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(), "favvideo", map);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else {
                    // 删除 取消收藏
                    int deleteResult = VideoDatabaseManager.getInstance().deleteVideo(item.detail_id);
                    if (deleteResult > 0) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast("取消收藏");
                                if (target instanceof ImageView) {
                                    ImageView imageView = (ImageView) target;
                                    imageView.setImageResource(R.drawable.un_collect_icon); // 恢复未收藏状态
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Extends DebouncedClickListener, so clicks reach onDebouncedClick only under that class's
     * debounce rules.
     */
    class ItemClickListener extends DebouncedClickListener {
        private int position;

        private VideoNarrateBean.VideoNarrateInfo info;

        private ImageView collectIcon;

        private View itemView;

        public ItemClickListener(int position, VideoNarrateBean.VideoNarrateInfo info, ImageView collectIcon,View itemView) {
            super();
            this.position = position;
            this.info = info;
            this.collectIcon = collectIcon;
            this.itemView = itemView;
        }

        @Override
        protected void onDebouncedClick(View v) {
            // Views whose ids have no case here do nothing.
            switch (v.getId()) {
                case R.id.ll_video_narrate_below_list_item:
                case R.id.rl_video_narrate_below_list_comment:
                    // Opening the detail needs both match_id and v_id. The whole info object
                    // travels under the "m_id" extra, whereas CompetitionListActivity receives the
                    // match_id string under the same key name.
                    if (info == null || TextUtils.isEmpty(info.match_id) || TextUtils.isEmpty(info.v_id)) {
                        return;
                    }
                    Intent de_intent = new Intent(activity, CompetitionVideoDetailActivity.class);
                    //发送封装的实体
                    de_intent.putExtra("m_id", info);
                    // itemView is the shared element for the transition; the false flag is passed
                    // through to SharedAnimationUtil unchanged.
                    SharedAnimationUtil.startSharedActivity(activity,de_intent,itemView,false);
                    break;
                case R.id.tv_video_narrate_below_list_item_tag:
                case R.id.iv_video_narrate_below_list_item_head_icon:
                    if (info != null) {
                        Intent intent = new Intent(MyApplication.getMyContext(), CompetitionListActivity.class);
                        // The tag tap opens the list for this video's competition, identified by
                        // match_id.
                        intent.putExtra("m_id", info.match_id);
                        AppManager.getInstance().getTopActivity().startActivity(intent);
                    }
                    break;
                case R.id.iv_video_narrate_below_list_collect:
                    // 判空
                    if (info.keyword_list == null || info.keyword_list.isEmpty() || info == null) {
                        // A video without keywords returns here and cannot be favourited, because
                        // the copy below takes the tag name and id from the first keyword.
                        return;
                    }
                    // 视频收藏item
                    VideoItemBean item = new VideoItemBean();
                    // 设置视频item属性
                    item.detail_id = info.v_id;
                    item.title = info.title;
                    item.video_url = info.video_url;
                    item.cover = info.cover;
                    item.tags_name = info.keyword_list.get(0).k_name;
                    item.keyword_id = info.keyword_list.get(0).k_id;
                    item.comment_cnt = info.comment_cnt;
                    item.ctime = info.ctime;
                    // 点击收藏事件
                    toggleCollect(collectIcon, item);
                    break;
            }
        }
    }
}
