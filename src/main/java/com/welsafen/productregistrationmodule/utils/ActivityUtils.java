package com.welsafen.productregistrationmodule.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ActivityUtils {

    /**
     * Builds an intent for the activity with the given class name, or returns null if the class is not found.
     */
    public static Intent getIntentWithClassNameDestination(Context context, String destinationClassName, String shouldScrollToRegisterProductKey, boolean shouldScrollToRegisterProduct) {

        Intent intent = null;
        try {
            // The class is resolved by its fully qualified name at runtime. A name that does not
            // resolve gives null, not an intent.
            Class<?> destinationClass = Class.forName(destinationClassName);
            intent = new Intent(context, destinationClass);
            // The extra is added only when a key is given. A null key leaves the intent without
            // it.
            if (shouldScrollToRegisterProductKey != null) {
                intent.putExtra(shouldScrollToRegisterProductKey, shouldScrollToRegisterProduct);
            }
        } catch (ClassNotFoundException exception) {
            Log.e("ActivityUtils", "startActivityByName: NOT FOUND!!!!");
        }
        return intent;
    }

}
