// Plain stand-in for the Google Mobile Ads SDK so the app's code runs; ads never fill.
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
