/*
 * Lets the user choose up to three photos, shown in three fixed slots next to an add tile and a
 * count label. A list may arrive in the bundle under "pic_list" and is loaded when the view is
 * created. After that, photos are added through PhotoPicker's onPhotosPicked callback and removed
 * with the close buttons. After each change, refreshSelectedPhotos redraws the slots and the count
 * from the list and passes the whole list to the selection listener.
 */
package com.zendalia.wzry.emotion;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.view.BaseView;
import com.zendalia.wzry.picture.PhotoPicker;
import com.zendalia.wzry.picture.PhotoSelectListener;
import com.zendalia.wzry.picture.model.PhotoInfo;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.List;

public class PicturePanel extends BaseView implements View.OnClickListener, PhotoPicker.PhotoPickCallback {

    /**
     * Created on the first tap of the add tile and reused for later picks.
     */
    private PhotoPicker photoPicker;

    /**
     * Slot n shows element n − 1 of this list, so removing an element moves later photos one slot
     * to the left on the next refresh.
     */
    private ArrayList<PhotoInfo> selectedPhotos;

    public View slot1Layout;
    public View slot2Layout;
    public View slot3Layout;
    public View addLayout;

    public ImageView slot1Image;
    public ImageView slot2Image;
    public ImageView slot3Image;

    public View slot1CloseButton;
    public View slot2CloseButton;
    public View slot3CloseButton;

    private View addButton;

    private TextView countText;

    private PhotoSelectListener selectionListener;

    public PicturePanel(Activity activity) {
        super(activity);
    }

    @Override
    public View createView() {
        // A new list is made on each createView, so earlier choices are dropped unless they come
        // back through the bundle.
        selectedPhotos = new ArrayList<>();

        ArrayList<PhotoInfo> listInfos = null;
        Bundle bundle = getBundle();
        if (bundle != null) {
            // A missing bundle or key leaves listInfos null, and the panel starts empty.
            listInfos = (ArrayList<PhotoInfo>) bundle.getSerializable("pic_list");
        }

        addButton = findView(R.id.rl_select_picture_add);
        slot1Layout = findView(R.id.fl_select_picture1);
        slot2Layout = findView(R.id.fl_select_picture2);
        slot3Layout = findView(R.id.fl_select_picture3);
        // addButton and addLayout refer to the same view: one handles clicks, the other toggles
        // visibility.
        addLayout = findView(R.id.rl_select_picture_add);

        countText = (TextView) findView(R.id.tv_select_picture_fragment_num);
        // Starts at 0/3; in this text the count digit sits at index 5, the range given to
        // makeColoredTextWithColor.
        String text = "可选图片 " + selectedPhotos.size() + "/3";
        countText.setText(CommonUtils.makeColoredTextWithColor(text, 5, 6, false, R.color.c_32a8d3));

        // 已选图片
        slot1Image = (ImageView) findView(R.id.iv_select_picture1);
        slot2Image = (ImageView) findView(R.id.iv_select_picture2);
        slot3Image = (ImageView) findView(R.id.iv_select_picture3);

        // 删除按钮
        slot1CloseButton = findView(R.id.iv_select_picture1_close);
        slot2CloseButton = findView(R.id.iv_select_picture2_close);
        slot3CloseButton = findView(R.id.iv_select_picture3_close);

        slot1CloseButton.setOnClickListener(this);
        slot2CloseButton.setOnClickListener(this);
        slot3CloseButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        // Only a non-empty bundle list triggers a refresh, so the listener hears nothing for an
        // empty start.
        if (listInfos != null && listInfos.size() > 0) {
            selectedPhotos.addAll(listInfos);
            refreshSelectedPhotos();
        }

        return getRootView();
    }

    @Override
    public void bindData(Context context, Object obj) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.select_picture_fragment;
    }

    @Override
    public void onClick(View v) {
        // After a refresh the visible slots cover indices 0 to size − 1, so each visible close
        // button has an element at its index to remove.
        switch (v.getId()) {
            case R.id.iv_select_picture1_close: {
                selectedPhotos.remove(0);

                refreshSelectedPhotos();
            }
            break;
            case R.id.iv_select_picture2_close: {
                selectedPhotos.remove(1);

                refreshSelectedPhotos();
            }
            break;
            case R.id.iv_select_picture3_close: {
                selectedPhotos.remove(2);

                refreshSelectedPhotos();
            }
            break;
            case R.id.rl_select_picture_add: {
                showPicturePicker();
            }
            break;
        }
    }

    private void showPicturePicker() {
        if (photoPicker == null) {
            photoPicker = new PhotoPicker();
        }

        // Asks only for as many photos as there are free slots, for example 3 − 1 = 2 when one is
        // already chosen; the add tile is hidden once three are chosen.
        int count = 3 - selectedPhotos.size();

        photoPicker.setShowCamera(true);
        photoPicker.startPick(getActivity(), count, false, this);
    }

    private void refreshSelectedPhotos() {
        // Picks the slot layout by list size; a size above three matches no branch, so the slots
        // stay as they were while the count still shows the real size.
        if (selectedPhotos == null || selectedPhotos.isEmpty()) {
            slot1Layout.setVisibility(View.GONE);
            slot2Layout.setVisibility(View.GONE);
            slot3Layout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
        } else if (selectedPhotos.size() == 1) {
            slot1Layout.setVisibility(View.VISIBLE);
            slot2Layout.setVisibility(View.GONE);
            slot3Layout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);

            ImageLoader.loadImage(MyApplication.getMyContext(), selectedPhotos.get(0).getPhotoPath(),
                    slot1Image);
        } else if (selectedPhotos.size() == 2) {
            slot1Layout.setVisibility(View.VISIBLE);
            slot2Layout.setVisibility(View.VISIBLE);
            slot3Layout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);

            ImageLoader.loadImage(MyApplication.getMyContext(), selectedPhotos.get(0).getPhotoPath(),
                    slot1Image);
            ImageLoader.loadImage(MyApplication.getMyContext(), selectedPhotos.get(1).getPhotoPath(),
                    slot2Image);
        } else if (selectedPhotos.size() == 3) {
            slot1Layout.setVisibility(View.VISIBLE);
            slot2Layout.setVisibility(View.VISIBLE);
            slot3Layout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);

            ImageLoader.loadImage(MyApplication.getMyContext(), selectedPhotos.get(0).getPhotoPath(),
                    slot1Image);
            ImageLoader.loadImage(MyApplication.getMyContext(), selectedPhotos.get(1).getPhotoPath(),
                    slot2Image);
            ImageLoader.loadImage(MyApplication.getMyContext(), selectedPhotos.get(2).getPhotoPath(),
                    slot3Image);
        }

        String text = "可选图片 " + selectedPhotos.size() + "/3";
        countText.setText(CommonUtils.makeColoredTextWithColor(text, 5, 6, false, R.color.c_32a8d3));

        // The listener receives the list itself after every refresh, removals included.
        if (selectionListener != null) {
            selectionListener.setImageNum(selectedPhotos);
        }
    }

    public void setSelectionListener(PhotoSelectListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onPhotosPicked(int reqCode, List<PhotoInfo> resultList) {
        // Picked photos are appended after the existing ones and fill the next free slots; a null
        // result changes nothing.
        if (null != resultList) {
            selectedPhotos.addAll(resultList);

            Logger2.logError("resultList = " + resultList.size());

            refreshSelectedPhotos();
        }
    }

    @Override
    public void onPickFailed(int reqCode, String errMsg) {
        // A failed pick is only logged, and the current selection stays as it was.
        Logger2.logError("选取照片错了 = " + errMsg);
    }

}
