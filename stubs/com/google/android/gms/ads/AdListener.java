// Stand-in for Google Mobile Ads (ad services are not rebuilt here): the listener an ad reports to.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void d() {
    }

    public void e() {
    }
}
