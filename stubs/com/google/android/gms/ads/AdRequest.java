// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, play-services-ads up to 19.x
// API; not served). Only the members the app calls. No ad server can be reached here: like the
// real SDK offline, nothing is loaded and every request reports no fill.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
