/* Stand-in for the GDT ad SDK's native ad view (see com.qq.e.comm.managers.GDTAdSdk). */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }
}
