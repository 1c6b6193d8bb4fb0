package com.zendalia.wzry.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.mode.PictureSetBean;
import com.zendalia.wzry.ui.fragment.PictureSetDetailFragmentTwo;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;

/**
 * Gallery cards of PictureSetFragment (cover and title); a tap opens the gallery by its id.
 */
public class PictureSetAdapter extends BaseRecycleAdapter<PictureSetBean.GalleryList, BaseViewHolder> {
    /**
     * Position of the card bound last; PictureSetFragment re-lays the spans when it is back at the top.
     */
    public int position;
    private Activity activity;

    public PictureSetAdapter(ArrayList<PictureSetBean.GalleryList> galleries, Activity activity) {
        super(R.layout.picture_set_item, galleries);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, final PictureSetBean.GalleryList item) {
        // Set on every bind, so it holds the position of the card bound most recently, not the one
        // tapped or centered.
        position = holder.getLayoutPosition();
        ImageLoader.loadImage(activity, item.cover, holder.<ImageView>getView(R.id.iv_picture_set_cover));
        holder.setText(R.id.tv_picture_set_title, item.title);
        // Each bind sets a new listener that replaces the old one, so a recycled card opens the
        // gallery of the item it now shows.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startFragmentActivity(PictureSetDetailFragmentTwo.class.getName(), item.detail_id);
            }
        });
    }
}
