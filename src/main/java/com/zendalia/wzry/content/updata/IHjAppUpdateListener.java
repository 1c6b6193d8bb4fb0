/*
 * Callbacks from HjAppUpdateProcessor: newer version found, none found, or a failed or unparseable
 * response.
 */
package com.zendalia.wzry.content.updata;

public interface IHjAppUpdateListener {

	void onHigherVersion(HjAppUpdateInfo updateInfo);

	void onNoHigherVersion();

	void netError();
}
