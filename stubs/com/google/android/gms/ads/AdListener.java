/* Plain stand-in for the ad listener of the ad service, which is not rebuilt. */
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * The real class also has onAdClosed, onAdFailedToLoad and other callbacks.
     */
    public void onAdLoaded() {
    }
}
