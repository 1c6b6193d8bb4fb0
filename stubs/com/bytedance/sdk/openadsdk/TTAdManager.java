// Stand-in for the Pangle (ByteDance ads) SDK's manager (com.bytedance.sdk.openadsdk.TTAdManager),
// which no package registry serves.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
