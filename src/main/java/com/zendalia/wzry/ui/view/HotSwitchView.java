/*
 * Binds a hot-message row that shows the first entry's title, with its image drawn to the left,
 * and swaps in an auto-switching text strip when the list holds more than one entry. updateView
 * caches the switcher and placeholder from a row view it is given, so it must run before bindItem,
 * which uses them without null checks. Clicking the placeholder or a switcher item forwards that
 * entry to BannerClickEvent and reports an "airing" event with the entry title. createView returns
 * null, so the row view always has to be supplied from outside.
 */
package com.zendalia.wzry.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.view.ViewCreator;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.mode.HotMessageTypeSwitch;
import com.zendalia.wzry.ui.autopage.BannerBean;
import com.zendalia.wzry.ui.autopage.BannerClickEvent;
import com.zendalia.wzry.ui.weight.AutoSwitcherText;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.HashMap;

/**
 * Shows the first entry as static text, or the auto-switching text for lists with more than one
 * entry.
 */
public class HotSwitchView implements ViewCreator, AutoSwitcherText.OnItemClickListener {
	private TextView placeholderText;
	private AutoSwitcherText hotSwitch;
	/**
	 * Assigned only when a bound list has more than one entry, so until then onItemClick does
	 * nothing.
	 */
	private  HotMessageTypeSwitch hotData;
	@Override
	public View createView(Context context) {
		return null;
	}
	@Override
	public View updateView(Context context, View parent) {
       Logger2.log("parent = "+parent);
		if (parent == null) {
			return null;
		}
		hotSwitch = (AutoSwitcherText) parent.findViewById(R.id.hot_switch);
		placeholderText = (TextView) parent.findViewById(R.id.zhanwei_tv);
		// This view is the switcher's item listener, so switcher clicks come back to onItemClick
		// with the item position.
		hotSwitch.setOnItemClickListener(this);
		return parent;
	}
	@Override
	public void bindItem(Context context, int position, BaseMode data) {
		Logger2.log("updateUI = ");
		if (!(data instanceof HotMessageTypeSwitch)) {
			return;
		}
		HotMessageTypeSwitch data2 = (HotMessageTypeSwitch) data;
		Logger2.log("data hashcoude = "+data.hashCode());
		Logger2.log("this hashcoude = "+hashCode());
		// 如果无数据
		if (data2.conte == null || data2.conte.isEmpty()) {
			// A null or empty list returns early and leaves the views showing whatever the
			// previous bind set.
			return;
		}
		// The placeholder is always shown first. A multi-entry list then swaps the switcher back
		// in through showSwitcher further down.
		hotSwitch.setVisibility(View.INVISIBLE);
		placeholderText.setVisibility(View.VISIBLE);
		final HotMessageTypeSwitch typeSwitch=data2;
		placeholderText.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View view) {
				// The listener reads the captured list when the click happens and always opens
				// entry 0, whatever the switcher is showing.
				if (!typeSwitch.conte.isEmpty()){
					BannerBean bannerBean=typeSwitch.conte.get(0);
					if (bannerBean!=null){
						BannerClickEvent.getInstance().clickBanner(bannerBean);
						HashMap<String,String> maps=new HashMap<String,String>();
						maps.put("airing",bannerBean.title);
						CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(),"airing",maps);
					}
				}
			}
		});
		if (data2.conte != null && !data2.conte.isEmpty() && !TextUtils.isEmpty(data2.conte.get(0).title)) {
			placeholderText.setText(data2.conte.get(0).title);
		}
		// The first entry's image loads into a SimpleTarget rather than an ImageView, so it can be
		// drawn as a 59x15 dp compound drawable left of the placeholder text.
		Glide.with(MyApplication.getMyContext()).load(data2.conte.get(0).img_url).into(new SimpleTarget<GlideDrawable>() {

			@Override
			public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
				applyDrawable(resource, glideAnimation);
			}

			public void applyDrawable(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
				resource.setBounds(0, 0, UiUtils.dpToPx(59), UiUtils.dpToPx(15));
				placeholderText.setCompoundDrawables(resource, null, null, null);
			}
		});
		// 文字超过一个 再加入到切换
		if (data2.conte.size() > 1) {
			hotData=data2;
			// The running cycle is stopped and old children removed before the new list is set, so
			// a recycled row does not keep cycling stale entries.
			hotSwitch.stopAutoSwitch();
			hotSwitch.removeAllViews();
			hotSwitch.setIsFirst(true);
			hotSwitch.setTextList(data2.conte);
			hotSwitch.setTextStyle(14.0F, 0, CommonUtils.getColor(R.color.c_505050));
			// Each entry stays for 3000 ms and the switch animation lasts 500 ms.
			hotSwitch.setIntervalTime(3000L);
			hotSwitch.setAnimTime(500L);
			hotSwitch.startAutoSwitch();
			showSwitcher();
		}
	}
	@Override
	public void onItemClick(int position) {
		BannerBean bannerBean;
		if (hotData!=null) {
			try {
				// The position indexes straight into the stored list. An out-of-range index
				// throws, and the catch only prints the stack trace.
				bannerBean = hotData.conte.get(position);
				if (bannerBean != null) {
					BannerClickEvent.getInstance().clickBanner(bannerBean);
					HashMap<String, String> maps = new HashMap<String, String>();
					maps.put("airing", bannerBean.title);
					CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(), "airing", maps);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing until updateView has found both views.
	 */
	public  void showSwitcher(){
		if (hotSwitch!=null&&placeholderText!=null) {
			hotSwitch.setVisibility(View.VISIBLE);
			placeholderText.setVisibility(View.INVISIBLE);
		}
	}

}
