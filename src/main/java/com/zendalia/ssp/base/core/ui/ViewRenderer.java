/*
 * Contract for a renderer that exposes its View, draws text within size and font limits, draws an
 * overlay at a ratio, and takes a pluggable Drawer.
 */
package com.zendalia.ssp.base.core.ui;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

import com.zendalia.ssp.base.core.listener.Drawer;
import com.zendalia.ssp.base.core.request.params.RequestConfig;

public interface ViewRenderer {

    public View getView();

    public RectF drawText(android.graphics.Canvas canvas, String string,
                          int width, int height, int textMaxSize, int textMinSize,
                          boolean singleLine);

    public void drawOverlay(android.graphics.Canvas canvas, float ratio);

    /**
     * Interface members are implicitly public, so the missing modifiers here change nothing.
     */
    void setDrawer(Drawer drawer);

    boolean isReady();

    boolean accepts(RequestConfig config);

}
