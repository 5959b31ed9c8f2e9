/*
 * Gets the path of incoming messages that WearClient doesn't answer itself.
 */
package com.drabedex.sportstracker.wear;

public interface MessageListener {
    void onMessage(String path);
}
