/*
 * Reads three read-only tables from the companion app's content provider and answers yes/no
 * questions about them. Every query first checks through PackageManager that the companion package
 * is installed. A missing app, a null cursor or an empty result all read as false, so "not
 * registered" and "could not ask" give the same answer. getRemoteProductRegistrationFromLink
 * combines the local product list with one registration query per product and reports through a
 * listener, which must be set beforehand or the result is dropped.
 */
package com.welsafen.productregistrationmodule.managers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import androidx.core.content.pm.PackageInfoCompat;

import com.welsafen.productregistrationmodule.models.ProductInfo;
import com.welsafen.productregistrationmodule.viewmodels.ProductRegistrationViewModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Asks the companion Link app, through its content provider, which products are registered, whether
 * the user is logged in and which product ids it supports. When Link is not installed nothing is
 * registered.
 */
public class QueryLinkProductRegistrationsManager {
    public static final String LINK_PACKAGE_NAME = "com.welsafen.softwaresolutions.link";
    public static final String LINK_AUTHORITY = "com.welsafen.softwaresolutions.link.productregistrations";
    /** Rows: COLUMN_PRODUCT_ID, COLUMN_SERIAL_NUMBER of each product registered in Link. */
    public static final Uri REGISTRATIONS_URI = Uri.parse("content://" + LINK_AUTHORITY + "/registrations");
    /** One row: COLUMN_IS_LOGGED_IN (1 or 0). */
    public static final Uri USER_URI = Uri.parse("content://" + LINK_AUTHORITY + "/user");
    /** Rows: COLUMN_PRODUCT_ID of each product Link can register. */
    public static final Uri SUPPORTED_PRODUCTS_URI = Uri.parse("content://" + LINK_AUTHORITY + "/supportedProducts");
    public static final String COLUMN_PRODUCT_ID = "productId";
    public static final String COLUMN_SERIAL_NUMBER = "serialNumber";
    public static final String COLUMN_IS_LOGGED_IN = "isLoggedIn";

    private Context context;
    private ProductInfoManager productInfoManager;
    /**
     * Holds one listener at a time; setting it replaces the previous one, and null turns reporting
     * off.
     */
    private FetchProductRegistrationsListener fetchListener;

    @Inject
    public QueryLinkProductRegistrationsManager(Context context, ProductInfoManager productInfoManager) {
        this.context = context;
        this.productInfoManager = productInfoManager;
    }

    public void setFetchProductRegistrationsListener(FetchProductRegistrationsListener fetchListener) {
        this.fetchListener = fetchListener;
    }

    /**
     * Builds one row per known product, registered or not according to Link, and hands the list to
     * the listener (onFailed when the products cannot be read).
     */
    public void getRemoteProductRegistrationFromLink() {
        List<ProductRegistrationViewModel> registrations = new ArrayList<>();
        try {
            // Each product makes its own query of REGISTRATIONS_URI, so N products mean N full
            // reads of the companion's registration table.
            for (ProductInfo productInfo : productInfoManager.getAllProductInfos()) {
                registrations.add(new ProductRegistrationViewModel(productInfo,
                        isProductRegistered(productInfo.getSerialNumber(), productInfo.getProductId())));
            }
        } catch (SQLException | RuntimeException e) {
            if (fetchListener != null) {
                fetchListener.onFailed(e.getMessage());
            }
            return;
        }
        if (fetchListener != null) {
            fetchListener.onSuccess(registrations);
        }
    }

    /**
     * The installed Link's version code, or -1 when Link is not installed.
     */
    public int getLinkVersionCode() {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(LINK_PACKAGE_NAME, 0);
            // The long version code is cast to int. The not-installed value -1 is what queryLink
            // tests for with its negative check.
            return (int) PackageInfoCompat.getLongVersionCode(packageInfo);
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public boolean isUserLoggedInLink() {
        Cursor cursor = queryLink(USER_URI);
        if (cursor == null) {
            return false;
        }
        try {
            // An empty cursor gives false, and only the value 1 counts as logged in.
            return cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_IS_LOGGED_IN)) == 1;
        } finally {
            cursor.close();
        }
    }

    public boolean isProductIdSupportedInLink(int productId) {
        Cursor cursor = queryLink(SUPPORTED_PRODUCTS_URI);
        if (cursor == null) {
            return false;
        }
        try {
            int productIdColumn = cursor.getColumnIndexOrThrow(COLUMN_PRODUCT_ID);
            // A fresh cursor starts before the first row, so moveToNext visits every row; an empty
            // table gives false.
            while (cursor.moveToNext()) {
                if (cursor.getInt(productIdColumn) == productId) {
                    return true;
                }
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    /**
     * Whether Link holds a registration of this product id with this serial number (case ignored).
     */
    public boolean isProductRegistered(String serialNumber, int productId) {
        Cursor cursor = queryLink(REGISTRATIONS_URI);
        if (cursor == null) {
            return false;
        }
        try {
            int productIdColumn = cursor.getColumnIndexOrThrow(COLUMN_PRODUCT_ID);
            int serialNumberColumn = cursor.getColumnIndexOrThrow(COLUMN_SERIAL_NUMBER);
            while (cursor.moveToNext()) {
                String registeredSerialNumber = cursor.getString(serialNumberColumn);
                // Two null serial numbers match, while null against a value never does. Example:
                // "ab12" matches a row holding "AB12" with the same product id, but not the same
                // serial number under another product id.
                boolean sameSerialNumber = serialNumber == null
                        ? registeredSerialNumber == null
                        : serialNumber.equalsIgnoreCase(registeredSerialNumber);
                if (cursor.getInt(productIdColumn) == productId && sameSerialNumber) {
                    return true;
                }
            }
            return false;
        } finally {
            // The cursor is closed on every path, including an early return and an exception from
            // the column lookup.
            cursor.close();
        }
    }

    /**
     * Null when Link is not installed or does not answer.
     */
    private Cursor queryLink(Uri uri) {
        // The installed check comes first, so a missing companion app gives null without going to
        // the resolver.
        if (getLinkVersionCode() < 0) {
            return null;
        }
        // No projection, selection or sort order is given: the whole table comes back, and the
        // callers filter it in Java.
        return context.getContentResolver().query(uri, null, null, null, null);
    }

    /**
     * Exactly one of these two methods is called per getRemoteProductRegistrationFromLink call,
     * only when a listener is set, and on the thread that made the call.
     */
    public interface FetchProductRegistrationsListener {
        void onFailed(String message);

        void onSuccess(List<ProductRegistrationViewModel> list);
    }
}
