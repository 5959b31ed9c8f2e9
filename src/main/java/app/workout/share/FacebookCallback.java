/*
 * Wraps a FacebookPhotoCallback so it can be passed, together with the fragment's callback
 * manager, when the share dialog is set up.
 */
package app.workout.share;

import b.c.h_2;

public class FacebookCallback implements h_2<Object>
{
    public final FacebookPhotoCallback photoCallback;

    public FacebookCallback(FacebookPhotoCallback photoCallback) {
        this.photoCallback = photoCallback;
    }
}
