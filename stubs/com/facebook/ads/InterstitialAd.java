// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): an interstitial that
// loads at once and, when shown, shows nothing and is dismissed straight away.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads: reports loaded on the main thread.
     */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.b(InterstitialAd.this);
            }
        });
    }

    /**
     * Shows: reports displayed, then dismissed.
     */
    public void b() {
        listener.a(this);
        listener.e(this);
    }
}
