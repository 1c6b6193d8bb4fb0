/*
 * Binds a mixed list of comments (PingLunInfo) and native ads (NativeAdItem) into rows that all
 * use pinglun_layout. bindHolder branches on the item's runtime type. Comments show avatar, name,
 * relative time, emotion-parsed text, up to three images and a nested reply list. Every other item
 * is cast to NativeAdItem and bound by bindAd. bindAd hides the comment-only views, and the
 * comment branch hides the ad label and close button. Clicks are reported through four optional
 * listeners, and a listener that is null makes its click do nothing.
 */
package com.zendalia.wzry.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.ssp.sdk.ad.NativeAd.Converter;
import com.zendalia.ssp.sdk.ad.NativeAd.NativeAdItem;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.emotion.EmotionParser;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.listener.AdCloseListener;
import com.zendalia.wzry.listener.CommentItemClickListener;
import com.zendalia.wzry.listener.CommentMoreListener;
import com.zendalia.wzry.listener.ReplyItemClickListener;
import com.zendalia.wzry.mode.HeroDetailBean;
import com.zendalia.wzry.mode.PingLunInfo;
import com.zendalia.wzry.picture.tools.adapter.BasePictureAdapter;
import com.zendalia.wzry.ui.activity.ImageDetailActivity;
import com.zendalia.wzry.ui.weight.MyPingLunListView;
import com.zendalia.wzry.utils.DateUtil;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.List;

public class PingLunAdapter extends BasePictureAdapter<PingLunAdapter.PingLunHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * The callbacks are read from these fields at click time rather than at bind time, so a
     * listener set after rows are bound still receives their clicks.
     */
    private CommentMoreListener moreClickListener;
    private ReplyItemClickListener replyClickListener;
    private CommentItemClickListener itemClickListener;
    private AdCloseListener adCloseListener;

    /**
     * items is handed to the base adapter and read back through getItems. Its elements should be
     * PingLunInfo or NativeAdItem, because any other type reaches the NativeAdItem cast in
     * bindHolder; that cast fails, the exception is caught and printed, and the row is left
     * unbound.
     */
    public PingLunAdapter(Context context, List items) {
        super(context, items);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setMoreClickListener(CommentMoreListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public void setReplyClickListener(ReplyItemClickListener replyClickListener) {
        this.replyClickListener = replyClickListener;
    }

    public void setItemClickListener(CommentItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public PingLunHolder createHolder(ViewGroup parent, int viewType) {
        View inflate = inflate(R.layout.pinglun_layout, parent);
        PingLunHolder holder = new PingLunHolder(inflate);
        return holder;
    }

    @Override
    public void bindHolder(PingLunHolder holder, final int position) {
        Object item = getItems().get(position);
        // Only row 0 shows the section title, whether that row holds a comment or an ad.
        if (position == 0) {
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
        }
        if (item instanceof PingLunInfo) {
            final PingLunInfo info = (PingLunInfo) item;
            // A null or empty avatar URL sets the default icon directly instead of going through
            // the image loader.
            if (TextUtils.isEmpty(info.avatar)) {
                holder.avatar.setImageResource(R.drawable.user_icon_default);
            } else {
                ImageLoader.loadCircleImageSized(MyApplication.getMyContext(),
                        info.avatar, holder.avatar, R.drawable.user_icon_default);
            }

            holder.time.setVisibility(View.VISIBLE);
            holder.userName.setText(info.user_name);
            long now_time = System.currentTimeMillis();
            // ctime is formatted against the time of this bind, so the relative text only changes
            // when the row is bound again.
            holder.time.setText(DateUtil.formatRelativeTime(info.ctime, now_time));

            // Null or empty content hides the text view. Otherwise EmotionParser turns the text
            // into a spannable before it is shown.
            if (info.content != null && !TextUtils.isEmpty(info.content)) {
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setText(EmotionParser.buildScaledSpannable(0, context, info.content));
            } else {
                holder.content.setVisibility(View.GONE);
            }
            // With a null list the image views are hidden, and more than 3 images shows the
            // first three.
            if (info.img != null) {
                // An empty list hides all three image views, the same as a null list.
                if (info.img.size() <= 0) {
                    holder.img1.setVisibility(View.GONE);
                    holder.img2.setVisibility(View.GONE);
                    holder.img3.setVisibility(View.GONE);
                } else if (info.img.size() == 1) {
                    holder.img1.setVisibility(View.VISIBLE);
                    holder.img2.setVisibility(View.GONE);
                    holder.img3.setVisibility(View.GONE);
                    // Each visible image gets a click handler with its own index and the whole URL
                    // list. For example, tapping the second image of a comment with five images
                    // opens the viewer at index 1 with all five. The activity is taken from
                    // AppManager at bind time, not at click time.
                    bindImageClick(holder.img1, AppManager.getInstance().getTopActivity(), 0, info.img);
                    ImageLoader.loadImage(MyApplication.getMyContext(),
                            info.img.get(0), holder.img1);
                } else if (info.img.size() == 2) {
                    holder.img1.setVisibility(View.VISIBLE);
                    holder.img2.setVisibility(View.VISIBLE);
                    holder.img3.setVisibility(View.GONE);

                    bindImageClick(holder.img1, AppManager.getInstance().getTopActivity(), 0, info.img);
                    bindImageClick(holder.img2, AppManager.getInstance().getTopActivity(), 1, info.img);

                    ImageLoader.loadImage(MyApplication.getMyContext(),
                            info.img.get(0), holder.img1);
                    ImageLoader.loadImage(MyApplication.getMyContext(),
                            info.img.get(1), holder.img2);
                } else if (info.img.size() >= 3) {
                    holder.img1.setVisibility(View.VISIBLE);
                    holder.img2.setVisibility(View.VISIBLE);
                    holder.img3.setVisibility(View.VISIBLE);

                    bindImageClick(holder.img1, AppManager.getInstance().getTopActivity(), 0, info.img);
                    bindImageClick(holder.img2, AppManager.getInstance().getTopActivity(), 1, info.img);
                    bindImageClick(holder.img3, AppManager.getInstance().getTopActivity(), 2, info.img);

                    ImageLoader.loadImage(MyApplication.getMyContext(),
                            info.img.get(0), holder.img1);
                    ImageLoader.loadImage(MyApplication.getMyContext(),
                            info.img.get(1), holder.img2);
                    ImageLoader.loadImage(MyApplication.getMyContext(),
                            info.img.get(2), holder.img3);
                }
            } else {
                holder.img1.setVisibility(View.GONE);
                holder.img2.setVisibility(View.GONE);
                holder.img3.setVisibility(View.GONE);
            }
            // The row click reports the position captured when this row was bound, together with
            // the comment.
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position, info);
                    }
                }
            });
            // The HuiFuAdapter is cached on the PingLunInfo itself. Binding the same comment again
            // reuses that adapter instead of building a new one, and the cached adapter is built
            // from reply_list only the first time.
            if (info.reply_list != null && !info.reply_list.isEmpty()) {
                holder.replyParent.setVisibility(View.VISIBLE);
                HuiFuAdapter ad = (HuiFuAdapter) info.huiFuAdapter;
                if (ad == null) {
                    ad = new HuiFuAdapter(context, info.reply_list);
                    info.huiFuAdapter = ad;
                }

                // A reply click reports the outer comment's position and the reply at position2 in
                // reply_list. Any exception, such as an index outside the list, is caught and
                // printed.
                MyPingLunListView.OnItemClickListener clickListener = new MyPingLunListView.OnItemClickListener() {

                    @Override
                    public void onItemClick(ViewGroup parent, View view,
                                            int position2) {
                        try {
                            if (replyClickListener != null) {
                                replyClickListener.onItemClick(view, position, info.reply_list.get(position2));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                };
                holder.replyList.setOnItemClickListener(clickListener);
                holder.replyList.setAdapter(ad);

                // For example, reply_has_more_num 5 shows "更多5条回复....", and a tap passes the
                // comment's position and info to onClickMore. A value of 0 or less hides the link.
                // With no replies, moreText is not touched, and the whole reply area is hidden
                // instead.
                if (info.reply_has_more_num > 0) {
                    holder.moreText.setVisibility(View.VISIBLE);
                    holder.moreText.setText("更多" + info.reply_has_more_num + "条回复....");
                    holder.moreText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (moreClickListener != null) {
                                moreClickListener.onClickMore(v, position,
                                        info);
                            }
                        }
                    });
                } else {
                    holder.moreText.setVisibility(View.GONE);
                }

            } else {
                holder.replyParent.setVisibility(View.GONE);
            }
            // A comment row hides the ad label and close button, which bindAd shows.
            holder.adClose.setVisibility(View.GONE);
            holder.adText.setVisibility(View.GONE);
        } else {
            // A failed cast or an exception inside bindAd is caught and printed. The row then
            // keeps whatever views were already set before the failure.
            try {
                bindAd(holder, (NativeAdItem) item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Hides the comment-only views and shows the ad label, close button and content. The
     * NativeAdItem then fills and registers views through Converter callbacks: the string it
     * supplies goes into userName, its image URLs go into the avatar, and bindView registers the
     * whole row. A null adItem only gets the visibility changes.
     */
    private void bindAd(final PingLunHolder holder, final NativeAdItem adItem) {
        holder.img1.setVisibility(View.GONE);
        holder.img2.setVisibility(View.GONE);
        holder.img3.setVisibility(View.GONE);
        holder.time.setVisibility(View.GONE);
        holder.replyParent.setVisibility(View.GONE);
        holder.moreText.setVisibility(View.GONE);
        holder.adText.setVisibility(View.VISIBLE);
        holder.adClose.setVisibility(View.VISIBLE);
        holder.content.setVisibility(View.VISIBLE);
        if (adItem != null) {
            String desc = adItem.getDesc();
            // The description is written only when the layout has adText. An empty description is
            // written as a single space.
            if (holder.adText != null) {
                if (!TextUtils.isEmpty(desc)) {
                    holder.content.setText(desc);
                } else {
                    holder.content.setText(" ");
                }
            }
            adItem.bindClickView(new Converter<View, String>() {
                @Override
                public View convert(String data) {
                    holder.userName.setText(data);
                    return holder.userName;
                }
            });
            // The returned array names only the avatar as the view for the ad's images, whatever
            // the number of URLs.
            adItem.bindClickViews(new Converter<View[], String[]>() {
                @Override
                public View[] convert(String[] data) {
                    // every image URL is loaded into the single avatar view
                    View[] views = new View[]{holder.avatar};
                    for (int i = 0; i < data.length; i++) {
                        ImageLoader.loadCircleImageSized(MyApplication.getMyContext(),
                                data[i], holder.avatar, R.drawable.user_icon_default);
                    }
                    return views;
                }
            });
            // Tapping the row calls checkExposure with the row view and opens nothing itself.
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adItem.checkExposure(holder.getItemView());
                }
            });
            // The close icon passes the ad to AdCloseListener; this adapter does not change its
            // item list here.
            holder.adClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adCloseListener != null) {
                        adCloseListener.adClose(adItem);
                    }
                }
            });

            // bindView runs after both converters and the click handlers are set on the ad.
            adItem.bindView(holder.getItemView());
        }
    }

    /**
     * On each click this builds an ImageDetailActivity intent. The intent carries one SkinItem per
     * URL (big_img set, skin_name empty), the tapped index as POSITION and "yes" for NOSHARED. It
     * is started from a with the in and out animations. a is captured at bind time and must be
     * non-null when the click happens.
     */
    private void bindImageClick(View v, final Activity a,
                                final int position, final ArrayList<String> reply_img) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(a, ImageDetailActivity.class);
                ArrayList<HeroDetailBean.SkinItem> array_skins = new ArrayList<HeroDetailBean.SkinItem>();
                for (int j = 0; j < reply_img.size(); j++) {
                    HeroDetailBean.SkinItem item = new HeroDetailBean.SkinItem();
                    item.big_img = reply_img.get(j);
                    item.skin_name = "";
                    array_skins.add(item);
                }
                i.putParcelableArrayListExtra(
                        ImageDetailActivity.EXTRA_IMAGE_LIST,
                        array_skins);
                i.putExtra(ImageDetailActivity.POSITION, position);
                i.putExtra(ImageDetailActivity.NOSHARED,
                        "yes");
                a.startActivity(i);
                a.overridePendingTransition(
                        R.anim.activity_in_anim,
                        R.anim.activity_out_anim);
            }
        });
    }

    public void setAdCloseListener(AdCloseListener adCloseListener) {
        this.adCloseListener = adCloseListener;
    }

    @Override
    public View inflate(int layoutId, ViewGroup parent) {
        // attachToRoot is false, so the row gets the parent's layout params but is not added to
        // the parent here.
        return inflater.inflate(layoutId, parent, false);
    }

    /**
     * Looks up every row view once, when createHolder inflates pinglun_layout. Both the comment
     * branch and the ad branch reuse these references.
     */
    public class PingLunHolder extends BasePictureAdapter.BasePictureHolder {
        public ImageView avatar;
        public TextView userName;
        public TextView time;
        public TextView title;
        public TextView moreText;
        public TextView content;
        public TextView adText;
        public ImageView img1;
        public ImageView adClose;
        public ImageView img2;
        public ImageView img3;
        public View replyParent;
        public MyPingLunListView replyList;

        public PingLunHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_user_img);
            userName = (TextView) itemView.findViewById(R.id.tv_user_name);
            time = (TextView) itemView.findViewById(R.id.tv_fabu_time);
            title = (TextView) itemView.findViewById(R.id.tv_video_detail_pinglun_title);
            moreText = (TextView) itemView.findViewById(R.id.tv_huifu_more);
            content = (TextView) itemView.findViewById(R.id.tv_pinglun_text);
            adText = (TextView) itemView.findViewById(R.id.tv_ad_text);
            img1 = (ImageView) itemView.findViewById(R.id.iv_pinglun_img);
            adClose = (ImageView) itemView.findViewById(R.id.iv_ad_close);
            img2 = (ImageView) itemView.findViewById(R.id.iv_pinglun_img2);
            img3 = (ImageView) itemView.findViewById(R.id.iv_pinglun_img3);
            replyList = (MyPingLunListView) itemView.findViewById(R.id.huifu_layout);
            replyParent = itemView.findViewById(R.id.huifu_parent);
        }
    }

}
