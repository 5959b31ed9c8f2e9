package com.facebook.share.c;

/**
 * Stand-in for an argument precondition (obfuscated name, filed under this package by the
 * obfuscator; used by the Drive credential set-up): a(false) throws IllegalArgumentException.
 * Also stands in for the Facebook SDK's share helper (not served) that registers a share's result
 * callback on a callback manager for the dialog's request code.
 */
public class i {
    public static void a(boolean expression) {
        if (!expression)
            throw new IllegalArgumentException();
    }

    /**
     * Registers the share callback under the request code: the activity result of that request is
     * taken as the share's end.
     */
    public static void a(final int requestCode, com.facebook.internal.e_2 callbackManager, b.c.h_2 callback) {
        callbackManager.a.put(requestCode, new com.facebook.internal.e_2.a_2() {
            @Override
            public boolean a(int resultCode, android.content.Intent data) {
                return true;
            }
        });
    }
}
