/*
 * Turns a push JSON string into a PushBean on a background thread, then opens the matching screen
 * on the main thread. doInBackground parses only the first argument with Gson. onPostExecute hands
 * the bean to dispatch, which switches on type, calls one opener, and then removes the "is_push"
 * value that IntentService and PushReceiver store. A null bean, from empty input or malformed
 * JSON, opens nothing and leaves that stored value in place.
 */
package com.zendalia.wzry.push;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.mode.MessageMode;
import com.zendalia.wzry.mode.PictureSetDetailBean;
import com.zendalia.wzry.ui.activity.DetailActivity;
import com.zendalia.wzry.ui.activity.OuterDetailActivitiy;
import com.zendalia.wzry.ui.activity.ReplacFragmentActivity;
import com.zendalia.wzry.ui.activity.VideoDetailAcitvity;
import com.zendalia.wzry.ui.fragment.HeroDetailGroupFragment;
import com.zendalia.wzry.ui.fragment.PictureSetDetailFragment;
import com.zendalia.wzry.ui.fragment.VideoDetailFragment;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.SpUtils;

public class PushParseTask extends AsyncTask<String, Void, PushBean> {
    @Override
    protected PushBean doInBackground(String... jsons) {
        return parseBean(jsons);
    }

    @Override
    protected void onPostExecute(PushBean result) {
        // AsyncTask calls onPostExecute on the main thread, so the openers below can start
        // activities directly.
        dispatch(result);
    }

    /**
     * Only jsons[0] is read. Null or empty text returns null without calling Gson, and a
     * JsonSyntaxException is caught and also gives null. Fields missing from the JSON keep Java
     * defaults, so JSON without "type" gives type 0.
     */
    protected PushBean parseBean(String... jsons) {
        PushBean parse = null;
        Gson gson = new Gson();
        try {
            String json = jsons[0];
            Logger2.log("push json = " + json);
            if (!TextUtils.isEmpty(json)) {
                parse = gson.fromJson(json, PushBean.class);
                Logger2.log("push bean = " + parse);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return parse;
    }

    /**
     * 分发任务
     */
    protected void dispatch(PushBean result) {
        Logger2.log("push onPostExecute = " + result);
        if (result != null) {
            Logger2.log("push result.type = " + result.type);
            // Types with no case (3, 0 or any other value) open nothing, but the removal below
            // still runs.
            switch (result.type) {
                case 1:
                    openDetail(result);
                    break;
                case 2:
                    openVideo(result, 1);
                    break;
                case 4:
                    openOuterUrl(result);
                    break;
                case 5:
                    openHeroDetail(result);
                    break;
                case 6:
                    openPictureSet(result);
                    break;
            }
            // Reached for every non-null bean, so the stored payload is cleared even when the type
            // matched no case.
            SpUtils.remove("is_push");
        }
    }

    /**
     * Builds a PictureSetDetailBean from title, type_id and thumb_img and starts
     * ReplacFragmentActivity from the current top activity. The fragment's class name is passed as
     * "class_name" and is also the extra key for the bean. With no top activity nothing opens, and
     * any exception is caught and printed.
     */
    private void openPictureSet(PushBean result) {
        try {
            if (result != null) {
                Activity context = AppManager.getInstance().getTopActivity();
                if (context != null) {
                    Intent intent = new Intent(context,
                            ReplacFragmentActivity.class);
                    PictureSetDetailBean item = new PictureSetDetailBean();
                    item.list = result.thumb_img;
                    item.title = result.title;
                    item.id = result.type_id;
                    intent.putExtra("class_name", PictureSetDetailFragment.class.getName());
                    intent.putExtra(PictureSetDetailFragment.class.getName(), item);
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void openHeroDetail(PushBean result) {
        if (result != null) {
            CommonUtils.startFragmentActivity(HeroDetailGroupFragment.class
                    .getName(), result.type_id);
        }

    }


    /**
     * For type 4, type_id holds the link itself, so it goes into outerUrl with isOuterUrl set.
     */
    private void openOuterUrl(PushBean result) {
        if (result != null) {
            MessageMode item = new MessageMode();
            item.cover = result.img;
            item.title = result.title;
            item.isOuterUrl = true;
            item.outerUrl = result.type_id;
            OuterDetailActivitiy.startDetailActvity(item);
        }

    }

    private void openVideo(PushBean result, int i) {
        if (result != null) {
            VideoDetailAcitvity.startVideoActvity(VideoDetailFragment.class
                    .getName(), result.type_id);
        }
    }

    /**
     * The title fills both title and description. An exception while starting the detail screen is
     * logged and printed, and nothing else happens.
     */
    public void openDetail(PushBean pushBean) {
        if (pushBean != null) {
            try {
                MessageMode item = new MessageMode();
                item.cover = pushBean.img;
                item.title = pushBean.title;
                item.description = pushBean.title;
                item.detail_id = pushBean.type_id;
                DetailActivity.startDetailActvity(item);
            } catch (Exception e) {
                Logger2.log("Exception = " + e.getMessage());
                e.printStackTrace();
            }
        }

    }
}
