/*
 * A loader that chooses the slot from request data: video requests use AD_SPR and all others use
 * AD_LPR. The inherited loadAD then performs the delivery request.
 */
package com.milavia.ad.outer;

import android.content.Context;

import com.milavia.ad.request.ADRequestParamCreater;
import com.milavia.xm.FSVideoReqData;

public class FSADLoader extends FSAbsAdLoader {
    public FSADLoader(Context context, String token) {
        super(context, token);
    }

    /**
     * 通过FSVideoReqData的isVideo来选择AD_SPR或AD_LPR。
     * ADRequestParamCreater的oaid由此次oaid参数代替。
     */
    public void loadAD(FSVideoReqData data,String oaid, boolean showUI, FSAdCallBack fsAdCallBack) {
        ADRequestParamCreater.oaid = oaid;
        // The inherited loadAD writes the same oaid again before requesting.
        loadAD(data.isVideo() ? ADConfig.AD_SPR : ADConfig.AD_LPR, oaid, showUI, fsAdCallBack);
    }
}
