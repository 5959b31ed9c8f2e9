// Stand-in for the Google consent SDK (com.google.ads.consent, consent-library 1.0.x; not served).
// Only the members the app calls. The consent server can't be reached here, so, like the real SDK
// offline, an update request fails and the status stays UNKNOWN with the location unknown.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
