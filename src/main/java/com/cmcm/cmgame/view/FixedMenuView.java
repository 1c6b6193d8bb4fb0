/*
 * Horizontal bar with a refresh button and a close button, inflated from its layout by each
 * constructor. Clicks on either go through onClick to the MenuClickListener given to
 * setOnItemClickListener; with no listener set they do nothing. updateRefreshIcon switches the
 * refresh button's image between a more icon and a refresh icon.
 */
package com.cmcm.cmgame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.cmcm.cmgame.R;

/**
 * 固定位置的悬浮窗.
 */
public class FixedMenuView extends LinearLayout implements View.OnClickListener {

    public ImageView refreshButton;
    public ImageView closeButton;

    public MenuClickListener menuListener;

    public FixedMenuView(Context context) {
        super(context);
        initView();
    }

    public FixedMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FixedMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        this.setBackgroundResource(R.drawable.cmgame_sdk_h5_game_refresh_bg);
        this.setGravity(Gravity.CENTER);
        LayoutInflater.from(getContext()).inflate(R.layout.cmgame_sdk_fixed_menu, this, true);
        refreshButton = findViewById(R.id.cmgame_sdk_refresh_button);
        // This view handles both buttons' clicks itself and tells them apart by reference in
        // onClick.
        refreshButton.setOnClickListener(this);
        closeButton = findViewById(R.id.cmgame_sdk_close_button);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == refreshButton) {
            if (menuListener != null) {
                menuListener.onRefresh();
            }
        } else if (v == closeButton) {
            if (menuListener != null) {
                menuListener.onClose();
            }
        }
    }

    /**
     * 两个状态都为真时显示列表图标，否则显示刷新图标
     */
    public void updateRefreshIcon(boolean isShow, boolean isMore){
        // Only both true gives the more icon; for example (true, false) shows the refresh icon.
        if(isShow && isMore){
            refreshButton.setImageResource(R.drawable.cmgame_sdk_ic_more);
        }else{
            refreshButton.setImageResource(R.drawable.cmgame_sdk_h5_refresh);
        }
    }

    public void setOnItemClickListener(MenuClickListener listener) {
        menuListener = listener;
    }

    /**
     * Receives the refresh and close clicks forwarded by onClick.
     */
    public interface MenuClickListener {
        void onRefresh();
        void onClose();
    }
}
