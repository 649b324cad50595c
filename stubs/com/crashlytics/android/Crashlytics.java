/*
 * Stand-in for the Crashlytics kit (a crash-reporting service that no registry serves): a kit that
 * Fabric.with accepts and that reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Fabric;

/**
 * With an empty body, no crash handler is installed, unlike the real kit, which catches uncaught
 * exceptions.
 */
public class Crashlytics extends Fabric.Kit {
}
