// Plain stand-in for the Meta Audience Network SDK so the app's code runs; ads never fill.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {

    void onMediaDownloaded(Ad ad);
}
