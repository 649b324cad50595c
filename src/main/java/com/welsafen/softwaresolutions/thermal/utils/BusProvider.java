/*
 * Holds one Otto event bus for the whole process, created when the class loads and returned by
 * getInstance; the private constructor prevents further instances.
 */
package com.welsafen.softwaresolutions.thermal.utils;

import com.squareup.otto.Bus;

public class BusProvider {
    private static final Bus bus = new Bus();

    private BusProvider() {

    }

    static public Bus getInstance(){
        return bus;
    }
}
