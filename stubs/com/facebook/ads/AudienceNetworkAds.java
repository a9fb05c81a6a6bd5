// Plain stand-in for the Meta Audience Network SDK so the app's code runs; ads never fill.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
