package com.facebook.internal;

/**
 * Stand-in for the base of the Facebook SDK's dialogs (obfuscated name; the SDK is not served):
 * e is the mode that lets the dialog pick how to show.
 */
public abstract class h_2 {
    public static final Object e = new Object();
}
