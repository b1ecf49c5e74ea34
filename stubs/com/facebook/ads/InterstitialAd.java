// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): an interstitial that
// loads at once and, when shown, shows nothing and is dismissed straight away.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    /**
     * Both arguments are ignored in this stub; the SDK uses the placement ID to choose which ad to
     * load.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports loaded on the main thread.
     */
    public void loadAd() {
        // Always reports success and fetches nothing, unlike the SDK, which loads over the network
        // and may call onError.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    /**
     * Reports displayed, then dismissed.
     */
    public void show() {
        listener.onInterstitialDisplayed(this);
        listener.onInterstitialDismissed(this);
    }
}
