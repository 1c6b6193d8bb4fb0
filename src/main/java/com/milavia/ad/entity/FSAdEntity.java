/*
 * Models an ad server response: a list of ads, each with type strings, display fields, tracking
 * URLs grouped by event, optional APK data and named commands. Two string-to-enum tables are
 * filled as the AdType and OpenType constants are created, and their lookups fall back to UNKNOWN.
 * FSOpen.OpenAd.open reads an AD's open-type string, monitor and APK deeplink to decide how a
 * click is handled. AD.executeCommand runs FSAdCommand objects registered on an ad by name.
 */
package com.milavia.ad.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.obrilor.video.entity.FSBaseEntity;
import com.obrilor.video.util.FSString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FSAdEntity extends FSBaseEntity {
	public static final long serialVersionUID = 8584403609258519844L;

	/**
	 * Starts empty rather than null, but setAd_list may still replace it with null.
	 */
	public List<AD> ad_list = new ArrayList<AD>();

	/**
	 * These tables live in the outer class because an enum constructor may not read its own enum's
	 * non-constant static fields. When an enum initializes, it forces this class to initialize
	 * first, so the maps exist before the constructors register into them.
	 */
	public static HashMap<String, AdType> mAdTypes = new HashMap<String, AdType>();
	public static HashMap<String, OpenType> mOpenType = new HashMap<String, OpenType>();

	public enum AdType {
		OBRILOR("obrilor"),
		TAOBAO("taobao"),
		TENCENT("tencent"),
		MEDIAV("mediav"),
		YOUDAO("youdao"),
		BAIDU("baidu"),
		UNKNOWN("unknown");

		public String name;

		private AdType(String name) {
			this.name = name;
			// Each constant registers itself under its name string, e.g. "baidu" -> BAIDU;
			// "unknown" is registered too, so that string maps to UNKNOWN explicitly.
			mAdTypes.put(name, this);
		}

		/**
		 * The lookup is case-sensitive: "Baidu" or null finds no key and returns UNKNOWN.
		 */
		public static AdType getAdType(String type) {
			if (mAdTypes.containsKey(type)) {
				return mAdTypes.get(type);
			}
			return UNKNOWN;
		}
	}

	// 广告的打开方式
	public enum OpenType {
		/**
		 * FSOpen.OpenAd does not use this table; it switches on FSOpen's Template, which has
		 * DEEP_LINK but no OTHER. So "deepLink" resolves to UNKNOWN here, and "other" resolves to
		 * UNKNOWN there.
		 */
		WEBVIEW("inner_web", "webview打开"),
		BROWSER("outer_web", "浏览器打开"),
		PLAYER("player", "打开播放器"),
		APP("capp", "打开游戏频道"),
		APK("apk", "下载apk"),
		OTHER("other", "第三方打开"),
		NONE("none", "不做操作"),
		UNKNOWN("unknown", "未知");

		public String name = null;
		public String desc = null;

		private OpenType(String name, String desc) {
			this.name = name;
			this.desc = desc;
			mOpenType.put(name, this);
		}

		/**
		 * Uses the same rule as getAdType: a missing or null name gives UNKNOWN.
		 */
		public static OpenType getOpenType(String type) {
			if (mOpenType.containsKey(type)) {
				return mOpenType.get(type);
			}
			return UNKNOWN;
		}
	}

	public FSAdEntity() {
		super();
		// Presets the inherited status, as the other entity classes do, so an entity built in code
		// reads as success.
		super.setRetcode("200");
		super.setRetmsg("OK");
	}

	public List<AD> getAd_list() {
		return ad_list;
	}

	public void setAd_list(List<AD> ad_list) {
		this.ad_list = ad_list;
	}

	public static class AD {
		/**
		 * Created on the first addCommand call; it stays null for ads that never register a
		 * command.
		 */
		public HashMap<String, FSAdCommand<?>> mCommands = null;

		/**
		 * These are raw strings from the response. getAdType converts ad_type through the AdType
		 * table, while openType is handed out unconverted.
		 */
		public String ad_type = null;
		public String openType = null;
		public String checksum = null;
		/**
		 * time and location default to 0 when never set.
		 */
		public int time = 0;
		public String format = null;
		public String material = null;
		public String link = null;
		public String title = null;
		public String position = null;
		public int location = 0;
		public String desc;
		public String publisher_id_thirdpart;
		public String ad_id_thirdpart;
		public String channel;
		public String click_text;
		public String packageName;
		public int transform=0;
		public int checkInstallTimes=0;//检测安装包次数

		/**
		 * fastjson maps the hyphenated key "dsp-icon", which cannot be a Java identifier, onto
		 * this field.
		 */
		@JSONField(name = "dsp-icon")
		public String dsp_icon;
		
		/**
		 * FSOpen.OpenAd.open needs both monitor and apk non-null before it will try the deeplink
		 * launch.
		 */
		public Monitor monitor = null;
		public APK apk = null;
		public float c1_ctr =0f;
    
		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public String getClick_text() {
			return click_text;
		}

		public void setClick_text(String click_text) {
			this.click_text = click_text;
		}

		public String getChannel() {
			return channel;
		}

		public void setChannel(String channel) {
			this.channel = channel;
		}

		public String getAd_id_thirdpart() {
			return this.ad_id_thirdpart;
		}

		public void setAd_id_thirdpart(String ad_id_thirdpart) {
			this.ad_id_thirdpart = ad_id_thirdpart;
		}

		public String getPublisher_id_thirdpart() {
			return this.publisher_id_thirdpart;
		}

		public void setPublisher_id_thirdpart(String publisher_id_thirdpart) {
			this.publisher_id_thirdpart = publisher_id_thirdpart;
		}

		public int adId;

		/**
		 * Converts on every call, so an unset ad_type gives UNKNOWN.
		 */
		public AdType getAdType() {
			return AdType.getAdType(this.ad_type);
		}

		public String getOpenType() {
			return openType;
		}

		public String getChecksum() {
			return checksum;
		}

		public int getTime() {
			return time;
		}

		public String getFormat() {
			return format;
		}

		public String getMaterial() {
			return material;
		}

		public String getLink() {
			return link;
		}

		public String getTitle() {
			return title;
		}

		public String getPosition() {
			return position;
		}

		public int getLocation() {
			return location;
		}

		public String getDesc() {
			return desc;
		}

		public int getAdId() {
			return adId;
		}

		public void setAdId(int adId) {
			this.adId = adId;
		}

		public void setChecksum(String checksum) {
			this.checksum = checksum;
		}

		public void setTime(int time) {
			this.time = time;
		}

		public void setFormat(String format) {
			this.format = format;
		}

		public void setMaterial(String material) {
			this.material = material;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setPosition(String position) {
			this.position = position;
		}

		public void setLocation(int location) {
			this.location = location;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public void setAd_type(String ad_type) {
			this.ad_type = ad_type;
		}

		public void setOpenType(String openType) {
			this.openType = openType;
		}

		public String getAd_type() {
			return this.ad_type;
		}

		public String getDsp_icon() {
			return dsp_icon;
		}

		public void setDsp_icon(String dsp_icon) {
			this.dsp_icon = dsp_icon;
		}

		public APK getApk() {
			return apk;
		}

		public void setApk(APK apk) {
			this.apk = apk;
		}

		public Monitor getMonitor() {
			return monitor;
		}

		public void setMonitor(Monitor monitor) {
			this.monitor = monitor;
		}

		public float getC1_ctr() {
			return c1_ctr;
		}

		public void setC1_ctr(float c1_ctr) {
			this.c1_ctr = c1_ctr;
		}
		
		public int getTransform() {
			return transform;
		}

		public void setTransform(int transform) {
			this.transform = transform;
		}

		public int getCheckInstallTimes() {
			return checkInstallTimes;
		}

		public void setCheckInstallTimes(int checkInstallTimes) {
			this.checkInstallTimes = checkInstallTimes;
		}

		/**
		 * A second command registered under the same name replaces the first.
		 */
		public void addCommand(String name, FSAdCommand<?> command) {
			if (null == mCommands) {
				mCommands = new HashMap<String, FSAdCommand<?>>();
			}
			mCommands.put(name, command);
		}

		public boolean executeCommand(String name) {
			// Returns false when no map exists or the name is unregistered; otherwise the
			// command's own result is returned.
			if (null != mCommands && mCommands.size() > 0 && mCommands.containsKey(name)) {
				return mCommands.get(name).execute();
			}
			return false;
		}

		@Override
		public String toString() {

			// Fields are appended in a fixed order with no separator between them, and the ints
			// time and location go in as bare digits. mCommands, adId, transform,
			// checkInstallTimes, dsp_icon, monitor, apk and c1_ctr are left out.
			StringBuffer sb = new StringBuffer();
			sb.append(FSString.wrap(ad_type));
			sb.append(FSString.wrap(openType));
			sb.append(FSString.wrap(checksum));
			sb.append(time);
			sb.append(FSString.wrap(format));
			sb.append(FSString.wrap(material));
			sb.append(FSString.wrap(link));
			sb.append(FSString.wrap(title));
			sb.append(FSString.wrap(position));
			sb.append(location);
			sb.append(FSString.wrap(desc));
			sb.append(FSString.wrap(publisher_id_thirdpart));
			sb.append(FSString.wrap(ad_id_thirdpart));
			sb.append(FSString.wrap(channel));
			sb.append(FSString.wrap(click_text));
			sb.append(FSString.wrap(packageName));

			return sb.toString();
		}

	}

	/**
	 * Tracking entries grouped by event. Each list starts empty, but a setter can replace it with
	 * null; deepTrack is the list FSOpen reports after a deeplink launch.
	 */
	public static class Monitor {
		public List<View> view = new ArrayList<View>();
		public List<Click> click = new ArrayList<Click>();
		public List<CommonTrack> startDownload = new ArrayList<CommonTrack>();
		public List<CommonTrack> completeDownload = new ArrayList<CommonTrack>();
		public List<CommonTrack> startInstall = new ArrayList<CommonTrack>();
		public List<CommonTrack> completeInstall = new ArrayList<CommonTrack>();

		public List<CommonTrack> deepTrack = new ArrayList<CommonTrack>();

		public List<View> getView() {
			return view;
		}

		public void setView(List<View> view) {
			this.view = view;
		}

		public List<Click> getClick() {
			return click;
		}

		public void setClick(List<Click> click) {
			this.click = click;
		}

		public List<CommonTrack> getStartDownload() {
			return startDownload;
		}

		public void setStartDownload(List<CommonTrack> startDownload) {
			this.startDownload = startDownload;
		}

		public List<CommonTrack> getCompleteDownload() {
			return completeDownload;
		}

		public void setCompleteDownload(List<CommonTrack> completeDownload) {
			this.completeDownload = completeDownload;
		}

		public List<CommonTrack> getStartInstall() {
			return startInstall;
		}

		public void setStartInstall(List<CommonTrack> startInstall) {
			this.startInstall = startInstall;
		}

		public List<CommonTrack> getCompleteInstall() {
			return completeInstall;
		}

		public void setCompleteInstall(List<CommonTrack> completeInstall) {
			this.completeInstall = completeInstall;
		}

		public List<CommonTrack> getDeepTrack() {
			return deepTrack;
		}

		public void setDeepTrack(List<CommonTrack> deepTrack) {
			this.deepTrack = deepTrack;
		}

	}

	/**
	 * Adds an int point to the Click fields; inside this file the simple name View means this
	 * class, not an Android view.
	 */
	public static class View extends Click {
		public int point;

		public int getPoint() {
			return point;
		}

		public void setPoint(int point) {
			this.point = point;
		}

	}

	/**
	 * Base class of View. CommonTrack carries the same url and ua fields but no provider, and it
	 * is not a subtype of this class.
	 */
	public static class Click {
		public String url;
		public String ua;
		public String provider;

		public String getUrl() {
			return url;
		}

		public String getUa() {
			return ua;
		}

		public String getProvider() {
			return provider;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setUa(String ua) {
			this.ua = ua;
		}

		public void setProvider(String provider) {
			this.provider = provider;
		}

	}

	public static class CommonTrack {
		public String url;
		public String ua;

		public String getUrl() {
			return url;
		}

		public String getUa() {
			return ua;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setUa(String ua) {
			this.ua = ua;
		}

	}

	/**
	 * deeplink is the URI string that FSOpen tests with checkApkExist and then launches; apkSize
	 * is held as a long.
	 */
	public static class APK {
		public String pkgName;
		public String appIcon;
		public long apkSize;
		public String deeplink;
		public String apkMd5;
		public String appVer;

		public String getPkgName() {
			return pkgName;
		}

		public String getAppIcon() {
			return appIcon;
		}

		public long getApkSize() {
			return apkSize;
		}

		public String getDeeplink() {
			return deeplink;
		}

		public String getApkMd5() {
			return apkMd5;
		}

		public void setPkgName(String pkgName) {
			this.pkgName = pkgName;
		}

		public void setAppIcon(String appIcon) {
			this.appIcon = appIcon;
		}

		public void setApkSize(long apkSize) {
			this.apkSize = apkSize;
		}

		public void setDeeplink(String deeplink) {
			this.deeplink = deeplink;
		}

		public void setApkMd5(String apkMd5) {
			this.apkMd5 = apkMd5;
		}

		public String getAppVer() {
			return appVer;
		}

		public void setAppVer(String appVer) {
			this.appVer = appVer;
		}

	}

	/**
	 * Pairs a target entity with optional extra arguments for execute, whose boolean result
	 * AD.executeCommand passes back to its caller.
	 */
	public abstract static class FSAdCommand<T> {
		public T mEntity = null;
		public Object[] mObj = null;

		/**
		 * A call with only the entity picks this constructor, not the varargs one, so mObj stays
		 * null rather than becoming an empty array.
		 */
		public FSAdCommand(T entity) {
			mEntity = entity;
		}

		public FSAdCommand(T entity, Object... obj) {
			mEntity = entity;
			mObj = obj;
		}

		public abstract boolean execute();
	}

}
