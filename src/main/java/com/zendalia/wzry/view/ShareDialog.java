package com.zendalia.wzry.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zendalia.wzry.utils.ToastUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

/**
 * 底部分享面板：微信、QQ、微博（用系统分享把标题和链接发给对应应用）、复制链接、更多（系统分享选择器）。
 * 分享的是文字（标题、简介和链接），图片地址不随文字发送。
 */
public class ShareDialog implements View.OnClickListener {

    private static final String PACKAGE_WECHAT = "com.tencent.mm";
    private static final String PACKAGE_QQ = "com.tencent.mobileqq";
    private static final String PACKAGE_WEIBO = "com.sina.weibo";

    private final Dialog dialog;
    private Activity activity;

    private String url;
    private String title;
    private String desc;

    public ShareDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.share_dialog_layout);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        dialog.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        dialog.findViewById(R.id.tv_share_qq).setOnClickListener(this);
        dialog.findViewById(R.id.tv_share_weibo).setOnClickListener(this);
        dialog.findViewById(R.id.tv_share_copy).setOnClickListener(this);
        dialog.findViewById(R.id.tv_share_more).setOnClickListener(this);
        dialog.findViewById(R.id.tv_share_cancel).setOnClickListener(this);
    }

    /**
     * 显示分享面板
     *
     * @param url    分享链接
     * @param title  标题
     * @param desc   简介
     * @param imgUrl 配图地址（文字分享不带图）
     */
    public void show(Activity activity, String url, String title, String desc, String imgUrl) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.activity = activity;
        this.url = url;
        this.title = title;
        this.desc = desc;
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_share_wechat) {
            shareTo(PACKAGE_WECHAT, "微信");
        } else if (id == R.id.tv_share_qq) {
            shareTo(PACKAGE_QQ, "QQ");
        } else if (id == R.id.tv_share_weibo) {
            shareTo(PACKAGE_WEIBO, "微博");
        } else if (id == R.id.tv_share_copy) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null && !TextUtils.isEmpty(url)) {
                clipboard.setPrimaryClip(ClipData.newPlainText(title == null ? "" : title, url));
                ToastUtils.showToast("链接已复制");
            }
        } else if (id == R.id.tv_share_more) {
            try {
                activity.startActivity(Intent.createChooser(buildShareIntent(), "分享到"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dismiss();
    }

    private void shareTo(String packageName, String appName) {
        if (!isInstalled(packageName)) {
            ToastUtils.showToast("未安装" + appName);
            return;
        }
        Intent intent = buildShareIntent();
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("分享失败");
        }
    }

    private Intent buildShareIntent() {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            text.append(title).append('\n');
        }
        if (!TextUtils.isEmpty(desc) && !TextUtils.equals(desc, title)) {
            text.append(desc).append('\n');
        }
        if (!TextUtils.isEmpty(url)) {
            text.append(url);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        return intent;
    }

    private boolean isInstalled(String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
