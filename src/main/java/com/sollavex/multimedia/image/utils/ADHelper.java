package com.sollavex.multimedia.image.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class ADHelper {
    // GDT
    public static final String KEY_AD_BANNER_ID_GDT = "YOUR_GDT_BANNER_ID";
    public static final String KEY_APP_ID_GDT = "YOUR_GDT_APP_ID";
    public static final String KEY_NATIVE_POS_ID = "YOUR_GDT_NATIVE_POS_ID";

    // baidu
    public static final String KEY_APP_ID_BAIDU = "YOUR_BAIDU_APP_ID";
    public static final String KEY_APP_SECRET_BAIDU = "YOUR_BAIDU_APP_SECRET";

    // 360
    public static final String KEY_360_AD_ID = "YOUR_360_AD_ID";

    /**
     * Adds a GDT banner to the LinearLayout with the given id and starts loading it, returning the
     * banner so the caller can later pass it to destroyAdView. The container must exist and be a
     * LinearLayout, or the cast or addView fails.
     */
    public static View showAdView(Activity activity, int adViewContainerId) {
        LinearLayout adViewContainer = activity.findViewById(adViewContainerId);
        // 创建 UnifiedBannerView，adViewContainer 为广告 View 的容器
        UnifiedBannerView bannerView = new UnifiedBannerView(activity, KEY_AD_BANNER_ID_GDT, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // Only a failed load is logged; the other callbacks are left empty on purpose.
                Log.d("==============", adError.toString());
            }
            @Override
            public void onADReceive() {
            }
            @Override
            public void onADExposure() {

            }
            @Override
            public void onADClosed() {

            }
            @Override
            public void onADLeftApplication() {

            }
            @Override
            public void onADClicked() {

            }
        });
        // 设置广告轮播时的切换间隔为 30 秒
        bannerView.setRefresh(30);
        // The banner is attached before loadAD so that, once data arrives, it can show inside a
        // container that is already laid out.
        adViewContainer.addView(bannerView);
        // 发起广告请求，收到广告数据后开始展示广告
        bannerView.loadAD();
        return bannerView;
    }
    // 释放广告资源
    public static void destroyAdView(View adView) {
        // Views that are null or not a UnifiedBannerView are ignored. The banner must still have a
        // parent, or removeView throws.
        if (adView != null && adView instanceof UnifiedBannerView) {
            UnifiedBannerView unifiedBannerView = (UnifiedBannerView) adView;
            ViewGroup parent = (ViewGroup) unifiedBannerView.getParent();
            parent.removeView(unifiedBannerView);
            // The banner is detached from its parent first, then destroy releases the ad
            // resources.
            unifiedBannerView.destroy();
        }
    }
}
