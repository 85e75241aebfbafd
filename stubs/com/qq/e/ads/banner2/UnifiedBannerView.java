/*
 * Stand-in for the GDT ad SDK's banner (see com.qq.e.comm.managers.GDTAdSdk): an empty view whose
 * load always answers onNoAD.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener mListener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        mListener = listener;
    }

    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        mListener.onNoAD(AdError.noAd());
    }

    public void destroy() {
    }
}
