package com.facebook.share.c;

/**
 * Stand-in for an argument precondition (obfuscated name, filed under this package by the
 * obfuscator; used by the Drive credential set-up): a(false) throws IllegalArgumentException.
 */
public class i {
    public static void a(boolean expression) {
        if (!expression)
            throw new IllegalArgumentException();
    }
}
