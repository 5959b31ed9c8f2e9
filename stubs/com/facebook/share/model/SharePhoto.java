package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's photo of a share (the SDK is not served): the image's Uri and
 * whether the user made it.
 */
public class SharePhoto {
    public final Uri c;
    public final boolean d;

    public SharePhoto(b_2 builder) {
        this.c = builder.c;
        this.d = builder.d;
    }

    public static class b_2 {
        public Uri c;
        public boolean d;

        /** Copies the given photo into this builder; a null photo leaves it as it is. */
        public b_2 a(SharePhoto photo) {
            if (photo != null) {
                c = photo.c;
                d = photo.d;
            }
            return this;
        }

        public SharePhoto a() {
            return new SharePhoto(this);
        }
    }
}
