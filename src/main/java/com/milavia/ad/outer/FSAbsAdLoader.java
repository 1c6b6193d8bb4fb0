/*
 * Requests a delivery for a slot and wraps the first returned ad in a playable view. init sets up
 * config, the channel and the ijd flag, and loadAD relies on the static request parameters it
 * sets. loadAD stores the oaid, asks FSAd for the slot's strategy, and getDeliverHandler turns the
 * response into a list or an error string. getKPDeliverCallback then either maps the error to an
 * FSAdConstants code or builds an FSVideoAD and passes it to onCreate.
 */
package com.milavia.ad.outer;

import android.content.Context;
import android.text.TextUtils;

import com.milavia.ad.entity.FSAdEntity;
import com.milavia.ad.request.ADRequestParamCreater;
import com.milavia.ad.request.FSAd;
import com.milavia.xm.FSConfigInit;
import com.obrilor.video.util.FSCompleteDeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class FSAbsAdLoader {
    public Context mContext;
    public static Context mApplicationContext;
    public static String TAG = "FSAbsAdLoader";

    public FSAbsAdLoader(Context context, String token) {
        this.mContext = context;
    }

    /**
     * Only process-wide statics are written, so a later call replaces the channel and context for
     * every loader. ijd is reset to "1" or "0" on each call, depending on whether a certain
     * package is installed.
     */
    public static void init(Context context, String token) {
        FSConfigInit.init(context);
        ADConfig.AD_CHANNEL = token;
        mApplicationContext = context;
        if (FSCompleteDeviceInfo.isApplicationAvaliable(context, "com.jingdong.app.mall")){
            ADRequestParamCreater.ijd = "1";
        } else {
            ADRequestParamCreater.ijd = "0";
        }
    }


    public static void requestDeliver(String key, FSPhoneAd.RequestDeliverCallBack callBack) {
        FSAd.getInstance().loadStrategy(key, null, getDeliverHandler(callBack));
    }

    /**
     * Adapts the strategy response. A null entity and a null or empty list become failures with
     * fixed messages, which getKPDeliverCallback compares against.
     */
    public static com.milavia.ad.request.FSAdCallBack.OnLoadStrategy getDeliverHandler(FSPhoneAd.RequestDeliverCallBack callBack) {
        return new com.milavia.ad.request.FSAdCallBack.OnLoadStrategy(){

            @Override
            public void onSuccess(FSAdEntity res) {
                if(res == null) {
                    callBack.onFailed("FSAdEntity is null");
                    return;
                }

                List<FSAdEntity.AD> list = res.getAd_list();

                if(null != list && list.size() > 0) {
                    callBack.onSuccess(list);
                }else {
                    callBack.onFailed("ad list is empty");
                }
            }

            @Override
            public void onFailed(String msg) {

                callBack.onFailed(msg);
            }
        };
    }

    public static Timer mTimer;

    private FSPhoneAd.RequestDeliverCallBack getKPDeliverCallback(boolean showUI, FSAdCallBack fsAdCallBack) {
        return new FSPhoneAd.RequestDeliverCallBack() {
            @Override
            public void onFailed(String errorMsg) {
                // Only the exact "ad list is empty" text counts as no fill. Any other message,
                // including "FSAdEntity is null", is reported as ERR_NET_ERROR.
                if (TextUtils.equals(errorMsg, "ad list is empty")) {
                    fsAdCallBack.onAdLoadedFail(FSAdConstants.ERR_NO_AD, "ad list is empty");
                } else {
                    fsAdCallBack.onAdLoadedFail(FSAdConstants.ERR_NET_ERROR, "Connection fail");
                }
            }

            @Override
            public void onSuccess(List<FSAdEntity.AD> list) {
                if (list == null) {
                    fsAdCallBack.onAdLoadedFail(FSAdConstants.ERR_NO_AD, "ad list is empty");
                    return;
                }
                if (list.size() == 0) {
                    fsAdCallBack.onAdLoadedFail(FSAdConstants.ERR_NO_AD, "ad list is empty");
                } else {
                    // Only the first delivered ad is played, even when more are returned.
                    FSAdEntity.AD ad = list.get(0);
                    FSVideoAD fsVideoAD = new FSVideoAD(mContext); //获取数据成功后才创建新的view
                    fsVideoAD.setADUIVisibility(showUI);
                    ArrayList<FSAdEntity.AD> adList = new ArrayList<>();
                    adList.add(ad);
                    // load wires the listeners and queues the ad before onCreate hands the view to
                    // the host.
                    fsVideoAD.load(adList, fsAdCallBack);
                    fsAdCallBack.onCreate(fsVideoAD);
                }
            }
        };
    }

    public void loadAD(String adType, String oaid, boolean showUI, FSAdCallBack fsAdCallBack){
        ADRequestParamCreater.oaid = oaid;
        requestDeliver(adType, getKPDeliverCallback(showUI, fsAdCallBack));
    }
}
