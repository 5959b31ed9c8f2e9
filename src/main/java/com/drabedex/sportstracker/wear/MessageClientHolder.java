/*
 * Gives access to a WearClient; BaseWearActivity implements it.
 */
package com.drabedex.sportstracker.wear;

public interface MessageClientHolder {
    WearClient getMessageClient();
}
