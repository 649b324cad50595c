/*
 * Helpers shared by the product registration tests. They build the connection manager through the
 * generated factories, log a camera connection, register a Link package and its content provider
 * in the Robolectric environment, insert registrations into that provider, and reset the database
 * singleton. Tests call closeDatabase in their teardown. installLink must run before
 * registerInLink, because the insert goes through the provider that installLink sets up.
 */
package com.welsafen.productregistrationmodule;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.welsafen.productregistrationmodule.database.DatabaseHelper;
import com.welsafen.productregistrationmodule.managers.ConnectionStatusManager;
import com.welsafen.productregistrationmodule.managers.ConnectionStatusManager_Factory;
import com.welsafen.productregistrationmodule.managers.QueryLinkProductRegistrationsManager;
import com.welsafen.productregistrationmodule.repos.ConnectionStatusLocalRepo_Factory;
import com.welsafen.productregistrationmodule.repos.ProductInfoLocalRepo_Factory;
import com.welsafen.softwaresolutions.link.LinkProductRegistrationsProvider;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

/** Shared set-up of the product registration tests. */
public final class ModuleTestSupport {
    /**
     * Tests only compare against this same value: the notification test asserts that the tapped
     * intent targets this class name.
     */
    public static final String DESTINATION = androidx.appcompat.app.AppCompatActivity.class.getName();

    /** The ConnectionStatusManager as the app's component builds it. */
    public static ConnectionStatusManager connectionStatusManager(Context context) {
        // Each call builds a fresh manager and fresh repos; every lambda is a provider that
        // returns the same context.
        return ConnectionStatusManager_Factory.create(() -> context, ConnectionStatusLocalRepo_Factory.create(() -> context),
                ProductInfoLocalRepo_Factory.create(() -> context)).get();
    }

    public static void logCamera(Context context, String model, String serial, boolean connected) throws Exception {
        // The product id 77 passed here is the id registerInLink must use for a registration to
        // match. The message "Register your " plus the model is the text the dialog and
        // notification tests assert.
        connectionStatusManager(context).logConnectionStatusAndMarkFlagToAskForProductRegistrationInNextSessionIfEligible(
                model, serial, connected, 1000L, 0.0, 0.0, 77, android.R.drawable.ic_dialog_info,
                "Register your " + model, DESTINATION);
    }

    /** Installs the Link stand-in: the package with its version code, and its provider. */
    public static void installLink(Context context, int versionCode) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = QueryLinkProductRegistrationsManager.LINK_PACKAGE_NAME;
        packageInfo.versionCode = versionCode;
        Shadows.shadowOf(context.getPackageManager()).installPackage(packageInfo);
        // Binds the provider to the Link authority so inserts and queries on that URI reach it.
        Robolectric.setupContentProvider(LinkProductRegistrationsProvider.class, QueryLinkProductRegistrationsManager.LINK_AUTHORITY);
    }

    public static void registerInLink(Context context, int productId, String serial) {
        ContentValues values = new ContentValues();
        values.put(QueryLinkProductRegistrationsManager.COLUMN_PRODUCT_ID, productId);
        values.put(QueryLinkProductRegistrationsManager.COLUMN_SERIAL_NUMBER, serial);
        context.getContentResolver().insert(QueryLinkProductRegistrationsManager.REGISTRATIONS_URI, values);
    }

    /** The helper is a process-wide singleton; each Robolectric test has a new database. */
    public static void closeDatabase() throws Exception {
        Field field = DatabaseHelper.class.getDeclaredField("instance");
        field.setAccessible(true);
        DatabaseHelper helper = (DatabaseHelper) field.get(null);
        if (helper != null) {
            helper.close();
            // The static field is cleared as well as the helper closed, so no closed helper is
            // left behind for the next test.
            field.set(null, null);
        }
    }
}
