package com.zendalia.wzry.button3.chatreal;

import android.content.Intent;
import android.view.View;

import com.zendalia.wzry.button3.eidtpost.newpost.EditNewPostActivity;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.ui.fragment.LoginFragment;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.utils.CommonUtils;

/**
 * 发帖按钮（论坛首页、我的帖子）：已登录时打开发帖页，未登录时打开登录页
 */
public class CreatePostListener extends DebouncedClickListener {

    private final BaseFragment fragment;

    public CreatePostListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onDebouncedClick(View v) {
        // Not logged in: the login page opens instead and the method returns, so the post editor
        // never opens without a login.
        if (!CommonUtils.isUserLoggedIn()) {
            CommonUtils.startFragmentActivity(LoginFragment.class.getName());
            return;
        }
        fragment.startActivity(new Intent(fragment.getActivity(), EditNewPostActivity.class));
    }
}
