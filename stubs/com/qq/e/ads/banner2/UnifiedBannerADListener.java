/* Stand-in for the GDT ad SDK's banner listener (see com.qq.e.comm.managers.GDTAdSdk). */
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError error);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADLeftApplication();

    void onADClicked();
}
