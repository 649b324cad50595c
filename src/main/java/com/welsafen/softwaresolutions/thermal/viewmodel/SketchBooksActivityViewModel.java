/*
 * Holds the sketchbook list for a view and connects that view to the SketchBookDAL and SketchDAL
 * stores, preference storage, Wi-Fi camera state, product registration and analytics. The
 * constructor loads every sketchbook newest first and passes the result through filterSketchBooks.
 * Each create or delete then calls refreshContentForCards, which rebuilds the same list object in
 * place, so a caller holding the reference from getSketchBookList sees the change. editSketchBook
 * saves without refreshing. logEventAfterImport runs on its own thread and queries the store again
 * instead of using the cached list.
 */
package com.welsafen.softwaresolutions.thermal.viewmodel;

import android.content.Context;

import com.welsafen.productregistrationmodule.managers.NotificationsManager;
import com.welsafen.productregistrationmodule.managers.ProductInfoManager;
import com.welsafen.productregistrationmodule.models.ProductInfo;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.analytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.thermal.analytics.CameraDetails;
import com.welsafen.softwaresolutions.thermal.dao.SketchBookDAL;
import com.welsafen.softwaresolutions.thermal.dao.SketchDAL;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.thermal.managers.WifiConnectivityManager;
import com.welsafen.softwaresolutions.thermal.utils.UserDeviceLocaleUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

public class SketchBooksActivityViewModel {
    private final String tag = SketchBooksActivityViewModel.class.getSimpleName();

    private MeasurementUnitsManager measurementUnitsManager;
    SharedPrefsManager sharedPrefsManager;
    Context context;
    private WifiConnectivityManager wifiConnectivityManager;
    private AnalyticsLogger analyticsLogger;
    /**
     * Cached, filtered sketchbook list. getSketchBookList returns this same instance, and it is
     * cleared and refilled in place rather than replaced.
     */
    private List<SketchBook> sketchBooks;
    private NotificationsManager notificationsManager;
    private ProductInfoManager productInfoManager;

    @Inject
    public SketchBooksActivityViewModel(Context context,
                                        SharedPrefsManager sharedPrefsManager,
                                        MeasurementUnitsManager measurementUnitsManager,
                                        WifiConnectivityManager wifiConnectivityManager,
                                        AnalyticsLogger analyticsLogger,
                                        NotificationsManager notificationsManager,
                                        ProductInfoManager productInfoManager) {
        this.context = context;
        this.sharedPrefsManager = sharedPrefsManager;
        this.measurementUnitsManager = measurementUnitsManager;
        this.wifiConnectivityManager = wifiConnectivityManager;
        this.analyticsLogger = analyticsLogger;

        // Loaded newest first; filterSketchBooks relies on this order to take the book at the end
        // of the list.
        sketchBooks = SketchBookDAL.getInstance(this.context).getAllOrderedByDateCreatedDescending();
        sketchBooks = filterSketchBooks(sketchBooks);
        this.notificationsManager = notificationsManager;
        this.productInfoManager = productInfoManager;
    }

    /**
     * Builds the display list. When there are two or more books, the last book of a fresh
     * newest-first query goes first, then each book whose title differs from the default-project
     * string is appended in its original order. For [C, B, Default] the result is [Default, C, B];
     * a lone book with the default title gives an empty list.
     */
    private List<SketchBook> filterSketchBooks(List<SketchBook> allOrderedByDateCreatedDescending) {
        List<SketchBook> filteredList = new ArrayList<>();

        //The Default Project book is always the last book in order queried by date so it's relatively safe to assume it is at the back of the list if there are other projects
        if(allOrderedByDateCreatedDescending.size() > 1)
            filteredList.add(SketchBookDAL.getInstance(context).getAllOrderedByDateCreatedDescending().get(allOrderedByDateCreatedDescending.size() - 1));
        for(SketchBook book : allOrderedByDateCreatedDescending) {
            // Titles are compared exactly against the localized default-project string, so any
            // book carrying that title is left out of this loop.
            if(!book.getTitle().equals(context.getString(R.string.default_project_universal_language)))
                filteredList.add(book);
        }
        return filteredList;
    }

    /**
     * Empties the shared list in place; views bound to it show no books until
     * refreshContentForCards runs.
     */
    public void clearSketchBooks() {
        sketchBooks.clear();
    }


    /**
     * Stamps the creation time in milliseconds and saves the book, then refreshes so the new book
     * appears in the cached list.
     */
    public void createNewSketchBook(String title, String description) {
        SketchBook sketchBook = new SketchBook();
        sketchBook.setTitle(title);
        sketchBook.setDescription(description);
        sketchBook.setDateCreated(System.currentTimeMillis());
        SketchBookDAL.getInstance(context).save(sketchBook);

        refreshContentForCards();
    }

    /**
     * Looks the book up by id and picks the delete routine by title: the default-project title
     * goes to deleteDefaultSketchBook and every other title to deleteSketchBook. The list is
     * rebuilt afterwards.
     */
    public void deleteSketchbook(int id) {
        SketchBook sketchBook = SketchBookDAL.getInstance(context).getById(id);
        if(sketchBook.getTitle().equals(context.getString(R.string.default_project_universal_language)))
            SketchBookDAL.getInstance(context).deleteDefaultSketchBook(sketchBook);
        else
            SketchBookDAL.getInstance(context).deleteSketchBook(sketchBook);

        refreshContentForCards();
    }

    /**
     * Saves the new title and description but leaves the cached list untouched; call
     * refreshContentForCards if the cards must show the new values.
     */
    public void editSketchBook(String title, String description, int id) {
        SketchBook sketchBook = SketchBookDAL.getInstance(context).getById(id);
        sketchBook.setTitle(title);
        sketchBook.setDescription(description);
        SketchBookDAL.getInstance(context).save(sketchBook);
    }

    /**
     * Flattens the sketches of the cached, filtered books into one new list in book order, so
     * books filtered out contribute nothing.
     */
    public List<Sketch> getAllSketches() {
        List<Sketch> sketches = new ArrayList<>();
        for(SketchBook sketchBook : sketchBooks)
            sketches.addAll(sketchBook.getSketches());

        return sketches;
    }

    public CameraDetails getCameraDetails() {
        return wifiConnectivityManager.getCameraDetails();
    }

    public boolean getIsSampleProjectGenerated() {
        return sharedPrefsManager.isSampleProjectGenerated();
    }

    /**
     * Returns the first registration-eligible product that has no notification scheduled and that
     * notificationsManager does not report as registered, or null when none qualifies. A
     * SQLException from the lookup is printed and treated as an empty list, so the method returns
     * null instead of throwing.
     */
    public ProductInfo getProductEligibleForProductRegistrationInvitationDialog() {
        List<ProductInfo> productInfoList = new ArrayList<>();
        try {
            productInfoList.addAll(productInfoManager.getAllProductInfosEligibleForRegistration());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (!productInfoList.isEmpty()) {
            for (ProductInfo productInfo : productInfoList)
                if (!productInfo.hasNotificationScheduled() &&
                        !notificationsManager.isProductRegisteredAtThisMomentInLink(productInfo.getSerialNumber(), productInfo.getProductId()))
                    return productInfo;
        }
        return null;
    }

    public List<SketchBook> getSketchBookList() {
        return sketchBooks;
    }

    /**
     * Queries the store directly by sketchbook id, independent of the cached list.
     */
    public List<Sketch> getSketchForSketchBook(int id) {
        return SketchDAL.getInstance(context).getBySketchBookId(id);
    }

    public boolean isConnectedToThermalCamera() {
        return wifiConnectivityManager.isConnectedToThermalCamera();
    }

    /**
     * Log all the projects, how many images per project, and what camera we imported these images from
     */
    public void logEventAfterImport() {
        // A plain new thread keeps the store query and the logging off the caller's thread;
        // nothing reports completion back.
        new Thread(() -> {
            List<SketchBook> sketchBookList = SketchBookDAL.getInstance(context).
                    getAllOrderedByDateCreatedDescending();

            if (sketchBookList != null) {
                int totalProjects = sketchBookList.size();

                // Books whose sketch list is null add nothing to the total or the maximum, but
                // they still count in totalProjects.
                int totalImages = 0;
                // Starting at Integer.MIN_VALUE lets the first non-null count always become the
                // maximum.
                int maxImages = Integer.MIN_VALUE;
                for (SketchBook sketchBook : sketchBookList) {
                    if (sketchBook.getSketches() != null) {
                        totalImages += sketchBook.getSketches().size();
                        if (sketchBook.getSketches().size() > maxImages) {
                            maxImages = sketchBook.getSketches().size();
                        }
                    }
                }
                // Integer division truncates, so 7 images over 3 projects gives 2.
                int avgImages = totalImages / totalProjects;

                LinkedHashMap<String, String> exVariables = new LinkedHashMap<>();
                // Camera model and serial number are added only when camera details are available;
                // getCameraDetails is called again for each value.
                if (getCameraDetails() != null) {
                    exVariables.put("CameraModel", getCameraDetails().getCameraModel());
                    exVariables.put("SerialNumber", getCameraDetails().getSerialNumber());
                }

                exVariables.put("Projects", String.valueOf(totalProjects));
                exVariables.put("ProjectImagesAvg", String.valueOf(avgImages));
                exVariables.put("ProjectImagesMax", String.valueOf(maxImages));

                // The LinkedHashMap keeps insertion order, so the camera entries, when present,
                // come before the project counts in the label.
                analyticsLogger.logEvent(
                        new AnalyticsCategory(AnalyticsCategoryType.I, "Data Summary"),
                        new AnalyticsAction("Import", "R", "Import-Tap"),
                        new AnalyticsLabel(String.valueOf(WifiConnectivityManager.THERMAL_CAMERA_PRODUCT_ID), "Thermal Imagers", UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(), exVariables), false);

            }
        }).start();
    }

    /**
     * Refills the existing list object instead of assigning a new one, which keeps references
     * handed out by getSketchBookList current.
     */
    public void refreshContentForCards() {
        if (sketchBooks != null) {
            sketchBooks.clear();
            sketchBooks.addAll(filterSketchBooks(SketchBookDAL.getInstance(context).getAllOrderedByDateCreatedDescending()));
        }
    }

    /**
     * Saves the given sketches as a batch through SketchDAL; the cached sketchbook list is not
     * refreshed here.
     */
    public void saveSketches(List<Sketch> sketchList) {
        SketchDAL.getInstance(context).saveAll(sketchList);
    }

    public void setIsSampleProjectGenerated(boolean generated) {
        sharedPrefsManager.setIsSampleProjectGenerated(generated);
    }
}
