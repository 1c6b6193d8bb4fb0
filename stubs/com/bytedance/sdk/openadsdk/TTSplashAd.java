// Stand-in for the Pangle (ByteDance ads) SDK's splash ad (com.bytedance.sdk.openadsdk.TTSplashAd),
// which no package registry serves. The stand-in never delivers one.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTSplashAd {

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    View getSplashView();

    void setSplashInteractionListener(AdInteractionListener listener);
}
