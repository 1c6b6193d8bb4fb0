/*
 * Picks the report server host from HjReportClient.ENVIRONMENT once, when the class is
 * initialized, and builds each report endpoint by appending a path to that host. Later changes to
 * the environment value do not alter these constants.
 */
package com.zendalia.rsdk.sdkutils;

import com.zendalia.rsdk.report.HjReportClient;

/**
 * API address
 *
 */
public class HjNetworkUrlSettings {

	/***HOST**/

	// 联调地址
	public static final String JOINT_HOST = "http://joint.api.example/";
	// 测试环境地址
	public static final String TEST_HOST = "http://test.api.example/";
	// 正式环境地址
	public static final String FORMAL_HOST = "http://api.example/";
	// 当前使用的请求地址
	public static final String HOST = getHosts(HjReportClient.ENVIRONMENT);

	/**
	 * 获取请求域名：0 联调，1 测试，其他为正式环境
	 */
	public static String getHosts(int environment) {
		// Any code other than 0 or 1, such as 2 or -1, falls through to the formal host.
		switch (environment) {

		case 0:
			return JOINT_HOST;

		case 1:
			return TEST_HOST;

		default:
			return FORMAL_HOST;
		}
	}


	public static final String EXPOSURE = HOST + "api/v3/report/exposure";
	public static final String DETAILCLICK = HOST + "api/v2/report/detailclick";
	public static final String DOWNLOAD_START = HOST + "api/v3/report/download/start";
	public static final String DOWNLOAD_SUCCESS = HOST + "api/v3/report/download/success";
	public static final String INSTALL = HOST + "api/v3/report/install";
	public static final String APPACTIVE = HOST + "api/v3/report/active";	//上报用户激活
	public static final String APPS = HOST + "api/v2/apps/list";		//上报手机应用列表
	/**
	 * Ends in '?', so appendCommonParameter adds "app_id=" without a second '?'.
	 */
	public static final String ACTIVE = HOST + "api/v2/report/reportactive?";
	public static final String REPORT_EXCEPTION = HOST+ "api/v2/report/crash";

}
