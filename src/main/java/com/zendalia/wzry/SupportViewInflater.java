package com.zendalia.wzry;

import android.content.Context;
import android.support.v7.app.AppCompatViewInflater;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.View;

/**
 * android.support and androidx appcompat share one resource table, whose abc_* layouts are androidx's
 * (they name androidx.appcompat.widget.* classes). For the android.support AppCompatActivity/AlertDialog
 * this inflater (set as viewInflaterClass in AppTheme) builds the android.support twin of each such class.
 * androidx's delegate cannot cast it and falls back to its default inflater.
 */
public class SupportViewInflater extends AppCompatViewInflater {
  @Override
  protected View createView(Context context, String name, AttributeSet attrs) {
    // The prefix lengths are 19 for "androidx.appcompat." and 21 for "androidx.core.widget.".
    // Example: androidx.appcompat.widget.Toolbar becomes android.support.v7.widget.Toolbar.
    String twin = name.startsWith("androidx.appcompat.") ? "android.support.v7." + name.substring(19)
        : name.startsWith("androidx.core.widget.") ? "android.support.v4.widget." + name.substring(21)
        : null;
    // Any other name returns null and is left to the default inflation.
    if (twin == null) return null;
    try {
      // The twin class must have a public (Context, AttributeSet) constructor.
      return (View) Class.forName(twin, false, context.getClassLoader())
          .getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
    } catch (ReflectiveOperationException e) {
      throw new InflateException("cannot inflate " + twin + " for " + name + ": " + e);
    }
  }
}
