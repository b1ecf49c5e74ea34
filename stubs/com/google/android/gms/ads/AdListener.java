// Stand-in for Google Mobile Ads (an ad service, not rebuilt): the interstitial's callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * Abstract here, whereas the library's version has an empty default body.
     */
    public abstract void onAdClosed();

    public abstract void b();

    public abstract void c();
}
