/*
 * Binds one comment row of a list: a user comment with avatar, relative time, emotion-parsed text,
 * up to three images and a nested reply list, or a native ad drawn in the same layout, or a
 * placeholder when comments are off. updateView looks up the child views from a recycled row and
 * must run before bindItem, which reads them. Because one holder's views are reused for ad and
 * non-ad rows, each branch of bindItem resets the visibility of the views the other branch
 * changes. Clicks go out through listener fields set by the host; the handlers read those fields
 * at click time, so the setters work before or after binding.
 */
package com.zendalia.wzry.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.ssp.sdk.ad.NativeAd.Converter;
import com.zendalia.ssp.sdk.ad.NativeAd.NativeAdItem;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.emotion.EmotionParser;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.view.ViewCreator;
import com.zendalia.wzry.listener.AdCloseListener;
import com.zendalia.wzry.listener.CommentItemClickListener;
import com.zendalia.wzry.listener.CommentMoreListener;
import com.zendalia.wzry.listener.ReplyItemClickListener;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.mode.HeroDetailBean;
import com.zendalia.wzry.mode.PingLunInfo;
import com.zendalia.wzry.ui.activity.ImageDetailActivity;
import com.zendalia.wzry.ui.adapter.HuiFuAdapter;
import com.zendalia.wzry.ui.weight.MyPingLunListView;
import com.zendalia.wzry.ui.weight.MyPingLunListView.OnItemClickListener;
import com.zendalia.wzry.utils.DateUtil;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;

public class PingLunViewHolder implements ViewCreator {

	private View rootView;

	public ImageView avatarImage;

	public TextView userNameText;

	public TextView timeText;

	public TextView contentText;


	public ImageView imageOne;

	public ImageView imageTwo;

	public ImageView imageThree;
	
	public TextView pingLunTitle;

	public MyPingLunListView replyListView;

	public TextView moreReplyText;
	
	private ReplyItemClickListener replyClickListener;
	
	private CommentItemClickListener commentClickListener;
	
	//自己的positon
	private int currentPosition;
	/**
	 * Row index set by setClickPosition; only the row whose position equals it shows pingLunTitle.
	 * It starts at 0, so without a call the first row shows the title.
	 */
	private int clickPosition;
	
	//更多的点击
	private CommentMoreListener moreClickListener;
	
	private AdCloseListener adCloseListener;
	
	// 整个回复
	private View replyParent;
	
	/**
	 * For any non-null item bindItem shows exactly one of these two: the comment content or the
	 * no-comment placeholder.
	 */
	private View pingLunRoot;
	private View noPingLunView;
	
	public TextView adText;
	public ImageView adCloseIcon;
	/**
	 * Returns no view; rows reach this holder through updateView as convertView.
	 */
	@Override
	public View createView(Context context) {
		return null;
	}

	/**
	 * Caches the children of convertView in the fields and returns the same view; a layout without
	 * one of the ids leaves that field null.
	 */
	@Override
	public View updateView(Context context, View convertView) {
		rootView = convertView;

		avatarImage = (ImageView) convertView.findViewById(R.id.iv_user_img);
		pingLunRoot = convertView.findViewById(R.id.ll_pinglun_root);
		noPingLunView = convertView.findViewById(R.id.fl_no_pinglun);
		
		userNameText = (TextView) convertView.findViewById(R.id.tv_user_name);

		timeText = (TextView) convertView.findViewById(R.id.tv_fabu_time);
		
		adText = (TextView) convertView.findViewById(R.id.tv_ad_text);
		
		pingLunTitle = (TextView) convertView.findViewById(R.id.tv_video_detail_pinglun_title);
		
		moreReplyText = (TextView) convertView.findViewById(R.id.tv_huifu_more);
		contentText = (TextView) convertView.findViewById(R.id.tv_pinglun_text);
		
		imageOne = (ImageView) convertView.findViewById(R.id.iv_pinglun_img);
		adCloseIcon = (ImageView) convertView.findViewById(R.id.iv_ad_close);

		imageTwo = (ImageView) convertView.findViewById(R.id.iv_pinglun_img2);

		imageThree = (ImageView) convertView.findViewById(R.id.iv_pinglun_img3);

		replyListView = (MyPingLunListView) convertView.findViewById(R.id.huifu_layout);
		
		replyParent = convertView.findViewById(R.id.huifu_parent);
		return convertView;
	}

	/**
	 * A null item changes nothing. The cast requires the item to be a PingLunInfo.
	 */
	@Override
	public void bindItem(Context context, final int position, BaseMode item) {
		Logger2.log("进入了要更新ui了");
		final PingLunInfo info = (PingLunInfo) item;
		if(info != null && info.showPingLun){
			pingLunRoot.setVisibility(View.VISIBLE);
			noPingLunView.setVisibility(View.GONE);
			
			Logger2.log("mPingLunBegin position = " + position );
			Logger2.log("mPingLunBegin 2 = " + clickPosition );
			// Kept for logging; the click handlers below capture the final position parameter
			// instead of this field.
			this.currentPosition = position;
			Logger2.log("当前position = " + currentPosition );
			
			// Example: after setClickPosition(3), the row bound with position 3 shows the title,
			// and binding another position to this holder hides it again.
			if(position == clickPosition){
				pingLunTitle.setVisibility(View.VISIBLE);
			}else{
				pingLunTitle.setVisibility(View.GONE);
			}
			
			if(info.isAd){
				bindAd(info);
			}else{
				// An empty avatar URL uses the default icon directly; a failed load falls back to
				// the same icon.
				if (TextUtils.isEmpty(info.avatar)) {
					avatarImage.setImageResource(R.drawable.user_icon_default);
				} else {
					
					ImageLoader.loadImageWithError(MyApplication.getMyContext(),
							info.avatar, avatarImage, R.drawable.user_icon_default);
				}
				// Reset here because bindAd hides the time and shows the ad label and close icon
				// on these same reused views.
				timeText.setVisibility(View.VISIBLE);
				adCloseIcon.setVisibility(View.GONE);
				adText.setVisibility(View.GONE);
				userNameText.setText(info.user_name);
				
				// The relative time is measured against the clock at bind time, so it changes only
				// when the row is bound again.
				long current = System.currentTimeMillis();
				timeText.setText(DateUtil.formatRelativeTime(info.ctime, current));
				if(info.content == null || TextUtils.isEmpty(info.content)){
					contentText.setVisibility(View.GONE);
				}else{
					contentText.setVisibility(View.VISIBLE);
					CharSequence temp  = EmotionParser.buildScaledSpannable(0, context, info.content);
					contentText.setText(temp);
				}
				//每次都要执行，不然图片和数量不匹配
				if(info.img == null ){
					imageOne.setVisibility(View.GONE);
					imageTwo.setVisibility(View.GONE);
					imageThree.setVisibility(View.GONE);
				}else if(info.img.size() <= 0){
					// A null or empty list hides all three images. A list with more than three
					// entries shows the first three.
					imageOne.setVisibility(View.GONE);
					imageTwo.setVisibility(View.GONE);
					imageThree.setVisibility(View.GONE);
				}else if(info.img.size() == 1){
					// Each visible image gets a handler carrying its own index into the full list,
					// so the viewer opens at the tapped image.
					imageOne.setVisibility(View.VISIBLE);
					imageTwo.setVisibility(View.GONE);
					imageThree.setVisibility(View.GONE);
					//设置点击
					bindImageClick(imageOne, AppManager.getInstance().getTopActivity(), 0, info.img);
					ImageLoader.loadImage(MyApplication.getMyContext(),  info.img.get(0), imageOne);
				}else if(info.img.size() == 2){
					imageOne.setVisibility(View.VISIBLE);
					imageTwo.setVisibility(View.VISIBLE);
					imageThree.setVisibility(View.GONE);
					
					bindImageClick(imageOne, AppManager.getInstance().getTopActivity(), 0, info.img);
					bindImageClick(imageTwo, AppManager.getInstance().getTopActivity(), 1, info.img);
					
					ImageLoader.loadImage(MyApplication.getMyContext(),  info.img.get(0), imageOne);
					ImageLoader.loadImage(MyApplication.getMyContext(),  info.img.get(1), imageTwo);
				}else if(info.img.size() >= 3){
					imageOne.setVisibility(View.VISIBLE);
					imageTwo.setVisibility(View.VISIBLE);
					imageThree.setVisibility(View.VISIBLE);
					
					bindImageClick(imageOne, AppManager.getInstance().getTopActivity(), 0, info.img);
					bindImageClick(imageTwo, AppManager.getInstance().getTopActivity(), 1, info.img);
					bindImageClick(imageThree, AppManager.getInstance().getTopActivity(), 2, info.img);
					
					ImageLoader.loadImage(MyApplication.getMyContext(),  info.img.get(0), imageOne);
					ImageLoader.loadImage(MyApplication.getMyContext(),  info.img.get(1), imageTwo);
					ImageLoader.loadImage(MyApplication.getMyContext(),  info.img.get(2), imageThree);
				}
				
				Logger2.log("info.huifuList = " + info.reply_list);
				
				// Replaces any ad handler left on the reused row; position and info are captured
				// per bind, so the callback reports the item bound last.
				rootView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(commentClickListener != null){
							Logger2.log("点击了评论 = " + position);
							commentClickListener.onItemClick(v, position,info);
						}
					}
				});
				// 回复布局
				if (info.reply_list == null || info.reply_list.isEmpty()) {
					replyParent.setVisibility(View.GONE);
				} else {
					replyParent.setVisibility(View.VISIBLE);
					// The adapter is stored on the item itself, so a later bind of the same item
					// reuses the adapter built from reply_list the first time.
					HuiFuAdapter replyAdapter = (HuiFuAdapter) info.huiFuAdapter;
					if (replyAdapter == null) {
						replyAdapter = new HuiFuAdapter(context, info.reply_list);
						info.huiFuAdapter = replyAdapter;
					}
					OnItemClickListener itemClickListener = new  OnItemClickListener() {
		                 @Override
		                 public void onItemClick(ViewGroup parent, View view, int index) {
		                	 // Any exception from the listener or from reading reply_list at
		                	 // index, such as an index out of range, is caught and printed instead
		                	 // of reaching the list.
		                	 try {
		                		 if(replyClickListener != null){
		 							Logger2.log("点击了回复 = " + position);
		 							replyClickListener.onItemClick(view,position,info.reply_list.get(index));
		 						}
							} catch (Exception e) {
								e.printStackTrace();
							}
		                     
		                 }
		            };
		            Logger2.log("itemClickListener 1 = " + itemClickListener);
					replyListView.setOnItemClickListener(itemClickListener);
					replyListView.setAdapter(replyAdapter);
					// Example: reply_has_more_num of 5 shows the more-replies text with 5 in it; 0
					// or a negative value hides it.
					if (info.reply_has_more_num > 0) {
						moreReplyText.setVisibility(View.VISIBLE);
						moreReplyText.setText("更多" + info.reply_has_more_num + "条回复....");
						
						moreReplyText.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Logger2.log("更多listener = " + moreClickListener);
								if(moreClickListener!=null){
									moreClickListener.onClickMore(v,position,info);
								}
							}
						});
					} else {
						moreReplyText.setVisibility(View.GONE);
					}
				}
			}
			
		}else if(info != null && !info.showPingLun){
			// Comments switched off: only the placeholder shows, and none of the comment views or
			// handlers are touched.
			pingLunRoot.setVisibility(View.GONE);
			noPingLunView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Opens the image viewer on the whole list at index position. On each click every URL becomes
	 * a SkinItem with big_img set and an empty skin_name, and NOSHARED is passed as "yes". The
	 * activity is the top activity from AppManager at bind time, not the row's context.
	 */
	private void bindImageClick(View view,final Activity activity,final int position,final ArrayList<String> list){
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ImageDetailActivity.class);
				ArrayList<HeroDetailBean.SkinItem> imageList = new ArrayList<HeroDetailBean.SkinItem>();
				for (int i = 0; i < list.size(); i++) {
					HeroDetailBean.SkinItem item = new HeroDetailBean.SkinItem();
					item.big_img = list.get(i);
					item.skin_name = "";
					imageList.add(item);
				}
				intent.putParcelableArrayListExtra(
						ImageDetailActivity.EXTRA_IMAGE_LIST, imageList);
				intent.putExtra(ImageDetailActivity.POSITION,position);
				intent.putExtra(ImageDetailActivity.NOSHARED,"yes");
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.activity_in_anim,
						R.anim.activity_out_anim);
			}
		});
	}
	
	/**
	 * Shows a native ad in the comment layout. The images, time and replies are hidden and the ad
	 * label and close icon shown first, so a holder last used for a comment shows none of its
	 * parts. With no nativeResponse only these visibility changes happen.
	 */
	private void bindAd(final PingLunInfo info){
		final NativeAdItem nativeItem = info.nativeResponse;
		imageOne.setVisibility(View.GONE);
		imageTwo.setVisibility(View.GONE);
		imageThree.setVisibility(View.GONE);
		timeText.setVisibility(View.GONE);
		replyParent.setVisibility(View.GONE);
		moreReplyText.setVisibility(View.GONE);
		adText.setVisibility(View.VISIBLE);
		adCloseIcon.setVisibility(View.VISIBLE);
		if(nativeItem != null){
			String des = nativeItem.getDesc();
			// The description is written to contentText only when it is non-empty. Otherwise
			// contentText is hidden.
			if(adText != null && !TextUtils.isEmpty(des)){
				contentText.setVisibility(View.VISIBLE);
				contentText.setText(des);
			}else{
				contentText.setVisibility(View.GONE);
			}
			// 注册标题控件
			nativeItem.bindClickView(new Converter<View, String>() {
				// The SDK passes the ad title; it is written into the name view, and that view is
				// returned to be registered for clicks.
				@Override
				public View convert(String p) {
					userNameText.setText(p);
					return userNameText;
				}
			});
			
			// 注册图片控件
			nativeItem.bindClickViews(new Converter<View[], String[]>() {
				@Override
				public View[] convert(String[] p) {
					// Only the avatar is registered. Each image URL the SDK passes is loaded into
					// that same avatar, with the default icon on error.
					View[] temp = new View[] { avatarImage };
					for(int k = 0; k < p.length; k++){
					ImageLoader.loadImageWithError(MyApplication.getMyContext(),
							p[k], avatarImage, R.drawable.user_icon_default);
					}
					return temp;
				}

			});
			// A tap on an ad row calls checkExposure on the row instead of the comment listener,
			// replacing the handler set for comment rows.
			rootView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					nativeItem.checkExposure(rootView);
				}
			});
			// The close callback receives the PingLunInfo, not the SDK item.
			adCloseIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(adCloseListener != null){
						adCloseListener.adClose(info);
					}
				}
			});
			// bindView runs after the title, image and click handlers are registered.
			nativeItem.bindView(rootView);
		}
	}
	
	public void setReplyClickListener(ReplyItemClickListener listener){
		this.replyClickListener = listener;
	}
	
	public void setCommentClickListener(CommentItemClickListener listener){
		this.commentClickListener = listener;
	}
	
	/**
	 * Takes effect at the next bindItem, where the title's visibility is decided.
	 */
	public void setClickPosition(int position){
		this.clickPosition = position;
	}
	
	public void setMoreClickListener(CommentMoreListener listener){
		this.moreClickListener = listener;
	}
	public void setAdCloseListener(AdCloseListener listener){
		this.adCloseListener = listener;
	}
}
