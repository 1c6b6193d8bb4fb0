// Stand-in for the GDT (Tencent ads) SDK's rendered feed ad view (com.qq.e.ads.nativ.NativeExpressADView),
// which no package registry serves. The stand-in never delivers one; the app only holds it as a type.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }
}
