/*
 * Shows a card promoting a companion app with its install status, above a list of product
 * registrations fetched by the injected view model. The view model is injected in onCreate;
 * setupViews, run once views are bound, builds the adapter, hands a
 * ProductRegistrationsFetchCallback to the view model so results refresh the list, and starts the
 * first fetch. Refetches also happen on every resume and when ConnectionChangeReceiver hears a
 * connection broadcast. Tapping a row or the card either launches the companion app with the
 * product's details or opens a dialog offering install, update or open, and user actions are
 * reported to an optional OnEventsListener.
 */
package com.welsafen.productregistrationmodule.views;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welsafen.productregistrationmodule.R;
import com.welsafen.productregistrationmodule.RelatedAppProductRegistrationApplication;
import com.welsafen.productregistrationmodule.adapters.ProductRegistrationsAdapter;
import com.welsafen.productregistrationmodule.utils.RelatedAppsUtils;
import com.welsafen.productregistrationmodule.utils.WelsafenMaterialDialog;
import com.welsafen.productregistrationmodule.viewmodels.RelatedAppProductRegistrationFragmentViewModel;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "fragment_related_app_product_registration")
public class RelatedAppProductRegistrationFragment extends Fragment {

    @ViewById(resName = "product_registrations_list")
    RecyclerView productRegistrationsList;
    @ViewById(resName = "txt_app_install_status")
    TextView installStatusText;
    @ViewById(resName = "img_app_installed")
    View installedImage;
    @ViewById(resName = "related_app_container")
    LinearLayout relatedAppContainer;
    @ViewById(resName = "widget_content")
    LinearLayout widgetContent;
    @ViewById(resName = "app_name")
    TextView appNameText;
    @ViewById(resName = "app_description")
    TextView appDescriptionText;
    @ViewById(resName = "related_app_title")
    TextView relatedAppTitleText;
    @ViewById(resName = "title_separator")
    View titleSeparator;
    @ViewById(resName = "bottom_separator")
    View bottomSeparator;

    /**
     * Filled in onCreate through the application component before anything reads it; the callback
     * and receiver in this package also read it directly.
     */
    @Inject
    RelatedAppProductRegistrationFragmentViewModel viewModel;
    /**
     * Created in setupViews over the view model's list; ProductRegistrationsFetchCallback calls
     * notifyDataSetChanged on it after a successful fetch.
     */
    ProductRegistrationsAdapter adapter;

    /**
     * Registered in onCreate and unregistered and cleared in onDestroy, so the two calls pair up
     * across the fragment's life.
     */
    private BroadcastReceiver connectionReceiver;
    private OnEventsListener eventsListener;
    /**
     * Set when the dialog's positive action runs and reset after each dismissal, so dismissing
     * reports a cancel only when no install, update or open was chosen.
     */
    private boolean installActionTaken;

    /**
     * Keys used both for this fragment's arguments and as extras on the intent that launches the
     * companion app with a product's id, serial number and model.
     */
    public static final String EXTRA_SATELLITE_APP_NAME = "EXTRA_SATELLITE_APP_NAME";
    public static final String EXTRA_RELATED_APP_DESCRIPTION = "EXTRA_RELATED_APP_DESCRIPTION";
    public static final String EXTRA_PRODUCT_ID = "EXTRA_PRODUCT_ID";
    public static final String EXTRA_SERIAL_NUMBER = "EXTRA_SERIAL_NUMBER";
    public static final String EXTRA_MODEL = "EXTRA_MODEL";

    public static RelatedAppProductRegistrationFragment newInstance(String satelliteAppName, String relatedAppDescription) {
        Bundle args = new Bundle();
        args.putString(EXTRA_SATELLITE_APP_NAME, satelliteAppName);
        args.putString(EXTRA_RELATED_APP_DESCRIPTION, relatedAppDescription);
        RelatedAppProductRegistrationFragment fragment = new RelatedAppProductRegistrationFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelatedAppProductRegistrationApplication.getComponent().inject(this);
        // A key that was not supplied yields null, which is passed to the view model as is.
        if (getArguments() != null) {
            viewModel.setSourceName(getArguments().getString(EXTRA_SATELLITE_APP_NAME, null));
            viewModel.setRegisterYourProductText(getArguments().getString(EXTRA_RELATED_APP_DESCRIPTION, null));
        }
        connectionReceiver = new ConnectionChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_NEW_CONNECTION");
        // Without an activity no receiver is registered, and connection broadcasts then trigger no
        // refetch.
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(connectionReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the activity's LocalBroadcastManager, the same manager used for
        // registering in onCreate.
        if (connectionReceiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(connectionReceiver);
            connectionReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks install state on every resume, so returning after installing or removing the
        // app updates the card; the fetch refreshes registrations the same way.
        updateInstallStatus();
        viewModel.fetchForCameraConnectionsAndProductRegistrations();
    }

    private void updateInstallStatus() {
        // Installed shows the installed image and text; a missing activity counts as not
        // installed.
        if (getActivity() != null && RelatedAppsUtils.isApplicationInstalledByPackageName("com.welsafen.softwaresolutions.link", getActivity().getPackageManager())) {
            installedImage.setVisibility(View.VISIBLE);
            installStatusText.setText(R.string.txt_installed);
        } else {
            installedImage.setVisibility(View.GONE);
            installStatusText.setText(R.string.txt_not_installed);
        }
    }

    public void setOnEventsListener(OnEventsListener onEventListener) {
        eventsListener = onEventListener;
    }

    /**
     * The null check lets this be called before the views are bound without failing; setupViews
     * calls it again once they exist.
     */
    public void setRelatedAppWidgetDescription() {
        if (appDescriptionText != null)
            appDescriptionText.setText(viewModel.getRegisterYourProductText());
    }

    /**
     * Only updates the view model; the card's description changes on screen only after
     * setRelatedAppWidgetDescription is called.
     */
    public void setupSourceNameAndWidgetDescription(String sourceName, String widgetDescription) {
        viewModel.setSourceName(sourceName);
        viewModel.setRegisterYourProductText(widgetDescription);
    }

    @AfterViews
    public void setupViews() {
        updateInstallStatus();
        // The row click handler resets installActionTaken, reports a register or
        // registered-product click, then decides what to do from the install state.
        adapter = new ProductRegistrationsAdapter(getActivity(), viewModel.getProductRegistrationViewModelList(),
                viewModel.isDarkThemeSelected(), model -> {
            installActionTaken = false;
            if (model.isRegistered()) {
                if (eventsListener != null) {
                    eventsListener.onRegisteredProductClick();
                }
            } else {
                if (eventsListener != null) {
                    eventsListener.onRegisterProductClick();
                }
            }

            boolean isAppInstalled = RelatedAppsUtils.isApplicationInstalledByPackageName("com.welsafen.softwaresolutions.link", getActivity().getPackageManager());
            // Equivalent to not installed, or installed with a version code below 37; both open
            // the dialog, which then offers install or update. Installed at version 40 falls
            // through to the product-support check.
            if ((isAppInstalled && viewModel.getLinkVersionCode() < 37) || !isAppInstalled) {
                showRelatedAppDialog();
            } else if (viewModel.isProductIdSupportedInLink(model.getProductInfo().getProductId())) {
                // The launch intent may be null when the package has no launcher activity; then,
                // or when product info is absent, a short toast is shown instead.
                Intent i = getActivity().getPackageManager().getLaunchIntentForPackage("com.welsafen.softwaresolutions.link");
                if (i != null && model.getProductInfo() != null) {
                    Bundle args = new Bundle();
                    args.putInt(EXTRA_PRODUCT_ID, model.getProductInfo().getProductId());
                    args.putString(EXTRA_SERIAL_NUMBER, model.getProductInfo().getSerialNumber());
                    args.putString(EXTRA_MODEL, model.getProductInfo().getModel());
                    args.putString(EXTRA_SATELLITE_APP_NAME, viewModel.getSourceName());
                    i.putExtras(args);
                    // These flags start the companion app in a new task and clear any existing
                    // task, so it opens fresh on the passed product.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.something_went_wrong_please_try_again), Toast.LENGTH_SHORT).show();
                }
            } else {
                WelsafenMaterialDialog.createDialogWithOneButton(getActivity(), null,
                        getString(R.string.product_is_not_supported), getString(R.string.ok), null).show();
            }
        });
        // The listener is set and installed before the first fetch so that fetch's result reaches
        // ProductRegistrationsFetchCallback.
        viewModel.setProductRegistrationsFetchListener(new ProductRegistrationsFetchCallback(this));
        viewModel.setupProductRegistrationsFetchListener();
        viewModel.fetchForCameraConnectionsAndProductRegistrations();
        // Non-scrolling layout manager, so the list lays out its rows without scrolling itself.
        productRegistrationsList.setLayoutManager(new NonScrollingLayoutManager(this, getActivity()));
        productRegistrationsList.setAdapter(adapter);
        // Card taps always open the dialog, after reporting the click when a listener is set.
        relatedAppContainer.setOnClickListener(view -> {
            if (eventsListener != null) {
                eventsListener.onRelatedAppClick();
            }
            showRelatedAppDialog();
        });
        setRelatedAppWidgetDescription();

        // Theme follows the view model: dark uses white text and dark separators, light uses black
        // text and light gray separators, each with its own card background.
        if (viewModel.isDarkThemeSelected()) {
            widgetContent.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dark_related_apps_card_background));
            appNameText.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
            appDescriptionText.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
            relatedAppTitleText.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
            titleSeparator.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.dark_theme_separator));
            bottomSeparator.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.dark_theme_separator));
        } else {
            widgetContent.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.light_related_apps_card_background));
            appNameText.setTextColor(ContextCompat.getColor(getActivity(),R.color.black));
            appDescriptionText.setTextColor(ContextCompat.getColor(getActivity(),R.color.black));
            relatedAppTitleText.setTextColor(ContextCompat.getColor(getActivity(),R.color.black));
            titleSeparator.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.light_gray));
            bottomSeparator.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.light_gray));
        }
    }


    private void showRelatedAppDialog() {
        // Install state is read once and captured by the positive action; the version code is read
        // again when the action runs.
        boolean isAppInstalled = RelatedAppsUtils.isApplicationInstalledByPackageName("com.welsafen.softwaresolutions.link", getActivity().getPackageManager());
        String dialogButtonText;
        // Installed below version 37 gives update, installed otherwise gives open, not installed
        // gives install; the positive action repeats these same three branches.
        if (isAppInstalled && viewModel.getLinkVersionCode() < 37) {
            dialogButtonText = getResources().getString(R.string.update);
        } else if (isAppInstalled) {
            dialogButtonText = getResources().getString(R.string.open);
        } else {
            dialogButtonText = getResources().getString(R.string.install);
        }
        MaterialDialog dialog = WelsafenMaterialDialog.createDialogWithSecondBttnNeutral(getActivity(),
                getString(R.string.welsafen_link_app_name),
                getString(R.string.introducing_ridgidlink_a_new_mobile_platform_that_interfaces_with_welsafen_tools_equipped_with_bluetooth_technology_registration_is_quick_and_easy_and_the_app_provides_valuable_real_time_data_on_your_phone_or_tablet_sign_up_today_to_start_working_faster_and_smarter),
                dialogButtonText, () -> {
                    // Set first so any dismissal after this action does not report a cancel.
                    installActionTaken = true;
                    if (isAppInstalled && viewModel.getLinkVersionCode() < 37) {
                        RelatedAppsUtils.openPlayStore(getActivity(), "com.welsafen.softwaresolutions.link");
                    } else if (isAppInstalled) {
                        if (eventsListener != null) {
                            eventsListener.onRelatedAppOpenClick();
                        }
                        RelatedAppsUtils.startRelatedApp(getActivity(), "com.welsafen.softwaresolutions.link");
                    } else {
                        if (eventsListener != null) {
                            eventsListener.onRelatedAppInstallClick();
                        }
                        RelatedAppsUtils.openPlayStore(getActivity(), "com.welsafen.softwaresolutions.link");
                    }
                }, getString(R.string.cancel), () -> { }).build();
        // Reports a cancel only when the positive action has not run since the last reset, then
        // resets the flag for the next dialog; the cancel button's own callback is empty, so
        // cancel reporting rests on this listener.
        dialog.setOnDismissListener(dialogInterface -> {
            if (!installActionTaken) {
                if (eventsListener != null) {
                    eventsListener.onRelatedAppCancelClick();
                }
            }
            installActionTaken = false;
        });
        dialog.show();
    }

    /**
     * Optional host callbacks; every call site skips the call when no listener is set, and most
     * fire just before the matching dialog, launch or store action.
     */
    public interface OnEventsListener {
        void onRelatedAppClick();

        void onRelatedAppInstallClick();

        void onRelatedAppOpenClick();

        void onRelatedAppCancelClick();

        void onRegisterProductClick();

        void onRegisteredProductClick();
    }
}
