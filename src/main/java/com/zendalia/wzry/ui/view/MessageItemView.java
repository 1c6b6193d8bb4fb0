/*
 * Binds one article or video list row from a MessageMode. createView inflates message_item, or
 * updateView adopts a recycled view. Both then cache the child views through findViews before
 * bindItem fills them. Three setters called before binding change the output. enableDetailMode
 * hides the tag and date and moves the date into the top label. setKeyword highlights the first
 * match in the title. setSourceType picks the list event that reportClick sends. A row click opens
 * the video detail screen for module type "2" and the article detail otherwise.
 */
package com.zendalia.wzry.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.view.ViewCreator;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.mode.MessageMode;
import com.zendalia.wzry.mode.StateInfo;
import com.zendalia.wzry.ui.activity.DetailActivity;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.ui.fragment.ActicleCollectFragment;
import com.zendalia.wzry.ui.fragment.InformationListFragment;
import com.zendalia.wzry.ui.fragment.video_choice.VideoChoiceDetailActivity;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.DateUtil;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.HashMap;

public class MessageItemView implements ViewCreator {
	/**
	 * Used as the Intent context and to start the video detail screen.
	 */
	private Activity activity;
	private View lineView;
	private TextView titleView, tagView, topView, dateView;
	private ImageView coverView, playIcon;
	private View itemView;
	/**
	 * An empty keyword turns highlighting off, so titles are set as plain text.
	 */
	private String keyword = "";
	/**
	 * There is only a setter that turns detail mode on, so once a creator enters detail mode it
	 * stays there.
	 */
	private boolean detailMode;
	/**
	 * Values 1, 2 and 3 each pick a list event in reportClick. Any other value sends only the
	 * daily stat.
	 */
	private int sourceType;

	public MessageItemView(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View createView(Context context) {
		// Inflated with no parent, so the caller attaches the returned view.
		itemView = LayoutInflater.from(context).inflate(R.layout.message_item, null);
		findViews();
		return itemView;
	}

	@Override
	public View updateView(Context context, View convertView) {
		if (convertView == null) {
			return null;
		}
		itemView = convertView;
		findViews();
		return itemView;
	}

	@Override
	public void bindItem(Context context, int position, BaseMode data) {
		Logger2.log("mFrom =" + sourceType);
		if (!(data instanceof MessageMode)) {
			return;
		}
		final MessageMode message = (MessageMode) data;
		if (message.isVisLine) {
			lineView.setVisibility(View.VISIBLE);
		} else {
			lineView.setVisibility(View.GONE);
		}
		if (!detailMode) {
			tagView.setVisibility(View.VISIBLE);
			// A show_tags_type of "tags" shows tags_name. Anything else shows keyword_name, and
			// the click handler uses the same rule to pick the tag it opens.
			if (TextUtils.equals(message.show_tags_type, "tags")) {
				tagView.setText("#" + message.tags_name);
			} else {
				tagView.setText("#" + message.keyword_name);
			}
			tagView.setOnClickListener(new DebouncedClickListener() {
				@Override
				protected void onDebouncedClick(View view) {
					StateInfo stateInfo = new StateInfo();
					// State "1" and the chosen tag go to the information list screen, which opens
					// filtered by that tag.
					stateInfo.state = "1";
					if (TextUtils.equals(message.show_tags_type, "tags")) {
						stateInfo.tag = message.tags_name;
					} else {
						stateInfo.tag = message.keyword_name;
					}
					CommonUtils.startFragmentActivity(InformationListFragment.class.getName(), stateInfo);
					// 埋点
					HashMap<String, String> maps = new HashMap<>();
					maps.put("biao_qian_name", stateInfo.tag);
					CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(), "title", maps);
				}
			});
		} else {
			tagView.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(keyword)) {
			// Only the first occurrence is highlighted. For title "abcab" and keyword "ab", start
			// is 0 and end is 2, giving before "", highlight "ab" and after "cab".
			if (message.title.indexOf(keyword) != -1) {
				int start = message.title.indexOf(keyword);
				int end = start + keyword.length();
				String before = message.title.substring(0, start);
				String highLight = message.title.substring(start, end);
				String after = message.title.substring(end, message.title.length());
				if (!TextUtils.isEmpty(Html.fromHtml(before + "<font color=#68b7ff>" + highLight + "</font>" + after))) {
					titleView.setText(Html.fromHtml(before + "<font color=#68b7ff>" + highLight + "</font>" + after));
				}
			} else {
				titleView.setText(message.title);
			}
		} else {
			titleView.setText(message.title);
		}
		if (!detailMode) {
			topView.setTextColor(CommonUtils.getColor(R.color.c_ff3838));
			topView.setBackgroundResource(R.drawable.message_top);
			// The top marker shows only when is_top is exactly "1".
			if (TextUtils.equals(message.is_top, "1")) {
				topView.setVisibility(View.VISIBLE);
			} else {
				topView.setVisibility(View.GONE);
			}
		} else {
			topView.setTextColor(CommonUtils.getColor(R.color.c_b4b4b4));
			// A background resource of 0 removes the top-marker drawable, so the label reads as a
			// plain grey date in detail mode.
			topView.setBackgroundResource(0);
			// ctime is in seconds and is scaled to milliseconds. For example, 1,000,000 s becomes
			// 1,000,000,000 ms before formatting as "MM-dd".
			long date = message.ctime * 1000L;
			if (!TextUtils.isEmpty(DateUtil.formatMillis(date, "MM-dd"))) {
				topView.setText(DateUtil.formatMillis(date, "MM-dd"));
			}
		}

		if (!detailMode) {
			dateView.setVisibility(View.VISIBLE);
			long date = message.ctime * 1000L;
			// When the formatter returns empty, setText is skipped and the label keeps the text
			// from the row's previous bind.
			if (!TextUtils.isEmpty(DateUtil.formatMillis(date, "MM-dd"))) {
				dateView.setText(DateUtil.formatMillis(date, "MM-dd"));
			}
		} else {
			dateView.setVisibility(View.GONE);
		}
		if (TextUtils.equals(message.module_type, "2")) {
			// 视频列表
			playIcon.setVisibility(View.VISIBLE);
			itemView.setOnClickListener(new DebouncedClickListener() {

				@Override
				public void onDebouncedClick(View v) {
					reportClick();
					HashMap<String, String> maps = new HashMap<>();
					maps.put("video_name", message.title);
					CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(), "detailvideos", maps);
					// 跳转视频详情
					Intent intent = new Intent(activity, VideoChoiceDetailActivity.class);
					VideoInfo info = new VideoInfo();
					info.v_id = message.detail_id;
					info.cover = message.cover;
					info.description = message.description;
					// ctime is narrowed from long to int for VideoInfo.
					info.ctime = (int) message.ctime;
					info.title = message.title;
					info.video_url = message.video_url;
					intent.putExtra("video_choice_detail_activity_info", info);
					activity.startActivity(intent);
				}
			});
		} else {
			playIcon.setVisibility(View.GONE);
			itemView.setOnClickListener(new DebouncedClickListener() {

				@Override
				public void onDebouncedClick(View v) {
					reportClick();
					//点击进入文章详情，刷新文章收藏列表
					ActicleCollectFragment.needRefresh=true;
					DetailActivity.startDetailActvity(message);
				}
			});
		}

		Logger2.log("mode.cover = " + message.cover);
		// Loaded last, for both module types, with message_default as the fallback when loading
		// fails.
		ImageLoader.loadImageWithError(MyApplication.getMyContext(), message.cover, coverView, R.drawable.message_default);
	}

	private void reportClick() {
		try {
			//区分打点
			switch (sourceType){
				case 1:
					CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(), "homelist", null);
					break;
				case 2:
					CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(), "testlist", null);
					break;
				case 3:
					CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(), "detailheronews", null);
					break;
			}
			CommonUtils.reportDailyStat();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs itemView to be set first, which createView and updateView both do before calling it.
	 */
	private void findViews() {
		lineView = itemView.findViewById(R.id.hot_message_line);
		titleView = (TextView) itemView.findViewById(R.id.tv_hot_message_title);
		topView = (TextView) itemView.findViewById(R.id.tv_hot_message_top);
		tagView = (TextView) itemView.findViewById(R.id.tv_hot_message_tag);
		dateView = (TextView) itemView.findViewById(R.id.tv_hot_message_date);
		coverView = (ImageView) itemView.findViewById(R.id.iv_hot_message_image);
		playIcon = (ImageView) itemView.findViewById(R.id.iv_play_icon);
	}

	public void enableDetailMode() {
		detailMode = true;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

}
