/*
 * Stand-in for the IronSource ad SDK, which can't be had here: no ad ever fills. Every load and
 * show reports its failure later, on the main thread, to the listener set by then.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public final class IronSource {
    public enum AD_UNIT {BANNER, INTERSTITIAL}

    private static InterstitialListener interstitialListener;

    private IronSource() {
    }

    /**
     * This init does nothing, while the real SDK initialises the listed ad units for the app key.
     */
    public static void init(Context context, String appKey, AD_UNIT... adUnits) {
    }

    /**
     * The key and value are ignored here, while the real SDK records this meta data.
     */
    public static void setMetaData(String key, String value) {
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        later(() -> {
            if (!banner.isDestroyed() && banner.getBannerListener() != null) {
                banner.getBannerListener().onBannerAdLoadFailed(new IronSourceError());
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroy();
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        later(() -> {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdLoadFailed(new IronSourceError());
            }
        });
    }

    public static void showInterstitial() {
        later(() -> {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdShowFailed(new IronSourceError());
            }
        });
    }

    private static void later(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
