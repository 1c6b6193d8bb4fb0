/*
 * Shows each picture URL in its own PinchImageView page. Each view is created when the pager asks
 * for a page and removed when the pager destroys that page. A tap is forwarded to the optional
 * OnPictureClickListener. A long press opens a two-item menu, whose first item saves the picture
 * as the view currently draws it.
 */
package com.zendalia.wzry.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.ui.weight.PinchImageView;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.SaveImageTask;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;

public class PictureSetPagerAdapter extends PagerAdapter {
    private ArrayList<String> pictures;
    private final OnPictureClickListener listener;
    private Activity activity;

    public PictureSetPagerAdapter(ArrayList<String> pictures,
                                  OnPictureClickListener listener, Activity activity) {
        this.pictures = pictures;
        this.listener = listener;
        this.activity = activity;
    }

    public int getCount() {
        return pictures.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the page key, so comparing by identity
        // matches a view to its key.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A new view is built for every instantiated page on the application context; views are
        // not reused between pages.
        final PinchImageView imageView = new PinchImageView(
                MyApplication.getMyContext());
        final String url = pictures.get(position);
        ImageLoader.loadImageWithError(MyApplication.getMyContext(), url, imageView, R.drawable.picture_set_detail_default_icon);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPictureClick();
                }
            }
        });

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no activity the long press returns false and is not consumed, because an
                // AlertDialog needs an activity context.
                if (activity != null) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
                    String[] picDialogitem = new String[]{"保存图片", "取消"};
                    builder.setItems(
                            picDialogitem,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    switch (which) {
                                        case 0:
                                            // With the drawing cache enabled, getDrawingCache
                                            // returns what the view currently renders, including
                                            // any pinch scaling, rather than the downloaded file.
                                            // A null bitmap, for example from a view with zero
                                            // size, saves nothing.
                                            imageView.setDrawingCacheEnabled(true);
                                            Bitmap bitmap = imageView.getDrawingCache();
                                            if (bitmap != null) {
                                                new SaveImageTask().execute(bitmap);
                                            }
                                            break;
                                        case 1:
                                            // "取消" just closes the menu.
                                            dialog.dismiss();
                                            break;
                                    }
                                }
                            });
                    builder.show();
                    return true;
                }
                return false;
            }
        });
        // PagerAdapter requires the page to be added here; destroyItem later removes the same
        // object.
        container.addView(imageView);


        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Tap callback with no arguments; the listener is not told which page was tapped.
     */
    public interface OnPictureClickListener {
        public void onPictureClick();
    }
}
