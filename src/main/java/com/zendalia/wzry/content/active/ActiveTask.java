/*
 * Describes the activation request for the network framework. It is a GET to the activation URL
 * with the common query parameters added, and it has no body and no extra headers. The same TAG
 * name and launch mode apply whichever constructor creates the task.
 */
package com.zendalia.wzry.content.active;

import android.content.Context;

import com.zendalia.wzry.framework.base.LaunchMode;
import com.zendalia.wzry.framework.base.ReqType;
import com.zendalia.wzry.framework.base.net.NetTask;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.UrlUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;

public class ActiveTask extends NetTask {

    private static final String TAG = "HjActiveTask";

    private long timestamp;
    private Context context = null;

    /**
     * The timestamp is taken in seconds from the device clock.
     */
    public ActiveTask(Context context) {
        super(context, true);
        timestamp = System.currentTimeMillis() / 1000;
        this.context = context.getApplicationContext();
    }

    /**
     * stime is stored unchanged, so callers should pass seconds to match the other constructor.
     */
    public ActiveTask(Context context, long stime) {
        super(context, true);
        timestamp = stime;
        this.context = context.getApplicationContext();
    }

    @Override
    protected String getURL() {
        String url = ApiUrls.activateUrl;
        return UrlUtil.appendCommonParams(url);
    }

    /**
     * Left empty because a GET request sends no body.
     */
    @Override
    protected void getEntity(OutputStream os) {

    }

    @Override
    protected void onAddHeaders(HttpURLConnection con) {

    }

    @Override
    protected ReqType getReqType() {

        return ReqType.Get;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public LaunchMode getLaunchMode() {
        // Uses the same launch mode as CrashTask.
        return LaunchMode.updateold;
    }
}
