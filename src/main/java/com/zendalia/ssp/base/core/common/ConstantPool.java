/*
 * Holds shared string keys and an ad-type enum that pairs each type with a display name and a
 * numeric code.
 */
package com.zendalia.ssp.base.core.common;

public interface ConstantPool {

	String SWITCH_KEY = "swich";

	String DOWNLOAD_CONFIRM_KEY = "dwlconfirm";

	String LG_SWITCH_KEY = "lg_swh";

	String BREAK_DOWN_KEY = "brkdwn";

	String SDK_TAG = "SSP_SDK";

	String ASDK_KEY = "ASDK";

	String USER_AGENT_KEY = "UA_KEY";
	
	String IMEI_KEY = "imei";

	enum AdType {
		BANNER("横幅广告", 1),
		SPLASH("开屏广告", 2),
		INSERT("插屏广告", 3),
		NATIVE("原生广告", 4),
		API("API广告", 5);

		private AdType(String name, int type) {
			this.name = name;
			this.type = type;
		}
		
		private String name;
		private int type;
		
		/**
		 * Scans the values in order and returns the first match, or null for an unknown code such
		 * as 6.
		 */
		public static AdType fromType(int type) {
			AdType result = null;
			for(AdType adType : values()) {
				if(adType.type == type) {
					result = adType;
					break;
				}
			}
			return result;
		}
		
		public final String getName() {
			return name;
		}

		public final int getType() {
			return type;
		}
	}
}
