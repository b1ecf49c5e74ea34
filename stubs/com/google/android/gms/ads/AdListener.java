// Stand-in for Google Mobile Ads (an ad service, not rebuilt): the interstitial's callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Closed. */
    public abstract void a();

    public abstract void b();

    public abstract void c();
}
