/*
 * Wraps a title bar inside a given root view: it looks up the back, title, collect, share and
 * feedback views by id once in the constructor, then changes their visibility, images, colors and
 * click handlers. Most setters return this so calls can be chained, and most skip the change when
 * a view is missing, so one class serves layouts that contain only some of these views. A separate
 * root strip is shown only on API level 19 and above.
 */
package com.zendalia.wzry.view;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.utils.CommonUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

public class TitleBar {
	private View rootView;

	private ImageView backIcon;

	private ImageView backIcon2;

	private TextView titleText;

	private ImageView collectIcon;

	private ImageView sharedIcon;

	private TextView feedbackButton;

	private View titleLine;
	private View titleBarView;
	private View titleBarRoot;

	public TitleBar(View rootView) {
		this.rootView = rootView;
		initViews();
	}

	/**
	 * Every lookup is on the given root, so the ids must lie inside it; a missing id leaves its
	 * field null.
	 */
	private void initViews() {
		backIcon = (ImageView) rootView.findViewById(R.id.iv_com_title_back_icon);
		backIcon2 = (ImageView) rootView.findViewById(R.id.iv_com_title_back_icon2);
		titleText = (TextView) rootView.findViewById(R.id.tv_com_title_title);
		collectIcon = (ImageView) rootView.findViewById(R.id.iv_com_title_collect);
		sharedIcon = (ImageView) rootView.findViewById(R.id.iv_com_title_shared);
		feedbackButton = (TextView) rootView.findViewById(R.id.tv_idea_feedback_btn);
		titleLine = rootView.findViewById(R.id.title_line);
		titleBarView = rootView.findViewById(R.id.app_list_title_bar);
		titleBarRoot = rootView.findViewById(R.id.vv_com_title);
		if(titleBarRoot != null){
			// Below API level 19 the strip is hidden at construction; later calls such as
			// setTitleBarRootColor still act on it.
			if(Build.VERSION.SDK_INT >= 19){
				titleBarRoot.setVisibility(View.VISIBLE);
			}else {
				titleBarRoot.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Has no null check, so the layout must contain app_list_title_bar.
	 */
	public void hideTitleBar(){
		titleBarView.setVisibility(View.GONE);
	}
	
	public TitleBar hideTitleBarRoot(){
		if(titleBarRoot != null){
			titleBarRoot.setVisibility(View.GONE);
		}return this;
	}
	
	public TitleBar setTitleBarRootColor(int color){
		if(titleBarRoot != null){
			titleBarRoot.setBackgroundColor(color);
		}return this;
	}
	
	/**
	 * Returns nothing, so unlike most setters it cannot be chained.
	 */
	public void setTitleBarClickListener(OnClickListener listener){
		if(titleBarView!=null){
			titleBarView.setOnClickListener(listener);
		}
	}
	
	/**
	 * A color is applied only when its int value is above zero. An opaque color such as 0xFF000000
	 * has the top bit set and is negative as an int, so it is skipped; setTitleBarRootColor
	 * applies any value.
	 */
	public TitleBar setTitleBarRootColorIfPositive(int color){
		if(titleBarRoot != null && color > 0){
			titleBarRoot.setBackgroundColor(color);
		}
		return this;
	}
	
	public TitleBar makeTitleBarInvisible(){
		if (titleBarView!=null) {
		titleBarView.setVisibility(View.INVISIBLE);
		}
		return this;
	}
	
	public TitleBar showTitleBar(){
		if (titleBarView!=null) {
			titleBarView.setVisibility(View.VISIBLE);
		}return this;
	}

	/**
	 * A null or empty title leaves the current text.
	 */
	public TitleBar setTitleText(String title) {
		if (titleText != null&&!TextUtils.isEmpty(title)) {
			titleText.setText(title);
		}
		return this;
	}
	
	/**
	 * Has no null check, so the layout must contain title_line.
	 */
	public TitleBar hideTitleLine(){
		titleLine.setVisibility(View.GONE);
		return this;
	}

	/**
	 * A resId of 0 or less is ignored, leaving the current background.
	 */
	public TitleBar setTitleBarBackgroundResource(int resId) {
		if (null != this.titleBarView && resId > 0) {
			this.titleBarView.setBackgroundResource(resId);
		}
		return this;
	}

	public TitleBar setTitleBarBackgroundColor(int color) {
		if (null != this.titleBarView) {
			this.titleBarView.setBackgroundColor(color);
		}
		return this;
	}
	
	public TitleBar setTitleBarTransparent(){
		if(null != this.titleBarView){
			titleBarView.setBackgroundColor(CommonUtils.getColor(R.color.c_00000000c));
		}
		return this;
	}

	public TitleBar setTitleTextColor(int color) {
		if (titleText != null) {
			titleText.setTextColor(color);
		}
		return this;
	}
	
	/**
	 * The make...Invisible methods keep the view's space with INVISIBLE; the hide methods, such as
	 * hideTitleText below, collapse it with GONE.
	 */
	public TitleBar makeTitleInvisible(){
		if(titleText != null){
			titleText.setVisibility(View.INVISIBLE);
		}
		return this;
	}
	public TitleBar hideTitleText(){
		if(titleText != null){
			titleText.setVisibility(View.GONE);
		}
		return this;
	}

	public TitleBar hideCollectAndShare() {
		if (collectIcon != null) {
			collectIcon.setVisibility(View.GONE);
		}
		if (sharedIcon != null) {
			sharedIcon.setVisibility(View.GONE);
		}
		return this;
	}

	public TitleBar hideCollectIcon() {
		if (collectIcon != null) {
			collectIcon.setVisibility(View.GONE);
		}
		return this;
	}
	
	/**
	 * The collect icon keeps its space, so neighbouring views stay in place, while the share icon
	 * is removed.
	 */
	public TitleBar makeCollectInvisibleHideShare(){
		if (collectIcon != null) {
			collectIcon.setVisibility(View.INVISIBLE);
		}
		if (sharedIcon != null) {
			sharedIcon.setVisibility(View.GONE);
		}
		return this;
		
	}

	public TitleBar showCollectIcon(int resId) {
		if (collectIcon != null) {
			collectIcon.setVisibility(View.VISIBLE);
			collectIcon.setImageResource(resId);
		}
		return this;
	}
	
	/**
	 * Has no null check, so the layout must contain the collect icon.
	 */
	public TitleBar setCollectEnabled(boolean flag){
		if (flag ) {
			collectIcon.setEnabled(true);
		}else {
			collectIcon.setEnabled(false);
		}
		return this;
	}

	public TitleBar showSharedIcon(int resId) {
		if (sharedIcon != null) {
			sharedIcon.setVisibility(View.VISIBLE);
			sharedIcon.setImageResource(resId);
		}
		return this;
	}

	public TitleBar showBackIcon(int resId) {
		if (backIcon != null) {
			backIcon.setVisibility(View.VISIBLE);
			backIcon.setImageResource(resId);
		}
		return this;
	}
	
	public TitleBar showBackIcon2(int resId) {
		if (backIcon2 != null) {
			backIcon2.setVisibility(View.VISIBLE);
			backIcon2.setImageResource(resId);
		}
		return this;
	}
	
	public TitleBar makeBackIconInvisible() {
		if (null != backIcon) {
			backIcon.setVisibility(View.INVISIBLE);
		}
		return this;
	}
	public TitleBar makeBackIcon2Invisible() {
		if (null != backIcon2) {
			backIcon2.setVisibility(View.INVISIBLE);
		}
		return this;
	}

	/**
	 * A null listener is ignored, so this and the other back, share and collect listener setters
	 * cannot clear a handler once set.
	 */
	public TitleBar setBackClickListener(OnClickListener listener) {
		if (listener != null && backIcon != null) {
			backIcon.setOnClickListener(listener);
		}
		return this;
	}
	
	public TitleBar setBackIcon2ClickListener(OnClickListener listener) {
		if (listener != null && backIcon2 != null) {
			backIcon2.setOnClickListener(listener);
		}
		return this;
	}
	
	public TitleBar setCollectClickable(boolean clickable){
		if(collectIcon != null){
			collectIcon.setClickable(clickable);
		}return this;
	}

	public TitleBar setSharedClickListener(OnClickListener listener) {
		if (listener != null && sharedIcon != null) {
			sharedIcon.setOnClickListener(listener);
		}
		return this;
	}

	public TitleBar setCollectClickListener(OnClickListener listener) {
		if (listener != null && collectIcon != null) {
			collectIcon.setOnClickListener(listener);
		}
		return this;
	}

	public TitleBar showSharedHideCollect() {
		if (sharedIcon != null) {
			sharedIcon.setVisibility(View.VISIBLE);
		}
		if (collectIcon != null) {
			collectIcon.setVisibility(View.GONE);
		}
		return this;
	}

	/**
	 * Shows the button even when listener is null; the listener is passed through as given, so
	 * null removes the button's handler.
	 */
	public TitleBar setFeedbackClickListener(OnClickListener listener) {
		if (null != feedbackButton) {
			feedbackButton.setVisibility(View.VISIBLE);
			feedbackButton.setOnClickListener(listener);
		}
		return this;
	}
	
	/**
	 * Empty text neither shows the button nor changes its text.
	 */
	public TitleBar setFeedbackText(String text){
		if (feedbackButton != null&&!TextUtils.isEmpty(text)) {
			feedbackButton.setVisibility(View.VISIBLE);
			feedbackButton.setText(text);
		}
		return this;
	}

	public TitleBar hideFeedback() {
		if (null != feedbackButton) {
			feedbackButton.setVisibility(View.GONE);
		}
		return this;
	}

	public TitleBar setFeedbackTextColor(int color) {
		if (feedbackButton != null) {
			feedbackButton.setTextColor(color);
		}
		return this;
	}
	
	public View getCollectIcon(){
		return collectIcon;
	}
	
	public View getTitleBarView(){
		return titleBarView;
	}
	
	public View getSharedIcon(){
		return sharedIcon;
	}

	/**
	 * The animation is loaded from resources anew on every call and started on the collect icon.
	 */
	public void playLikeAnimation(){
		if(collectIcon!=null){
			collectIcon.startAnimation(AnimationUtils.loadAnimation(
	        		MyApplication.getMyContext(), R.anim.dianzan_anim));
		}
	}
}
