/*
 * Holds a nested enum listing three error kinds.
 */
package com.drabedex.sportstracker.error;

public final class Errors {
    public enum ErrorType {
        EXCEPTION,
        GPS_PROVIDER_DISABLED,
        NO_GPS,
    }
}
