// Plain stand-in for the Google Mobile Ads SDK so the app's code runs; ads never fill.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
