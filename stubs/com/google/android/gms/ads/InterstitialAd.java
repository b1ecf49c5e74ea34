// Stand-in for Google Mobile Ads (an ad service, not rebuilt): an interstitial that is loaded as
// soon as it is asked to load and, when shown, shows nothing and is closed straight away.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * No network fetch or loaded callback happens here, unlike the library's asynchronous load.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            if (listener != null)
                listener.onAdClosed();
        }
    }
}
