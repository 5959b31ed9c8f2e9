package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's hashtag of a share (the SDK is not served).
 */
public class ShareHashtag {
    public final String a;

    public ShareHashtag(b_2 builder, Object unused) {
        this.a = builder.a;
    }

    public static class b_2 {
        public String a;
    }
}
