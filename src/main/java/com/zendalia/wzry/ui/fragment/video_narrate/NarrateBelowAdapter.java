/*
 * Binds each narrated video of the lower list: title, cover, circular author avatar, first keyword
 * label, comment icon and count, and a favourite icon. On each bind, one NarrateItemClickListener
 * is attached to the row, the collect icon, the avatar, the label and the comment area, and it
 * dispatches on view id. The row and the comment area open VideoNarrateListItemDetailActivity with
 * a shared-element transition. The avatar and the label open the author's NarrateDetailFragment,
 * and the collect icon toggles the favourite. Favourite state lives in VideoDatabaseManager;
 * loadCollectState and toggleCollect read or change it on ThreadPoolManager's pool and post icon
 * changes back through CommonUtils.runOnMainThread.
 */
package com.zendalia.wzry.ui.fragment.video_narrate;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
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
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.HashMap;
import java.util.List;

/**
 * 视频解说fragment下部分RecyclerView适配器
 *
 */
public class NarrateBelowAdapter extends BaseRecycleAdapter<VideoNarrateBean.VideoNarrateInfo, BaseViewHolder> {

    /**
     * Used to start the detail activity; when it is null, clicks on the row and the comment area
     * do nothing.
     */
    private Activity activity;

    public NarrateBelowAdapter(List<VideoNarrateBean.VideoNarrateInfo> data, Activity activity) {
        super(R.layout.video_narrate_below_list_item, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, final VideoNarrateBean.VideoNarrateInfo infobean) {

        VideoNarrateBean.VideoNarrateInfo info = infobean;

        //点击事件
        final ImageView iv_collect = (ImageView) holder.getView(R.id.iv_video_narrate_below_list_collect);
        // The listener captures this bind's info, the collect icon and the row view; the row view
        // becomes the shared element of the detail transition.
        NarrateItemClickListener listener = new NarrateItemClickListener(holder.getAdapterPosition(), info, iv_collect, holder.getConvertView());
        iv_collect.setOnClickListener(listener);
        // The icon is set later, once the database query posts back; with an empty v_id nothing is
        // queried and the icon keeps its previous image.
        loadCollectState(info.v_id, iv_collect);//加载收藏状态
        holder.getView(R.id.ll_video_narrate_below_list_item).setOnClickListener(listener);

        //视频名称
        TextView item_title = (TextView) holder.getView(R.id.tv_video_narrate_below_list_item_title);
        // The title, cover and avatar are each written only when their value is non-empty;
        // otherwise the view keeps whatever it already held.
        if (!TextUtils.isEmpty(info.title)) {
            item_title.setText(info.title);
        }

        //封面图
        ImageView iv_cover = (ImageView) holder.getView(R.id.iv_video_narrate_below_list_item_cover);
        if (!TextUtils.isEmpty(info.cover)) {
            ImageLoader.loadImage(MyApplication.getMyContext(),info.cover,iv_cover);
        }

        //解说头像
        ImageView iv_head_icon = (ImageView) holder.getView(R.id.iv_video_narrate_below_list_item_head_icon);
        if (!TextUtils.isEmpty(info.explain_avatar)) {
            ImageLoader.loadCircleImage(MyApplication.getMyContext(),info.explain_avatar,iv_head_icon);
        }
        iv_head_icon.setOnClickListener(listener);

        //标签
        final TextView item_label = (TextView) holder.getView(R.id.tv_video_narrate_below_list_item_tag);
        // Only the first keyword is shown. Without a first keyword name, the label is empty.
        item_label.setText("");
        if (info.keyword_list != null && !info.keyword_list.isEmpty()) {
            KeyWordList tagInfo = info.keyword_list.get(0);
            if (!TextUtils.isEmpty(tagInfo.k_name)) {
                item_label.setText(tagInfo.k_name);
            }
        }
        item_label.setOnClickListener(listener);

        final RelativeLayout item_comment = (RelativeLayout) holder.getView(R.id.rl_video_narrate_below_list_comment);
        item_comment.setOnClickListener(listener);

        //评论图标
        ImageView iv_no_comment = (ImageView) holder.getView(R.id.iv_video_narrate_below_list_no_comment);//无评论
        ImageView iv_have_comment = (ImageView) holder.getView(R.id.iv_video_narrate_below_list_have_comment);//有评论
        //评论数量
        TextView tv_comment_count = (TextView) holder.getView(R.id.tv_video_narrate_below_list_comment_count);
        // The count is compared as a string: "0" shows only the no-comment icon, while any other
        // value, for example "1500", shows the filled icon and the count passed through
        // UiUtils.formatCount. An empty string also takes the second branch but leaves the count
        // text unchanged.
        if (info.comment_cnt.equals("0")) {
            iv_no_comment.setVisibility(View.VISIBLE);
            iv_have_comment.setVisibility(View.GONE);
            tv_comment_count.setVisibility(View.GONE);
        } else {
            iv_no_comment.setVisibility(View.GONE);
            iv_have_comment.setVisibility(View.VISIBLE);
            tv_comment_count.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(info.comment_cnt)) {
                tv_comment_count.setText(UiUtils.formatCount(info.comment_cnt));
            }

        }
    }


    /**
     * onDebouncedClick receives the clicks that the DebouncedClickListener base lets through. It
     * is an inner class so it can read the adapter's activity and call toggleCollect.
     */
    class NarrateItemClickListener extends DebouncedClickListener {
        private int position;
        private VideoNarrateBean.VideoNarrateInfo info;
        private ImageView collectIcon;
        private View itemView;

        public NarrateItemClickListener(int pos, VideoNarrateBean.VideoNarrateInfo item, ImageView iv, View view) {
            this.position = pos;
            this.info = item;
            this.collectIcon = iv;
            this.itemView = view;
        }

        @Override
        protected void onDebouncedClick(View v) {
            // Fall-through pairs the row with the comment area, and the avatar with the label, so
            // each pair shares one action.
            switch (v.getId()) {
                case R.id.ll_video_narrate_below_list_item://跳转到详情页
                case R.id.rl_video_narrate_below_list_comment://跳转到详情页进行评论
                    //跳转到视频播放页面
                    if (info == null || activity == null) {
                        return;
                    }

                    Intent mIntent = new Intent(activity, VideoNarrateListItemDetailActivity.class);
                    Log.e("Main", "mInfo.explain_id ====== " + info.explain_id);
                    Log.e("Main", "mInfo.v_id ====== " + info.v_id);
                    // The whole bean travels as an extra; this putExtra call compiles only because
                    // VideoNarrateInfo is Serializable or Parcelable.
                    mIntent.putExtra("video_narrate_list_item_detail_info", info);
                    SharedAnimationUtil.startSharedActivity(activity, mIntent, itemView, false);
                    break;
                case R.id.iv_video_narrate_below_list_item_head_icon:
                case R.id.tv_video_narrate_below_list_item_tag:

                    if (info == null) {
                        return;
                    }

                    // Opens the same author page that the upper adapter opens, here keyed by
                    // explain_id.
                    CommonUtils.startFragmentActivity(NarrateDetailFragment.class.getName(), info.explain_id);
                    break;
                case R.id.iv_video_narrate_below_list_collect:
                    // A favourite needs a keyword, because tags_name and keyword_id below come
                    // from the first keyword; items without keywords cannot be collected from this
                    // icon.
                    if (info.keyword_list == null || info.keyword_list.isEmpty() || info == null) {
                        return;
                    }

                    // Copies the fields into VideoItemBean, the form that VideoDatabaseManager
                    // stores and looks up by detail_id.
                    VideoItemBean mInfo = new VideoItemBean();
                    mInfo.detail_id = info.v_id;
                    mInfo.title = info.title;
                    mInfo.video_url = info.video_url;
                    mInfo.cover = info.cover;
                    mInfo.tags_name = info.keyword_list.get(0).k_name;
                    mInfo.keyword_id = info.keyword_list.get(0).k_id;
                    mInfo.comment_cnt = info.comment_cnt;
                    mInfo.ctime = info.ctime;

                    toggleCollect(collectIcon, mInfo);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 加载视频的收藏状态
     *
     * @param id
     * @param view
     */
    private void loadCollectState(final String id, final ImageView view) {
        // Without an id there is nothing to look up, so no background task is started.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // isVideoAbsent true means the video is not collected, which shows the dark icon;
                // otherwise se_collect_icon marks it as collected.
                if (VideoDatabaseManager.getInstance().isVideoAbsent(id)) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageResource(R.drawable.video_choice_child_item_collention_dark);
                        }
                    });
                } else {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageResource(R.drawable.se_collect_icon);
                        }
                    });
                }
            }
        });
    }

    /**
     * 收藏/取消收藏
     *
     * @param view
     * @param vbean
     */
    private void toggleCollect(final View view, final VideoItemBean vbean) {
        // The click path always passes a fresh bean and the bound icon; the null check guards
        // other callers.
        if (view == null || vbean == null) {
            return;
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The toggle direction comes from the database, not from the icon: a missing
                // record is inserted, and an existing one is deleted.
                if (VideoDatabaseManager.getInstance().isVideoAbsent(vbean.detail_id)) {//添加收藏
                    long rst = VideoDatabaseManager.getInstance().insertVideo(vbean);
                    // The toast, icon change and like animation run only when insertVideo returns
                    // a positive value; on any other result the UI stays as it was.
                    if (rst > 0) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast("添加收藏");
                                if (view instanceof ImageView) {
                                    ImageView iv = (ImageView) view;
                                    iv.setImageResource(R.drawable.se_collect_icon);
                                    // Plays the dianzan_anim animation on the icon to confirm the
                                    // add; removing a favourite only swaps the image.
                                    Animation anim = AnimationUtils.loadAnimation(MyApplication.getMyContext(), R.anim.dianzan_anim);
                                    iv.startAnimation(anim);
                                }

                                // Event reporting runs on the main thread inside a try, so an
                                // exception there is printed instead of ending the runnable after
                                // the icon has already changed; it sends "favvideo" with the video
                                // title.
                                try {
                                    HashMap<String, String> params = new HashMap();
                                    params.put("video_detail_name", vbean.title);
                                    CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(), "favvideo", params);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                } else {
                    // Only a positive result from deleteVideo leads to the toast and the dark
                    // icon.
                    int rst = VideoDatabaseManager.getInstance().deleteVideo(vbean.detail_id);
                    if (rst > 0) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast("取消收藏");
                                if (view instanceof ImageView) {
                                    ImageView iv = (ImageView) view;
                                    iv.setImageResource(R.drawable.video_choice_child_item_collention_dark);
                                }

                            }
                        });
                    }
                }

            }
        });
    }
}
