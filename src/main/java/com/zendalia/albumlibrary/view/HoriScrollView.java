/*
 * Horizontal strip of photo thumbnails. loadPhotos rebuilds the strip inside the first child,
 * which must be a LinearLayout, and maps each item view to its index. A tap clears every item's
 * stroke and reports that index to the ItemClickListener, and selectItem moves the stroke to one
 * index. When the strip is built, the item whose PhotoBean position equals the given position gets
 * the stroke.
 */
package com.zendalia.albumlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zendalia.albumlibrary.R;
import com.zendalia.albumlibrary.bean.PhotoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HoriScrollView extends HorizontalScrollView implements
		View.OnClickListener{

	public Context context;
	public LinearLayout container;
	public ItemClickListener listener;
	public int itemSpacing;
	public int lastIndex;
	public int scrollOffset;
	/**
	 * Window coordinates of the third item, filled by loadPhotos and reused by setViewLocation.
	 */
	public int[] location = new int[2];
	/**
	 * Maps each item view to its list index, so onClick can report which item was tapped.
	 */
	public Map<View, Integer> viewPositions = new HashMap<>();
	public int screenWidth;

	public HoriScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Caches the first child again on every measure, so selectItem and setViewLocation have a
		// container even before loadPhotos runs.
		container = (LinearLayout) getChildAt(0);
	}

	public void loadPhotos(ArrayList<PhotoBean> mPhotos, int position){
		container = (LinearLayout) getChildAt(0);
		container.removeAllViews();

		for (int i = 0; i < mPhotos.size(); i++) {
			View view = createItemView(mPhotos.get(i),position);
			container.addView(view);
			view.setOnClickListener(this);
			viewPositions.put(view,i);
		}

		// Index 2 is the third item; with fewer than three photos there is no such item, and
		// location keeps its previous values.
		View v = container.getChildAt(2);
		if (v!= null){
			v.getLocationInWindow(location);
		}
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		this.listener = listener;
	}

	public void setViewLocation(int position){
		// Acts only for positions 4 to 6, and the position must still be a child index of the
		// container.
		if (container!=null && position>3 && position<7 ){
			View view = container.getChildAt(position);
			view.scrollTo(this.location[0],this.location[1]);
		}
	}

	private View createItemView(PhotoBean p, int position) {
		View root = LayoutInflater.from(context).inflate(
				R.layout.library_scroll_view_item, null);
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lps.setMargins(20, 0, 0, 0);
		root.setLayoutParams(lps);
		ImageView mImageView = (ImageView) root
				.findViewById(R.id.id_index_scroll_view_item_image);

		Glide.with(context).a(p.path).g().b(R.mipmap.default_hero_list_icon).a(mImageView);
		// Compares the photo's stored position, not its list index, with the wanted position.
		if (p.position==position){
			root.setBackgroundResource(R.drawable.image_stroke);
		}
		return root;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// Clears backgrounds on the item roots, where createItemView and selectItem put the
			// stroke.
			for (int i = 0; i < container.getChildCount(); i++) {
				container.getChildAt(i).setBackgroundResource(0);
			}
			listener.onItemClick(v, viewPositions.get(v));
		}
	}

	public void selectItem(int position){
		if (container!=null){
			for (int i = 0; i < container.getChildCount(); i++) {
				container.getChildAt(i).setBackgroundResource(0);
			}
			// The position must lie between 0 and the child count minus 1, or getChildAt returns
			// null.
			container.getChildAt(position).setBackgroundResource(R.drawable.image_stroke);
		}
	}

	public interface ItemClickListener {
		public void onItemClick(View view, int position);
	}
}
