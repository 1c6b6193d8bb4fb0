/*
 * ViewPager whose two constructors pass straight to the base class; it also declares fields for a
 * down position and two tap times that its shown methods do not read.
 */
package com.zendalia.wzry.ui.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class GalleryViewPager extends ViewPager {

    private float downX;
    private float downY;
    private long[] tapTimes = new long[2];


    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet arrts) {
        super(context, arrts);
    }
}
