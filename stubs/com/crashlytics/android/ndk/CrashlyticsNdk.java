/*
 * Stand-in for the Crashlytics NDK kit (a crash-reporting service that no registry serves): a kit
 * that Fabric.with accepts and that reports nothing.
 */
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Fabric;

/**
 * With an empty body, unlike the real NDK kit, no native crash handler is installed.
 */
public class CrashlyticsNdk extends Fabric.Kit {
}
