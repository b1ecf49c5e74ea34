// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): the interstitial's callbacks.
package com.facebook.ads;

public interface InterstitialAdListener {
    /** Displayed. */
    void a(Ad ad);

    /** Loaded. */
    void b(Ad ad);

    /** Clicked. */
    void c(Ad ad);

    /** Impression logged. */
    void d(Ad ad);

    /** Dismissed. */
    void e(Ad ad);

    void onError(Ad ad, AdError adError);
}
