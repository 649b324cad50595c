/*
 * Holds the fully qualified name of the app's READ_DATABASE permission.
 */
package com.welsafen.softwaresolutions.thermal;

public final class Manifest {
    public static final class permission {
        public static final String READ_DATABASE = "com.welsafen.softwaresolutions.thermal.READ_DATABASE";
    }
}
