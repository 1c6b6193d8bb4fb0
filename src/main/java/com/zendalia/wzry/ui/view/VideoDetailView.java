/*
 * Binds the video detail header. It sets up the player with the video URL and title, loads the
 * cover into the player's thumbnail, and fills the description, tag and date. The player's state
 * callback manages the local favourites database. A video not yet stored is inserted and a
 * "favvideo" event is reported. A stored video gets a notice in state 1 and is deleted in state 2.
 * updateView must run before bindItem so the cached views exist.
 */
package com.zendalia.wzry.ui.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.databases.VideoDatabaseManager;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.view.ViewCreator;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.mode.VideoItemBean;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.DateUtil;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.video.JCVideoPlayerStandard;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.HashMap;

public class VideoDetailView implements ViewCreator {
	private View itemView;
	private JCVideoPlayerStandard videoPlayer;
	private TextView description, tag, date, recTitle;
	
	@Override
	public View createView(Context context) {
		// Returns null, so the row view must always come in through updateView.
		return null;
	}

	@Override
	public View updateView(Context context, View convertView) {
		if (convertView == null) {
			return null;
		}
		itemView = convertView;
		videoPlayer = (JCVideoPlayerStandard) itemView.findViewById(R.id.jcv_video_detail);
		description = (TextView) itemView.findViewById(R.id.tv_video_detail_description);
		tag = (TextView) itemView.findViewById(R.id.tv_video_detail_tag);
		date = (TextView) itemView.findViewById(R.id.tv_video_detail_date);
		recTitle = (TextView) itemView.findViewById(R.id.tv_video_detail_rec_title);
		return itemView;
	}

	@Override
	public void bindItem(Context context, int position, BaseMode data) {
		Logger2.log("进入设置文字了");
		if (!(data instanceof VideoItemBean)) {
			return;
		}
		final VideoItemBean videoItem = (VideoItemBean) data;
		videoPlayer.setUp(videoItem.video_url, 0, videoItem.title, new JCVideoPlayerStandard.OnStateChangeListener() {
			@Override
			public void onStateChange(int state) {
				// The absent check runs before the state is looked at, so the first callback for
				// an unstored video inserts it whatever the state value is.
				if (VideoDatabaseManager.getInstance().isVideoAbsent(videoItem.detail_id)) {
					long result = VideoDatabaseManager.getInstance().insertVideo(videoItem);
					// The toast needs a positive insert result, but the event is reported either
					// way. Reporting failures are caught and only printed.
					if (result > 0) {
						ToastUtils.showToast("收藏成功");
					}
					try {
						HashMap<String, String> maps = new HashMap<>();
						maps.put("video_detail_name", videoItem.title);
						CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(), "favvideo", maps);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					switch (state) {
						case 1:
							ToastUtils.showToast("已添加收藏！");
							break;
						case 2:
							int result = VideoDatabaseManager.getInstance().deleteVideo(videoItem.detail_id);
							if (result > 0) {
								// The delete toast is posted to the main thread, while the other
								// toasts here are shown directly.
								CommonUtils.runOnMainThread(new Runnable() {
									@Override
									public void run() {
										ToastUtils.showToast("取消收藏");
									}
								});
							}
							break;
					}
				}
			}
		});
		ImageLoader.loadImage(MyApplication.getMyContext(), videoItem.cover, videoPlayer.thumbImage);
		if (TextUtils.isEmpty(videoItem.description)) {
			// Hidden when there is no description; shown again by a later bind with text.
			description.setVisibility(View.GONE);
		} else {
			description.setVisibility(View.VISIBLE);
			description.setText(Html.fromHtml(videoItem.description));
		}
		// A show_tags_type of "tags" shows tags_name. Anything else shows keyword_name.
		if (TextUtils.equals(videoItem.show_tags_type, "tags")) {
			tag.setText("#" + videoItem.tags_name);
		} else {
			tag.setText("#" + videoItem.keyword_name);
		}
		// ctime is in seconds and is scaled to milliseconds before formatting as "MM-dd".
		long timeStamp = videoItem.ctime * 1000L;
		date.setText(DateUtil.formatMillis(timeStamp, "MM-dd"));
	}
}
