package com.facebook.internal;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's callback manager (obfuscated name; the SDK is not served): the
 * callbacks registered for a request code on this manager, and those registered for every manager.
 */
public class e_2 implements b.c.e_2 {
    public static final Map<Integer, a_2> b = new HashMap<>();

    public final Map<Integer, a_2> a = new HashMap<>();

    /** The callback registered for every manager under this request code, or null. */
    public static synchronized a_2 a(Integer requestCode) {
        return b.get(requestCode);
    }

    /** Takes the activity result of a request; true when it was handled. */
    public interface a_2 {
        boolean a(int resultCode, Intent data);
    }
}
