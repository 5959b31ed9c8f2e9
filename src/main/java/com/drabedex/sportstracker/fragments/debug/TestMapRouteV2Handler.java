/*
 * A debug MoveHandler built with two null arguments; its now() fetches the TestClock instance and
 * then throws instead of returning a time.
 */
package com.drabedex.sportstracker.fragments.debug;

import app.core.tracker.ui.debug.TestClock;

import com.drabedex.sportstracker.service.MoveHandler;

public class TestMapRouteV2Handler extends MoveHandler {
    protected TestMapRouteV2Handler() {
        super(null, null);
    }

    @Override
    public long now() {
        TestClock.getInstance();
        // Always fails with a NullPointerException.
        throw null;
    }
}
