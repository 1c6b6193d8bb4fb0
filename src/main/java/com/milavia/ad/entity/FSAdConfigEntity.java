/*
 * Holds a set of ad-slot settings as plain strings, each reachable directly as a public field or
 * through its getter and setter. The constructor presets the inherited status to retcode "200" and
 * retmsg "OK", so an instance made here reads as a success status until a caller changes it.
 */
package com.milavia.ad.entity;

import com.obrilor.video.entity.FSBaseEntity;

public class FSAdConfigEntity extends FSBaseEntity{

	/**
	 * If the base class is serializable, Java serialization compares this value when reading an
	 * instance back, and a changed value makes already-stored instances unreadable.
	 */
	public static final long serialVersionUID = -172038755997833960L;
	/**
	 * Every field is a String that stays null until set; nothing in this class parses or validates
	 * the values.
	 */
	public String ad_preload_url;
	public String apd_launch_pic_ad;
	public String apd_local_preroll_ad;
	public String apd_online_preroll_ad;
	public String frontpage_feed_ad;
	public String frontpage_focus_ad;
	public String frontpage_video_ad;
	public String guide_pic_ad;
	public String icon_ad;
	public String launch_pic_ad;
	public String local_pause_ad;
	public String local_preroll_ad;
	public String mma_config;
	public String online_pause_ad;
	public String online_preroll_ad;
	
	public FSAdConfigEntity() {
		super();
		super.setRetcode("200");
		super.setRetmsg("OK");
	}

	/**
	 * Getters return the field as stored, null included, so callers must check before using a
	 * value.
	 */
	public String getAd_preload_url() {
		return ad_preload_url;
	}

	public String getApd_launch_pic_ad() {
		return apd_launch_pic_ad;
	}

	public String getApd_local_preroll_ad() {
		return apd_local_preroll_ad;
	}

	public String getApd_online_preroll_ad() {
		return apd_online_preroll_ad;
	}

	public String getFrontpage_feed_ad() {
		return frontpage_feed_ad;
	}

	public String getFrontpage_focus_ad() {
		return frontpage_focus_ad;
	}

	public String getFrontpage_video_ad() {
		return frontpage_video_ad;
	}

	public String getGuide_pic_ad() {
		return guide_pic_ad;
	}

	public String getIcon_ad() {
		return icon_ad;
	}

	public String getLaunch_pic_ad() {
		return launch_pic_ad;
	}

	public String getLocal_pause_ad() {
		return local_pause_ad;
	}

	public String getLocal_preroll_ad() {
		return local_preroll_ad;
	}

	public String getMma_config() {
		return mma_config;
	}

	public String getOnline_pause_ad() {
		return online_pause_ad;
	}

	public String getOnline_preroll_ad() {
		return online_preroll_ad;
	}

	/**
	 * Setters store the reference as given, null or empty string included, with no trimming or
	 * checks.
	 */
	public void setAd_preload_url(String ad_preload_url) {
		this.ad_preload_url = ad_preload_url;
	}

	public void setApd_launch_pic_ad(String apd_launch_pic_ad) {
		this.apd_launch_pic_ad = apd_launch_pic_ad;
	}

	public void setApd_local_preroll_ad(String apd_local_preroll_ad) {
		this.apd_local_preroll_ad = apd_local_preroll_ad;
	}

	public void setApd_online_preroll_ad(String apd_online_preroll_ad) {
		this.apd_online_preroll_ad = apd_online_preroll_ad;
	}

	public void setFrontpage_feed_ad(String frontpage_feed_ad) {
		this.frontpage_feed_ad = frontpage_feed_ad;
	}

	public void setFrontpage_focus_ad(String frontpage_focus_ad) {
		this.frontpage_focus_ad = frontpage_focus_ad;
	}

	public void setFrontpage_video_ad(String frontpage_video_ad) {
		this.frontpage_video_ad = frontpage_video_ad;
	}

	public void setGuide_pic_ad(String guide_pic_ad) {
		this.guide_pic_ad = guide_pic_ad;
	}

	public void setIcon_ad(String icon_ad) {
		this.icon_ad = icon_ad;
	}

	public void setLaunch_pic_ad(String launch_pic_ad) {
		this.launch_pic_ad = launch_pic_ad;
	}

	public void setLocal_pause_ad(String local_pause_ad) {
		this.local_pause_ad = local_pause_ad;
	}

	public void setLocal_preroll_ad(String local_preroll_ad) {
		this.local_preroll_ad = local_preroll_ad;
	}

	public void setMma_config(String mma_config) {
		this.mma_config = mma_config;
	}

	public void setOnline_pause_ad(String online_pause_ad) {
		this.online_pause_ad = online_pause_ad;
	}

	public void setOnline_preroll_ad(String online_preroll_ad) {
		this.online_preroll_ad = online_preroll_ad;
	}

	/**
	 * Static accessor for the serialization constant that does not depend on any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	
}
