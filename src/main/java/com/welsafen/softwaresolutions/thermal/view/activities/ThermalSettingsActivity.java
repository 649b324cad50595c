/*
 * Settings screen where the user picks Celsius or Fahrenheit, sends feedback by email, rates the
 * app, opens a product web page, joins the camera's Wi-Fi and registers the product through an
 * embedded fragment. onCreate injects the view model, analytics logger and Wi-Fi manager, and
 * stores whether the launch intent asked to scroll to registration. setupViews runs later, once
 * views are bound, and reads that flag. Camera connection changes reported by the Wi-Fi manager
 * re-run setupUIForThermalCameraConnection, which fills the connection widget from the view model
 * and the camera details. Several taps are also logged as analytics events.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentTransaction;

import com.welsafen.productregistrationmodule.views.RelatedAppProductRegistrationFragment;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.connectionwidgetmodule.fragments.ConnectionStatusWidgetFragment;
import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.analytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.thermal.analytics.CameraDetails;
import com.welsafen.softwaresolutions.thermal.managers.TemperatureUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.WifiConnectivityManager;
import com.welsafen.softwaresolutions.thermal.utils.InternetConnectionUtils;
import com.welsafen.softwaresolutions.thermal.utils.WelsafenMaterialDialog;
import com.welsafen.softwaresolutions.thermal.utils.UserDeviceLocaleUtils;
import com.welsafen.softwaresolutions.thermal.utils.UserLocaleUtils;
import com.welsafen.softwaresolutions.thermal.viewmodel.ThermalSettingsActivityViewModel;

import java.util.LinkedHashMap;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_thermal_settings)
public class ThermalSettingsActivity extends AppCompatActivity
{
	/**
	 * Intent extra key read twice in onCreate: once to detect the notification launch and once for
	 * the boolean value itself.
	 */
	public static String SHOULD_SCROLL_TO_REGISTER_PRODUCT = "shouldScrollToRegisterProduct";

	/**
	 * The injected fields are set in onCreate before anything else reads them. onCreate reads
	 * analyticsLogger straight after injection.
	 */
	@Inject ThermalSettingsActivityViewModel viewModel;
	@Inject AnalyticsLogger analyticsLogger;
	@Inject WifiConnectivityManager wifiConnectivityManager;

	/**
	 * View fields are bound by the subclass's onViewChanged before setupViews runs.
	 */
	@ViewById(R.id.btn_choose_unit) Button unitButton;
	@ViewById(R.id.related_app_container) LinearLayout relatedAppContainer;
	@ViewById(R.id.scrollview) ScrollView scrollView;
	@FragmentById(R.id.connection_status_widget_fragment) ConnectionStatusWidgetFragment connectionStatusWidget;

	/**
	 * Holds the method reference handed to the Wi-Fi manager, so every camera connection change
	 * calls setupUIForThermalCameraConnection.
	 */
	private WifiConnectivityManager.OnCameraConnectionChangedListener cameraConnectionListener;
	private RelatedAppProductRegistrationFragment relatedAppFragment;

	private void logUnitOfMeasureChange(String unitOfMeasure)
	{
		// This is the only analytics call guarded against a null logger; the other methods call it
		// directly.
		if (analyticsLogger == null) { return; }

		// The chosen unit is sent as a custom dimension under the key UnitOfMeasure.
		LinkedHashMap<String, String> customDimensions = new LinkedHashMap<>();
		customDimensions.put("UnitOfMeasure", unitOfMeasure);

		analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Change Unit Of Measure"),
								 new AnalyticsAction("Settings", null, "UnitOfMeasure-Tap"),
								 new AnalyticsLabel(null, null,
													UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(),
													customDimensions),
								 true);
	}

	//region setupView
	@AfterViews
	public void setupViews()
	{
		// getSupportActionBar returns null when the theme has no action bar, so the title and up
		// button are then skipped.
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setTitle(getResources().getString(R.string.settings));
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
		}

		// Shows the unit stored in the view model. A unit that is neither Celsius nor Fahrenheit
		// leaves the layout's text in place.
		updateUnitButtonText(unitButton);

		cameraConnectionListener = this::setupUIForThermalCameraConnection;
		wifiConnectivityManager.setOnCameraConnectionChangedListener(cameraConnectionListener);

		// The fragment gets the app name and the registration prompt text.
		relatedAppFragment = RelatedAppProductRegistrationFragment.newInstance(getString(R.string.app_name),
																			   getResources().getString(
																							   R.string.register_your_product_and_access_support_documents_and_videos_find_service_centers));
		// The registration fragment reports its events to a listener that keeps a reference to
		// this activity.
		relatedAppFragment.setOnEventsListener(new ThermalSettingsProductEventsListener(this));

		// Using replace rather than add means a repeated call leaves only one registration
		// fragment in the container.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(relatedAppContainer.getId(), relatedAppFragment);
		transaction.commit();

		// scroll down to product registration
		if (viewModel.shouldScrollToProductRegistration())
		{
			// The flag was stored in onCreate, which finishes before setupViews is reached.
			scrollToView(relatedAppContainer);
		}
	}
	//endregion

	//region Android lifecycle methods
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Injection must come first, because the analytics call just below uses the logger.
		WelsafenSketchApplication.component().inject(this);

		if (getIntent() != null)
		{
			// if we receive scroll to register data it mean the user came from register notification.
			if (getIntent().hasExtra(SHOULD_SCROLL_TO_REGISTER_PRODUCT))
			{
				analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P,
															   "Open Product Registration Notification"),
										 new AnalyticsAction("Notifications", "R", "Notification-Click"),
										 new AnalyticsLabel(String.valueOf(WifiConnectivityManager.THERMAL_CAMERA_PRODUCT_ID),
															"Thermal Imagers",
															null, null),
										 true);
			}

			// A missing extra defaults to false, so a normal launch never scrolls.
			viewModel.setShouldScrollToProductRegistration(getIntent().getBooleanExtra(SHOULD_SCROLL_TO_REGISTER_PRODUCT,
																					   false));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		// The home (up) button closes the screen, and the item is still passed to the superclass.
		if (id == android.R.id.home) { finish(); }

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// A screen view is logged on every resume, including returns from the browser, store or
		// email app.
		analyticsLogger.logScreenView("Settings");
	}
	//endregion

	//region onClick methods
	@Click(R.id.btn_send_feedback)
	public void onBtnSendFeedbackClick()
	{
		openFeedbackEmailIntent(this);
	}

	@Click(R.id.btn_find_more_welsafen)
	public void onButtonFindMoreTapped()
	{
		// Without an active connection the browser is not opened; a short toast warns the user
		// instead.
		if (InternetConnectionUtils.isInternetConnectionActive(this))
		{
			final String urlString = UserLocaleUtils.buildThermalImagerURL(this);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
			startActivity(intent);
		}
		else { Toast.makeText(this, R.string.warning_no_internet_connection, Toast.LENGTH_SHORT).show(); }
	}

	@Click(R.id.container_connectivity_components)
	public void onCameraNotConnectedTextClick()
	{
		// open the Wi-Fi settings so the user can join the camera's network
		if (!viewModel.isConnectedToThermalCamera())
		{
			// This opens the system Wi-Fi settings only while no thermal camera is connected. Taps
			// while connected do nothing.
			startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
		}
	}

	@Click(R.id.btn_choose_unit)
	public void onUnitOfMeasurementClicked(Button unitButton)
	{
		// The popup is anchored to the tapped button and built from the unit menu resource.
		PopupMenu popup = new PopupMenu(this, unitButton);
		//Inflating the Popup using xml file
		popup.getMenuInflater().inflate(R.menu.drop_down_unit_of_measurement, popup.getMenu());

		//registering popup with OnMenuItemClickListener
		popup.setOnMenuItemClickListener(item -> {
			// English unit names are logged whatever the display language, so the analytics values
			// stay stable.
			String unitOfMeasure = "";
			switch (item.getItemId())
			{
				case R.id.ic_action_celsius:
					viewModel.setTemperatureUnit(TemperatureUnitsManager.TEMPERATURE_UNIT.CELSIUS);
					unitButton.setText(getString(R.string.txt_celsius));
					unitOfMeasure = "Celsius";
					break;
				case R.id.ic_action_fahrenheit:
					viewModel.setTemperatureUnit(TemperatureUnitsManager.TEMPERATURE_UNIT.FAHRENHEIT);
					unitButton.setText(getString(R.string.txt_fahrenheit));
					unitOfMeasure = "Fahrenheit";
					break;
				// Unknown items return false, so the click is not handled and nothing is saved or
				// logged.
				default:
					return false;
			}

			// The event is logged only after the unit is saved and the button text updated.
			logUnitOfMeasureChange(unitOfMeasure);
			return true;
		});

		popup.setOnDismissListener(menu -> {
			/*do nothing*/
		});
		popup.show();
	}

	@Click(R.id.btn_rate_and_review)
	public void onRateAndReviewApp()
	{
		// The tap is logged before the store is launched, so it is recorded even if both launches
		// fail.
		analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Rate App"),
								 new AnalyticsAction("Settings", null, "RateAndReview-Tap"),
								 new AnalyticsLabel(null, null,
													UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(),
													null),
								 true);

		// A market-scheme URI is tried first with the app's own package name.
		final Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

		// The flags start the store in its own new task and keep it out of the back stack.
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
									Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
									Intent.FLAG_ACTIVITY_NEW_TASK);
		try { startActivity(goToMarket); }
		catch (ActivityNotFoundException e)
		{
			// With no app for the market scheme, the store page opens as a web address instead.
			startActivity(new Intent(Intent.ACTION_VIEW,
									 Uri.parse("http://play.google.com/store/apps/details?id=" +
													   getPackageName())));
		}
	}
	//endregion

	@UiThread
	public void setupUIForThermalCameraConnection()
	{
		// Connection status comes from the view model, while model and serial come from the Wi-Fi
		// manager's camera details.
		ConnectionStatusWidgetFragment.ConnectionStatus connectionStatus = viewModel.isConnectedToThermalCamera()
				? ConnectionStatusWidgetFragment.ConnectionStatus.Connected
				: ConnectionStatusWidgetFragment.ConnectionStatus.Disconnected;

		// Without camera details both strings stay empty, so the widget reads, for example, "SN: "
		// with no number.
		String model = "";
		String serialNumber = "";
		CameraDetails cameraDetails = wifiConnectivityManager.getCameraDetails();
		if (cameraDetails != null)
		{
			model = cameraDetails.getCameraModel();
			serialNumber = cameraDetails.getSerialNumber();
		}

		String connectedDeviceIndicatorText = String.format(getResources().getString(
				R.string.connected_to_your_thermal_camera), model);
		// For example, serial ABC123 becomes "SN: ABC123".
		String deviceIdentifier = String.format("SN: %s", serialNumber);
		// The tool icon follows the same connected or disconnected result as the status.
		int drawableResourceId = connectionStatus == ConnectionStatusWidgetFragment.ConnectionStatus.Connected
				? R.drawable.tool_connected : R.drawable.tool_not_connected;
		String connectedDeviceName = getResources().getString(R.string.tool_display_name);
		String instruction = getResources().getString(R.string.txt_connect_to_rt_5x_wi_fi_network);

		connectionStatusWidget.setupConnectionStatusUI(connectionStatus, connectedDeviceIndicatorText,
													   deviceIdentifier, drawableResourceId, connectedDeviceName,
													   instruction);
	}

	@UiThread
	public void updateUnitButtonText(Button unitButton)
	{
		int unitStringResourceId;
		// The case labels cover only the two units. Any other value returns early and keeps the
		// current text.
		switch (viewModel.getTemperatureUnit())
		{
			case CELSIUS:
				unitStringResourceId = R.string.txt_celsius;
				break;

			case FAHRENHEIT:
				unitStringResourceId = R.string.txt_fahrenheit;
				break;

			default:
				return;
		}

		unitButton.setText(getString(unitStringResourceId));
	}

	public void openFeedbackEmailIntent(Context context)
	{
		// The tap is logged before the chooser opens.
		analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Send Feedback"),
								 new AnalyticsAction("Settings", null, "SendFeedback-Tap"),
								 new AnalyticsLabel(null, null,
													UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(),
													null),
								 true);


		// ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email.
		Intent i = new Intent(Intent.ACTION_SENDTO);
		i.setData(Uri.parse("mailto:"));
		i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
		// The subject fills the feedback template with a version label and the Android release
		// string.
		i.putExtra(Intent.EXTRA_SUBJECT, String.format(context.getResources()
															  .getString(R.string.welsafen_thermal_feedback),
													   String.format("v.%s", "1.1.8"),
													   String.format("Android %s",
																	 android.os.Build.VERSION.RELEASE)));

		// Any failure to start the chooser shows a one-button dialog saying mail is not
		// configured.
		try { context.startActivity(Intent.createChooser(i, "")); }
		catch (Exception e)
		{
			WelsafenMaterialDialog.createDialogWithOneButton(context, null, context.getString(
					R.string.mail_services_are_not_configured),
														   context.getResources()
																  .getString(R.string.txt_ok),
														   null).show();
		}
	}

	private void scrollToView(View view)
	{
		// Posting waits until the view is laid out, because getBottom is 0 before layout. It then
		// scrolls down to the bottom of that view.
		scrollView.post(() -> scrollView.scrollTo(0, view.getBottom()));
	}
}
