package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's photo share content (the SDK is not served): the photos and the
 * hashtag.
 */
public class SharePhotoContent {
    public final List<SharePhoto> g;
    public final ShareHashtag f;

    public SharePhotoContent(b_2 builder, Object unused) {
        this.g = Collections.unmodifiableList(new ArrayList<>(builder.g));
        this.f = builder.f;
    }

    public static class b_2 {
        public final List<SharePhoto> g = new ArrayList<>();
        public ShareHashtag f;
    }
}
