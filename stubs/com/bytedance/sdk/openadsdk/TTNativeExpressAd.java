// Stand-in for the Pangle (ByteDance ads) SDK's rendered feed ad (com.bytedance.sdk.openadsdk.TTNativeExpressAd),
// which no package registry serves. The stand-in never delivers one; the app only holds it as a type.
package com.bytedance.sdk.openadsdk;

public interface TTNativeExpressAd {
}
