/*
 * Base type for ad views handed to FSAdCallBack.onCreate. A host forwards its lifecycle through
 * onPause, onResume and destroy, which subclasses such as FSVideoAD use to pause, resume and
 * release their player.
 */
package com.milavia.ad.outer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class FSADView extends FrameLayout {
    public FSADView(@NonNull Context context) {
        super(context);
    }

    public FSADView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FSADView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void onPause();

    public abstract void onResume();

    public abstract void destroy();
}
