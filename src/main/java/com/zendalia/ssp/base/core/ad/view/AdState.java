/*
 * Mutable flags for rendering, showing, closing, attachment and close-button visibility; isReady
 * starts true.
 */
package com.zendalia.ssp.base.core.ad.view;

public final class AdState {
	
	public boolean isShow;
	public boolean isClosed;
	public boolean isRendered;
	public boolean isReady = true;
	boolean isAttached;
	boolean closeBtnVisible = true;
}
