package com.zendalia.wzry.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zendalia.wzry.utils.ToastUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

/**
 * 底部分享面板：微信、QQ、微博（友盟分享，结果由本面板提示；
 * 授权页的结果经页面的onActivityResult交给友盟）、复制链接、更多（系统分享选择器）。
 * 分享的是文字（标题、简介和链接），图片地址不随文字发送。
 */
public class ShareDialog implements View.OnClickListener, UMShareListener {

    private final Dialog dialog;
    /**
     * Not final because show and setShareContent replace it; the dialog itself stays bound to the
     * activity given to the constructor.
     */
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
            // The transparent window background, bottom gravity and full width make the panel a
            // bottom sheet that shows only the layout's own background.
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
        // A dialog cannot be shown on a finishing activity. In that case the previous share
        // content is left unchanged and nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.activity = activity;
        this.url = url;
        this.title = title;
        this.desc = desc;
        dialog.show();
    }

    /**
     * 设置分享内容，不显示面板（直接分享到某个平台时用）
     */
    public void setShareContent(Activity activity, String url, String title, String desc) {
        // Unlike show, there is no finishing check here, and the panel is not opened.
        this.activity = activity;
        this.url = url;
        this.title = title;
        this.desc = desc;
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
            shareTo(SHARE_MEDIA.WEIXIN);
        } else if (id == R.id.tv_share_qq) {
            shareTo(SHARE_MEDIA.QQ);
        } else if (id == R.id.tv_share_weibo) {
            shareTo(SHARE_MEDIA.SINA);
        } else if (id == R.id.tv_share_copy) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Nothing is copied and no toast appears when the link is empty. A null title becomes
            // an empty clip label.
            if (clipboard != null && !TextUtils.isEmpty(url)) {
                clipboard.setPrimaryClip(ClipData.newPlainText(title == null ? "" : title, url));
                ToastUtils.showToast("链接已复制");
            }
        } else if (id == R.id.tv_share_more) {
            // If the chooser cannot be started, the failure is only logged and the panel still
            // closes below.
            try {
                activity.startActivity(Intent.createChooser(buildShareIntent(), "分享到"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every button closes the panel, cancel included. Platform results still arrive later
        // through this object's callbacks.
        dismiss();
    }

    public void shareTo(SHARE_MEDIA platform) {
        // Uses the activity from the latest show or setShareContent call. Only the text is sent,
        // so no image is attached.
        new ShareAction(activity).setPlatform(platform).withText(shareText()).setCallback(this).share();
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        ToastUtils.showToast("分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        ToastUtils.showToast("分享失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        ToastUtils.showToast("分享取消");
    }

    private String shareText() {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            text.append(title).append('\n');
        }
        // The description is skipped when it repeats the title. For example, title "A", desc "A"
        // and url "u" give "A\nu"; all empty gives "".
        if (!TextUtils.isEmpty(desc) && !TextUtils.equals(desc, title)) {
            text.append(desc).append('\n');
        }
        if (!TextUtils.isEmpty(url)) {
            text.append(url);
        }
        return text.toString();
    }

    private Intent buildShareIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The subject may be null when no title was set.
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, shareText());
        return intent;
    }
}
