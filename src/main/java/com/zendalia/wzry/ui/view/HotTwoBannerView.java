/*
 * Binds an ad row that shows either two side-by-side images or one large image. updateView caches
 * the image views and the row from a view it is given, and bindItem chooses the layout from the
 * size of the image list. Each image click forwards its entry to BannerClickEvent and reports
 * "leftad" or "rightad".
 */
package com.zendalia.wzry.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.view.ViewCreator;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.mode.HotMessageTypeTwoMode;
import com.zendalia.wzry.ui.autopage.BannerClickEvent;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

public class HotTwoBannerView implements ViewCreator {
	private ImageView bigImage, smallImage1, smallImage2;
	private View smallLayout;
	/**
	 * Kept so bindItem can change the row's top padding.
	 */
	private View itemView;
	@Override
	public View createView(Context context) {
		// Returns null, so the row view must always come in through updateView.
		return null;
	}
	@Override
	public View updateView(Context context, View convertView) {
		itemView = convertView;
		if (itemView == null) {
			return null;
		}
		bigImage = (ImageView) itemView.findViewById(R.id.iv_hot_message_big);
		smallLayout = itemView.findViewById(R.id.ll_hot_message_small);
		smallImage1 = (ImageView) itemView.findViewById(R.id.iv_hot_message_small1);
		smallImage2 = (ImageView) itemView.findViewById(R.id.iv_hot_message_small2);
		return itemView;
	}
	@Override
	public void bindItem(Context context, int position, BaseMode data) {
		if (!(data instanceof HotMessageTypeTwoMode)) {
			return;
		}
		final HotMessageTypeTwoMode modeNew=  (HotMessageTypeTwoMode) data;
		// A null or empty list returns early and leaves the previous images and listeners in
		// place.
		if (modeNew.image==null||modeNew.image.isEmpty()){
			return;
		}
		// Rows flagged isSwitch get no top padding. Other rows get 16 dp above them.
		if (modeNew.isSwitch) {
			itemView.setPadding(0, 0, 0,0);
		} else {
			itemView.setPadding(0, UiUtils.dpToPx(16), 0,0);
		}
		// Only the first two entries are used. With three entries, entries 0 and 1 fill the small
		// slots and entry 2 is ignored.
		if(modeNew.image.size()>=2){
			bigImage.setVisibility(View.GONE);
			smallLayout.setVisibility(View.VISIBLE);
			smallImage1.setOnClickListener(new DebouncedClickListener() {
				@Override
				public void onDebouncedClick(View v) {
					BannerClickEvent.getInstance().clickBanner(modeNew.image.get(0));
					CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(), "leftad", null);
				}
			});
			smallImage2.setOnClickListener(new DebouncedClickListener() {
				@Override
				public void onDebouncedClick(View v) {
					BannerClickEvent.getInstance().clickBanner(modeNew.image.get(1));
					CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(), "rightad", null);
				}
			});
			// The small images fall back to message_default when loading fails. The single large
			// image below uses plain loadImage with no fallback.
			ImageLoader.loadImageWithError(MyApplication.getMyContext(), modeNew.image.get(0).img_url, smallImage1, R.drawable.message_default);
			ImageLoader.loadImageWithError(MyApplication.getMyContext(), modeNew.image.get(1).img_url, smallImage2, R.drawable.message_default);
		}else{
			bigImage.setOnClickListener(new DebouncedClickListener() {
				@Override
				public void onDebouncedClick(View v) {
					BannerClickEvent.getInstance().clickBanner(modeNew.image.get(0));
					// The single large image reports the same "leftad" event as the left small
					// image.
					CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(), "leftad", null);
				}
			});
			bigImage.setVisibility(View.VISIBLE);
			smallLayout.setVisibility(View.GONE);
			ImageLoader.loadImage(MyApplication.getMyContext(), modeNew.image.get(0).img_url, bigImage);
		}

	}
}
