package com.drabedex.utils.expiration;

/**
 * The date this build expires on, and how many days before it the expiry warning starts. The
 * build's date is not in the tree: the build counts as expired (time 0), so the check stays in
 * force.
 */
public class ExpirationDate {
    public static final int WARNING_DAYS = 14;

    public long time = 0L;
    public int warningDays = WARNING_DAYS;
}
