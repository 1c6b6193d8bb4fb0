/*
 * Declares one callback that paints onto an Android Canvas.
 */
package com.zendalia.ssp.base.core.listener;

import android.graphics.Canvas;

public interface Drawer {

    public void draw(Canvas canvas);
}
