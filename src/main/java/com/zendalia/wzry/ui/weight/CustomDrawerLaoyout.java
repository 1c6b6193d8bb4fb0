/*
 * A DrawerLayout subclass that keeps its parent's behaviour. It adds open and closed state
 * constants, an annotation to check them, and a takeOff setting.
 */
package com.zendalia.wzry.ui.weight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.IntDef;
import androidx.drawerlayout.widget.DrawerLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CustomDrawerLaoyout extends DrawerLayout {
    public static final int STATE_CLOSED = 0;
    public static final int STATE_OPEN = 1;

    /**
     * This field is static, so setTakeOff on any instance changes the one value shared by all of
     * them.
     */
    public static int takeOff = 0;

    /**
     * A source-only IntDef: lint can flag ints other than STATE_CLOSED or STATE_OPEN wherever this
     * annotation is applied.
     */
    @SuppressWarnings("UnusedDeclaration")
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_CLOSED,
            STATE_OPEN,})
    public @interface DrawerStateDef {
    }


    public CustomDrawerLaoyout(Context context) {
        super(context);


    }

    public CustomDrawerLaoyout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CustomDrawerLaoyout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void closeDrawers() {
        super.closeDrawers();
    }

    public void setTakeOff(int takeOff) {
        this.takeOff = takeOff;
    }

}
