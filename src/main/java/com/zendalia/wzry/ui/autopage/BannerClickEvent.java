package com.zendalia.wzry.ui.autopage;

import android.app.Activity;
import android.text.TextUtils;

import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.mode.MessageMode;
import com.zendalia.wzry.ui.activity.DetailActivity;
import com.zendalia.wzry.ui.activity.OuterDetailActivitiy;
import com.zendalia.wzry.ui.activity.VideoDetailAcitvity;
import com.zendalia.wzry.ui.fragment.HeroDetailGroupFragment;
import com.zendalia.wzry.ui.fragment.VideoDetailFragment;
import com.zendalia.wzry.utils.CommonUtils;

/**
 * 轮播图、专题入口的点击：按BannerBean.type打开对应的页面
 */
public class BannerClickEvent {

    private static BannerClickEvent instance;

    private BannerClickEvent() {
    }

    public static synchronized BannerClickEvent getInstance() {
        if (instance == null) {
            instance = new BannerClickEvent();
        }
        return instance;
    }

    public void clickBanner(BannerBean banner) {
        // Uses whatever Activity is on top at click time. If there is none, nothing opens.
        clickBanner(banner, AppManager.getInstance().getTopActivity());
    }

    /**
     * 页面从当前最上面的Activity打开；activity已经没有或正在关闭时不跳转
     */
    public void clickBanner(BannerBean banner, Activity activity) {
        // An empty type_id stops every type, including external links, because the link itself is
        // stored in type_id.
        if (banner == null || TextUtils.isEmpty(banner.type_id) || activity == null || activity.isFinishing()) {
            return;
        }
        MessageMode item;
        // Any type other than 1, 2, 4 and 5 does nothing.
        switch (banner.type) {
            case 1://单文
                item = new MessageMode();
                item.detail_id = banner.type_id;
                item.title = banner.title;
                // The description repeats the title, because the banner carries no separate
                // description.
                item.description = banner.title;
                item.cover = banner.img_url;
                DetailActivity.startDetailActvity(item);
                break;
            case 2://单视频
                VideoDetailAcitvity.startVideoActvity(VideoDetailFragment.class.getName(), banner.type_id);
                break;
            case 4://外链
                item = new MessageMode();
                item.title = banner.title;
                item.cover = banner.img_url;
                item.isOuterUrl = true;
                item.outerUrl = banner.type_id;
                OuterDetailActivitiy.startDetailActvity(item);
                break;
            case 5://英雄
                CommonUtils.startFragmentActivity(HeroDetailGroupFragment.class.getName(), banner.type_id);
                break;
        }
    }
}
