/*
 * Adds a 12dp outer margin to a three-column layout by taking the position modulo 3: positions 0,
 * 3, 6… get a left inset, positions 2, 5, 8… get a right inset, and the middle column gets none.
 */
package com.zendalia.wzry.ui.fragment.video_narrate;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zendalia.wzry.utils.UiUtils;

public class ThreeColumnItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(parent.getChildLayoutPosition(view) % 3 == 0){
            outRect.left = UiUtils.dpToPx(12);
        }else if (parent.getChildLayoutPosition(view) % 3 == 2){
            outRect.right = UiUtils.dpToPx(12);
        }
    }
}
