/*
 * Shows a bottom sheet that invites the user to register one product, with Register, Remind me
 * later and No thanks actions. newInstance stores the ProductInfo in the arguments, onCreate
 * injects the view model and hands it that ProductInfo, and setupViews then themes the views, sets
 * the image and message, and wires the three buttons. Each button first reports the product id,
 * model and serial to the optional OnEventsListener, then does its own work through the view
 * model, then dismisses the sheet. Register either opens a destination screen or routes to the
 * companion app, offering an install or update dialog when that app is missing or below version
 * code 37.
 */
package com.welsafen.productregistrationmodule.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.welsafen.productregistrationmodule.R;
import com.welsafen.productregistrationmodule.RelatedAppProductRegistrationApplication;
import com.welsafen.productregistrationmodule.models.ProductInfo;
import com.welsafen.productregistrationmodule.utils.ActivityUtils;
import com.welsafen.productregistrationmodule.utils.RelatedAppsUtils;
import com.welsafen.productregistrationmodule.utils.WelsafenMaterialDialog;
import com.welsafen.productregistrationmodule.viewmodels.RegisterProductInvitationFragmentViewModel;

import java.sql.SQLException;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "register_product_invitation_fragment_layout")
public class RegisterProductInvitationFragment extends BottomSheetDialogFragment {

    /**
     * Argument key under which newInstance stores the product and onCreate reads it back.
     */
    public static final String EXTRA_PRODUCT_INFO = "productInfo";

    @ViewById(resName = "container")
    LinearLayout container;

    @ViewById(resName = "tool_image")
    ImageView toolImage;

    @ViewById(resName = "message")
    TextView messageView;

    @ViewById(resName = "register_btn")
    Button registerButton;

    @ViewById(resName = "remind_me_later_btn")
    Button remindMeLaterButton;

    @ViewById(resName = "no_thanks_btn")
    Button noThanksButton;

    /**
     * Filled by the component's inject call in onCreate and null before that point.
     */
    @Inject
    RegisterProductInvitationFragmentViewModel viewModel;

    private OnEventsListener eventsListener;

    public static RegisterProductInvitationFragment newInstance(ProductInfo productInfo) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_PRODUCT_INFO, productInfo);
        RegisterProductInvitationFragment fragment = new RegisterProductInvitationFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before the arguments are read, because the next lines call
        // setProductInfo on the injected view model.
        RelatedAppProductRegistrationApplication.getComponent().inject(this);

        // With no arguments, or no stored product, the view model is left without a product.
        if (getArguments() != null && getArguments().getSerializable(EXTRA_PRODUCT_INFO) != null) {
            viewModel.setProductInfo((ProductInfo) getArguments().getSerializable(EXTRA_PRODUCT_INFO));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Expanding on show opens the sheet fully instead of at its peek height, and the
        // transparent frame lets the container's rounded-corner drawable show through.
        dialog.setOnShowListener(dialogInterface -> {
            BottomSheetDialog d = (BottomSheetDialog) dialogInterface;

            FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (null != bottomSheet) {
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                bottomSheet.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
            }
        });
        return dialog;
    }

    public void performHapticFeedback() {
        // Each link in the chain is checked, so a detached fragment or a missing window gives no
        // feedback instead of an exception.
        if (getActivity() != null && getActivity().getWindow() != null && getActivity().getWindow().getDecorView() != null) {
            // FLAG_IGNORE_GLOBAL_SETTING makes the feedback happen even when the user has turned
            // off haptic feedback system-wide.
            getActivity().getWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

    public void setOnEventsListener(OnEventsListener onEventsListener) {
        this.eventsListener = onEventsListener;
    }

    @AfterViews
    void setupViews() {

        // Picks a dark or light background drawable and white or black text for the message and
        // the two secondary buttons; the register button keeps its layout colours.
        if (viewModel.isBlackThemeEnabled()) {
            container.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dark_rounded_top_corners_shape));
            messageView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            remindMeLaterButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            noThanksButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        } else {
            container.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_rounded_top_corners_shape));
            messageView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            remindMeLaterButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            noThanksButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        }

        toolImage.setImageResource(viewModel.getToolImageResource());

        // Listener callbacks run before navigation, and the sheet is dismissed at the end of every
        // branch.
        registerButton.setOnClickListener(v -> {
            if (eventsListener != null) {
                ProductInfo productInfo = viewModel.getProductInfo();
                if (productInfo != null) {
                    eventsListener.onRegisterClick(productInfo.getProductId(), productInfo.getModel(), productInfo.getSerialNumber());
                }
            }

            ProductInfo productInfo = viewModel.getProductInfo();

            // The count comes from the view model: a count of 2 takes the first branch, while 0 or
            // 1 take the companion-app branch.
            if (viewModel.getProductCountForProductRegistration() > 1) {

                // More than one product: open the destination screen scrolled to the product registration.
                Intent intent = new Intent(ActivityUtils.getIntentWithClassNameDestination(getActivity(),
                        productInfo.getNotificationDestinationScreen(),
                        "shouldScrollToRegisterProduct",
                        true));

                // getIntentWithClassNameDestination has already added this flag, and the copied
                // intent keeps it, so this sets the same true value again.
                intent.putExtra("shouldScrollToRegisterProduct", true);
                startActivity(intent);
            } else {
                // If theres only one tool to pop up the Link app product registration screen immediately.
                boolean isLinkAppInstalled = RelatedAppsUtils.isApplicationInstalledByPackageName("com.welsafen.softwaresolutions.link", getActivity().getPackageManager());


                // A missing app, or any version code below 37 such as 36, shows the install or
                // update dialog; 37 and above go on to the support check.
                if (isLinkAppInstalled == false || (isLinkAppInstalled && viewModel.getLinkVersionCode() < 37)) {
                    showLinkAppDialog();
                } else if (viewModel.isProductIdSupportedInLink(productInfo.getProductId())) {
                    if (getActivity() != null) {
                        // getLaunchIntentForPackage returns null when the package has no launch
                        // activity; then nothing is started, but haptic feedback still fires.
                        Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.welsafen.softwaresolutions.link");

                        if (launchIntent != null) {
                            // The companion app receives the product id, serial number, model and
                            // this app's name under these extra keys.
                            Bundle extras = new Bundle();
                            extras.putInt("EXTRA_PRODUCT_ID", productInfo.getProductId());
                            extras.putString("EXTRA_SERIAL_NUMBER", productInfo.getSerialNumber());
                            extras.putString("EXTRA_MODEL", productInfo.getModel());
                            extras.putString("EXTRA_SATELLITE_APP_NAME", getString(R.string.app_name));
                            launchIntent.putExtras(extras);

                            // NEW_TASK with CLEAR_TASK starts the companion app in a fresh task,
                            // clearing any activities already in that task.
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            startActivity(launchIntent);
                        }
                        performHapticFeedback();
                    }

                } else {
                    // Reached when the companion app is recent enough but the view model reports
                    // the product id as unsupported.
                    WelsafenMaterialDialog.createDialogWithOneButton(getActivity(), null, getString(R.string.product_is_not_supported),
                            getString(R.string.ok), null).show();
                }
            }
            dismiss();
        });

        remindMeLaterButton.setOnClickListener(v -> {
            if (eventsListener != null) {
                ProductInfo productInfo = viewModel.getProductInfo();
                if (productInfo != null) {
                    eventsListener.onRemindMeLaterClick(productInfo.getProductId(), productInfo.getModel(), productInfo.getSerialNumber());
                }
            }

            // scheduleNotification runs first; if it throws, the counter is not incremented, and
            // the error is only printed before the sheet closes.
            try {
                viewModel.scheduleNotification();
                viewModel.incrementNumberOfTimesAskedToRegisterProduct();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            dismiss();
        });

        noThanksButton.setOnClickListener(v -> {
            if (eventsListener != null) {
                ProductInfo productInfo = viewModel.getProductInfo();
                if (productInfo != null) {
                    eventsListener.onNoThanksClick(productInfo.getProductId(), productInfo.getModel(), productInfo.getSerialNumber());
                }
            }

            try {
                // Persists the do-not-ask flag for this product; a failure is printed and the
                // sheet still dismisses.
                viewModel.markFlagToNeverAskProductRegistrationForThisToolAgain(viewModel.getProductInfo());
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            dismiss();
        });

        // Set last, after all listeners are wired, from the product passed in through the
        // arguments.
        messageView.setText(viewModel.getProductInfo().getRegisterInvitationText());
    }

    /**
     * Builds a two-button dialog whose positive label and action depend on the companion app's
     * state, checked again here rather than passed in from the click handler.
     */
    private void showLinkAppDialog() {
        Context context = getActivity();


        boolean isLinkAppInstalled = RelatedAppsUtils.isApplicationInstalledByPackageName("com.welsafen.softwaresolutions.link", getActivity().getPackageManager());

        String linkDialogPositiveBttnText;
        // Not installed gives Install, installed below version code 37 gives Update, and anything
        // else gives Open; for example, version code 40 yields Open.
        if (isLinkAppInstalled == false) {
            linkDialogPositiveBttnText = getResources().getString(R.string.install);
        } else {
            if (viewModel.getLinkVersionCode() < 37) {
                linkDialogPositiveBttnText = getResources().getString(R.string.update);
            } else {
                linkDialogPositiveBttnText = getResources().getString(R.string.open);
            }
        }

        WelsafenMaterialDialog.Command positiveCommand = () -> {
            // Matches the label choice above: Install and Update both open the store page for the
            // package, and Open launches the installed app.
            if ((isLinkAppInstalled && viewModel.getLinkVersionCode() < 37) || isLinkAppInstalled == false) {
                RelatedAppsUtils.openPlayStore(context, "com.welsafen.softwaresolutions.link");
            } else {
                RelatedAppsUtils.startRelatedApp(context, "com.welsafen.softwaresolutions.link");
            }
        };

        // The neutral Cancel button gets an empty command, so it runs no action of its own.
        WelsafenMaterialDialog.createDialogWithSecondBttnNeutral(context, getString(R.string.welsafen_link_app_name),
                getString(R.string.introducing_ridgidlink_a_new_mobile_platform_that_interfaces_with_welsafen_tools_equipped_with_bluetooth_technology_registration_is_quick_and_easy_and_the_app_provides_valuable_real_time_data_on_your_phone_or_tablet_sign_up_today_to_start_working_faster_and_smarter), linkDialogPositiveBttnText, positiveCommand, getString(R.string.cancel), () -> {
        })
                .build().show();


    }


    /**
     * These callbacks fire before each button's own work and carry the product id, model and
     * serial; none fires when the view model holds no product.
     */
    public interface OnEventsListener {
        void onRemindMeLaterClick(int productId, String model, String serialNumber);

        void onNoThanksClick(int productId, String model, String serialNumber);

        void onRegisterClick(int productId, String model, String serialNumber);
    }
}
