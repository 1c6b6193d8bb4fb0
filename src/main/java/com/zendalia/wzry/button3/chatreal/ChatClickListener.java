package com.zendalia.wzry.button3.chatreal;

import android.view.View;

import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.utils.CommonUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

/**
 * 论坛首页的点击：头像打开左侧抽屉，出错页的“设置网络”和“重新加载”
 */
public class ChatClickListener extends DebouncedClickListener {

    private final ChatFragment fragment;

    public ChatClickListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onDebouncedClick(View v) {
        // Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.iv_setting_button_discover:
                fragment.openDrawer();
                break;
            case R.id.tv_set_internet:
                CommonUtils.openWirelessSettings();
                break;
            case R.id.tv_again_load:
                // The loading view replaces the error page before the request starts.
                fragment.showLoading();
                fragment.reload();
                break;
            default:
                break;
        }
    }
}
