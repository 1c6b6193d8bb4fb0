/*
 * Pages through one image per entry of pageImages, inflating a fresh page view whenever the pager
 * asks and removing it when the page is destroyed. The page view itself is the key returned by
 * instantiateItem, which is why isViewFromObject is an identity check.
 */
package com.zendalia.wzry.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zendalia.wzry.MainActivity;
import com.zendalia.wzry.utils.ConfigKeys;
import com.zendalia.wzry.utils.SpUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

public class WelcomePagerAdapter extends PagerAdapter {
    private int[] pageImages;
    private Activity activity;

    public WelcomePagerAdapter(int[] pageImages, Activity activity) {
        this.pageImages = pageImages;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return pageImages.length;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = UiUtils.inflate(R.layout.welcome_page_item);
        ImageView iv_splash = (ImageView) view.findViewById(R.id.iv_splash);
        if (iv_splash != null) {
            iv_splash.setImageResource(pageImages[position]);
        }
        // Only the third page, position 2, is clickable: it clears the welcome flag in SpUtils,
        // opens MainActivity and finishes the welcome activity. With fewer than three images no
        // page gets this listener.
        if(position == 2){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(activity != null){
                        SpUtils.putBoolean(ConfigKeys.welcome, false);
                        activity.startActivity(new Intent(activity, MainActivity.class));
                        activity.finish();
                    }
                }
            });
        }
        container.addView(view,0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem returned for this position.
        if(object != null){
            View view = (View) object;
            if(view != null){
                container.removeView(view);
            }
        }
    }

}
