/*
 * Default model that returns a null view type and item type 0.
 */
package com.zendalia.wzry.mode;

public class BaseMode implements BaseModeInterface{


	@Override
	public String getViewType() {
		return null;
	}

	@Override
	public int getItemType() {
		return 0;
	}
}
