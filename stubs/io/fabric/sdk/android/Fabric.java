/*
 * Stand-in for Fabric's SDK entry point (a crash-reporting service that no registry serves).
 * It only records the kits it was started with; nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {

    private static volatile List<Kit> kits = Collections.emptyList();

    /** Base of the kits handed to {@link #with}. */
    public abstract static class Kit {
    }

    /**
     * Ignores the context and replaces the kits on every call, unlike Fabric, which initializes
     * only once.
     */
    public static void with(Context context, Kit... startedKits) {
        kits = Collections.unmodifiableList(Arrays.asList(startedKits));
    }

    public static List<Kit> getKits() {
        return kits;
    }
}
