/*
 * Requests a garbage collection when run, printing any exception instead of letting it escape.
 */
package com.drabedex.sportstracker.service;

public final class GcTask implements Runnable {
    @Override
    public final void run() {
        try {
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
