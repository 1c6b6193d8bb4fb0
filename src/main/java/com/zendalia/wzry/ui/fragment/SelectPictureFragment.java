/*
 * Manages up to three photos for a post. The slots are seeded from a "pic_list" argument, and more
 * photos are added through PhotoPicker. Each slot's close button removes one photo. Every change
 * goes through refreshPhotoViews, which shows one slot per photo, hides the add button when all
 * three are used, and rewrites the "n/3" counter. It then hands the whole list to the optional
 * PhotoSelectListener. selectedPhotos is the only state; slot n on screen always shows element
 * n-1.
 */
package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.picture.PhotoPicker;
import com.zendalia.wzry.picture.PhotoSelectListener;
import com.zendalia.wzry.picture.model.PhotoInfo;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加图片位置
 */
public class SelectPictureFragment extends BaseFragment implements
		View.OnClickListener, PhotoPicker.PhotoPickCallback {
	private View addButton;
	private TextView countText; // 选择图片张数

	/**
	 * Photos in display order; the picker is limited so the count stays at three or fewer.
	 */
	private ArrayList<PhotoInfo> selectedPhotos;

	public ImageView photo1; // 第一张照片
	public ImageView photo2; // 第二张照片
	public ImageView photo3; // 第三张照片

	public View slot1Layout; // 第一张照片装载所
	public View slot2Layout; // 第二张照片装载所
	public View slot3Layout; // 第三张照片装载所
	public View addLayout; // 添加照片布局

	public View closeButton1; // 关闭按钮1
	public View closeButton2; // 关闭按钮2
	public View closeButton3; // 关闭按钮3

	private PhotoSelectListener photoCountListener;

	private PhotoPicker photoPicker;

	@Override
	protected int getLayoutId() {
		return R.layout.select_picture_fragment;
	}

	/**
	 * The listener receives the full list after each refresh; setting it before initView means the
	 * seeded photos are reported too.
	 */
	public void setPhotoCountListener(PhotoSelectListener photoCountListener) {
		this.photoCountListener = photoCountListener;
	}

	@Override
	protected void initView(View rootView, Bundle savedInstanceState) {
        // Created before the arguments are read so it can be extended with the seeded photos
        // below.
        selectedPhotos = new ArrayList<>();
		Bundle argument = getArguments();
		ArrayList<PhotoInfo> temp = null;
		if (argument != null) {
			temp = (ArrayList<PhotoInfo>) argument.getSerializable("pic_list");
		}
		addButton = findView(R.id.rl_select_picture_add); // 点击事件
		slot1Layout = rootView.findViewById(R.id.fl_select_picture1);
		slot2Layout = rootView.findViewById(R.id.fl_select_picture2);
		slot3Layout = rootView.findViewById(R.id.fl_select_picture3);
		addLayout = rootView.findViewById(R.id.rl_select_picture_add);
		countText = (TextView) rootView
				.findViewById(R.id.tv_select_picture_fragment_num);
		// The count digit sits at index 5, right after the four-character label and the space,
		// which is the 5, 6 range passed for coloring. For example, "可选图片 0/3" colors the "0".
		String temp2 = "可选图片 " + selectedPhotos.size() + "/3";
		countText.setText(CommonUtils.makeColoredTextWithColor(temp2, 5, 6,
				false, R.color.c_32a8d3));
		photo1 = (ImageView) rootView.findViewById(R.id.iv_select_picture1);
		photo2 = (ImageView) rootView.findViewById(R.id.iv_select_picture2);
		photo3 = (ImageView) rootView.findViewById(R.id.iv_select_picture3);
		closeButton1 = rootView.findViewById(R.id.iv_select_picture1_close);
		closeButton2 = rootView.findViewById(R.id.iv_select_picture2_close);
		closeButton3 = rootView.findViewById(R.id.iv_select_picture3_close);
		closeButton1.setOnClickListener(this);
		closeButton2.setOnClickListener(this);
		closeButton3.setOnClickListener(this);
		addButton.setOnClickListener(this);

		// refreshPhotoViews runs only when seed photos exist; otherwise the layout's initial
		// visibility stands.
		if (temp != null && temp.size() > 0) {
			selectedPhotos.addAll(temp);
			refreshPhotoViews();
		}
	}

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_select_picture_add: // 添加图片
			openPhotoPicker();
			break;
		case R.id.iv_select_picture1_close: // 删除1
			// Removing by slot index shifts later photos forward. With three photos, closing slot
			// 1 moves photos 2 and 3 into slots 1 and 2 after the redraw.
			selectedPhotos.remove(0);
			refreshPhotoViews();
			break;
		case R.id.iv_select_picture2_close: // 删除2
			selectedPhotos.remove(1);
			refreshPhotoViews();
			break;
		case R.id.iv_select_picture3_close: // 删除3
			selectedPhotos.remove(2);
			refreshPhotoViews();
			break;
		}
	}

	private void openPhotoPicker() {
		if (photoPicker == null) {
			photoPicker = new PhotoPicker();
		}
		// Only the free slots are offered. With one photo chosen, the picker allows 2. The add
		// button is hidden at three, so 0 is not reached through the UI.
		int photoNum = 3 - selectedPhotos.size();
		photoPicker.startPick(getActivity(), photoNum, false, this);
	}

	// 刷新图片显示
	private void refreshPhotoViews() {
		if (selectedPhotos != null && !selectedPhotos.isEmpty()) {
			// Only sizes 1 to 3 are handled; a larger list leaves the previous visibility
			// unchanged.
			if (selectedPhotos.size() == 1) {
				slot1Layout.setVisibility(View.VISIBLE);
				slot2Layout.setVisibility(View.GONE);
				slot3Layout.setVisibility(View.GONE);
				addLayout.setVisibility(View.VISIBLE);
				ImageLoader.loadImage(MyApplication.getMyContext(),
						selectedPhotos.get(0).getPhotoPath(), photo1);

			} else if (selectedPhotos.size() == 2) {
				slot1Layout.setVisibility(View.VISIBLE);
				slot2Layout.setVisibility(View.VISIBLE);
				slot3Layout.setVisibility(View.GONE);
				addLayout.setVisibility(View.VISIBLE);
				ImageLoader.loadImage(MyApplication.getMyContext(),
						selectedPhotos.get(0).getPhotoPath(), photo1);
				ImageLoader.loadImage(MyApplication.getMyContext(),
						selectedPhotos.get(1).getPhotoPath(), photo2);
			} else if (selectedPhotos.size() == 3) {
				slot1Layout.setVisibility(View.VISIBLE);
				slot2Layout.setVisibility(View.VISIBLE);
				slot3Layout.setVisibility(View.VISIBLE);
				// A full set hides the add button so no more photos can be requested.
				addLayout.setVisibility(View.GONE);
				ImageLoader.loadImage(MyApplication.getMyContext(),
						selectedPhotos.get(0).getPhotoPath(), photo1);
				ImageLoader.loadImage(MyApplication.getMyContext(),
						selectedPhotos.get(1).getPhotoPath(), photo2);
				ImageLoader.loadImage(MyApplication.getMyContext(),
						selectedPhotos.get(2).getPhotoPath(), photo3);
			}
		} else {
			// With no photos only the add button remains.
			slot1Layout.setVisibility(View.GONE);
			slot2Layout.setVisibility(View.GONE);
			slot3Layout.setVisibility(View.GONE);
			addLayout.setVisibility(View.VISIBLE);

		}
		// The counter and the listener are updated on every path, including the empty one.
		String temp2 = "可选图片 " + selectedPhotos.size() + "/3";
		countText.setText(CommonUtils.makeColoredTextWithColor(temp2, 5, 6,
				false, R.color.c_32a8d3));
		if (photoCountListener != null) {
			photoCountListener.setImageNum(selectedPhotos);
		}
	}

	@Override
	public void onPhotosPicked(int reqeustCode, List<PhotoInfo> resultList) {
		if (resultList != null) {
            // Picked photos are appended after existing ones; the request code is not checked.
            selectedPhotos.addAll(resultList);
			Logger2.log("resultList = " + resultList.size());
			refreshPhotoViews();
		}
	}

	@Override
	public void onPickFailed(int requestCode, String errorMsg) {
		// Failures are only logged; the selection is unchanged.
		Logger2.log("选取照片错了 = " + errorMsg);
	}
}
