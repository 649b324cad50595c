/*
 * Builds the object graph for the sketch, project and thermal-imagery screens and fills the fields
 * of objects that callers have already created. A Builder takes a SketchModule, build() checks
 * that it is present, and the private constructor runs initialize to wire the long-lived providers
 * before any inject call can happen. Six services sit behind DoubleCheck providers, so each
 * component creates each of them at most once, on first use, and then reuses it. All other
 * dependencies come from private create methods that build a new object on every call. Every
 * Android context used here is obtained from the stored SketchModule, either directly or through
 * provideContextProvider.
 */
package com.welsafen.softwaresolutions.thermal.di;

import com.welsafen.productregistrationmodule.managers.ConnectionStatusManager_Factory;
import com.welsafen.productregistrationmodule.managers.NotificationsManager;
import com.welsafen.productregistrationmodule.managers.ProductInfoManager;
import com.welsafen.productregistrationmodule.managers.QueryLinkProductRegistrationsManager;
import com.welsafen.productregistrationmodule.repos.ConnectionStatusLocalRepo_Factory;
import com.welsafen.productregistrationmodule.repos.ProductInfoLocalRepo;
import com.welsafen.productregistrationmodule.repos.ProductInfoLocalRepo_Factory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.SSAnalyticsLogger_Factory;
import com.welsafen.softwaresolutions.thermal.AppLifecycleTracker;
import com.welsafen.softwaresolutions.thermal.AppLifecycleTracker_MembersInjector;
import com.welsafen.softwaresolutions.thermal.analytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.thermal.analytics.AnalyticsLogger_Factory;
import com.welsafen.softwaresolutions.thermal.broadcastReceiver.WifiBroadcastReceiver;
import com.welsafen.softwaresolutions.thermal.broadcastReceiver.WifiBroadcastReceiver_Factory;
import com.welsafen.softwaresolutions.thermal.controllers.NotificationController;
import com.welsafen.softwaresolutions.thermal.controllers.NotificationController_MembersInjector;
import com.welsafen.softwaresolutions.thermal.dao.SampleDatabaseDAL;
import com.welsafen.softwaresolutions.thermal.dao.SampleDatabaseDAL_MembersInjector;
import com.welsafen.softwaresolutions.thermal.dao.TemperatureUnitsLocalRepo_Factory;
import com.welsafen.softwaresolutions.thermal.ldm.LDMManager;
import com.welsafen.softwaresolutions.thermal.ldm.LDMManager_MembersInjector;
import com.welsafen.softwaresolutions.thermal.ldm.MeterSessionHandler;
import com.welsafen.softwaresolutions.thermal.ldm.MeterSessionHandler_MembersInjector;
import com.welsafen.softwaresolutions.thermal.managers.DrawingManager;
import com.welsafen.softwaresolutions.thermal.managers.HowToManager;
import com.welsafen.softwaresolutions.thermal.managers.LocalThermalImagesManager;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager_Factory;
import com.welsafen.softwaresolutions.thermal.managers.ShareManager;
import com.welsafen.softwaresolutions.thermal.managers.ShareManager_MembersInjector;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.thermal.managers.TemperatureUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.TemperatureUnitsManager_Factory;
import com.welsafen.softwaresolutions.thermal.managers.ThermalCameraManager;
import com.welsafen.softwaresolutions.thermal.managers.ThermalCameraManager_Factory;
import com.welsafen.softwaresolutions.thermal.managers.WifiConnectivityManager;
import com.welsafen.softwaresolutions.thermal.managers.WifiConnectivityManager_Factory;
import com.welsafen.softwaresolutions.thermal.managers.photoOverlay.PhotoOverlayDrawingManager;
import com.welsafen.softwaresolutions.thermal.managers.thermalImagery.ThermalImageryDrawingManager;
import com.welsafen.softwaresolutions.thermal.managers.thermalImagery.ThermalShareManager;
import com.welsafen.softwaresolutions.thermal.managers.thermalImagery.ThermalShareManager_MembersInjector;
import com.welsafen.softwaresolutions.thermal.tasks.GenerateSampleThermalProjectTask;
import com.welsafen.softwaresolutions.thermal.tasks.GenerateSampleThermalProjectTask_MembersInjector;
import com.welsafen.softwaresolutions.thermal.tasks.ShareContentTask;
import com.welsafen.softwaresolutions.thermal.tasks.ShareContentTask_MembersInjector;
import com.welsafen.softwaresolutions.thermal.tasks.ShareThermalContentTask;
import com.welsafen.softwaresolutions.thermal.tasks.ShareThermalContentTask_MembersInjector;
import com.welsafen.softwaresolutions.thermal.tasks.TransferFilesTask;
import com.welsafen.softwaresolutions.thermal.tasks.TransferFilesTask_MembersInjector;
import com.welsafen.softwaresolutions.thermal.utils.PicassoThermalCameraThumbnailRequestHandler;
import com.welsafen.softwaresolutions.thermal.view.activities.ChooseSketchbookActivity;
import com.welsafen.softwaresolutions.thermal.view.activities.ChooseSketchbookActivity_MembersInjector;
import com.welsafen.softwaresolutions.thermal.view.activities.CreateSketchActivity;
import com.welsafen.softwaresolutions.thermal.view.activities.CreateSketchActivity_MembersInjector;
import com.welsafen.softwaresolutions.thermal.view.activities.CreateSketchBookActivity;
import com.welsafen.softwaresolutions.thermal.view.activities.CreateSketchBookActivity_MembersInjector;
import com.welsafen.softwaresolutions.thermal.view.activities.HowToActivity;
import com.welsafen.softwaresolutions.thermal.view.activities.HowToActivity_MembersInjector;
import com.welsafen.softwaresolutions.thermal.view.activities.PhotoCaptureActivity3D;
import com.welsafen.softwaresolutions.thermal.view.activities.PhotoCaptureActivity3D_MembersInjector;
import com.welsafen.softwaresolutions.thermal.view.activities.PhotoOverlayActivity;
import com.welsafen.softwaresolutions.thermal.view.activities.ProjectDetailsActivity;
import com.welsafen.softwaresolutions.thermal.view.activities.ProjectDetailsActivity_MembersInjector;
import com.welsafen.softwaresolutions.thermal.view.activities.ProjectsActivity;
import com.welsafen.softwaresolutions.thermal.view.activities.ProjectsActivity_MembersInjector;
import com.welsafen.softwaresolutions.thermal.view.activities.SketchActivity;
import com.welsafen.softwaresolutions.thermal.view.activities.ThermalImageryActivity;
import com.welsafen.softwaresolutions.thermal.view.activities.ThermalImageryActivity_MembersInjector;
import com.welsafen.softwaresolutions.thermal.view.activities.ThermalImageryImportActivity;
import com.welsafen.softwaresolutions.thermal.view.activities.ThermalImageryImportActivity_MembersInjector;
import com.welsafen.softwaresolutions.thermal.view.activities.ThermalSettingsActivity;
import com.welsafen.softwaresolutions.thermal.view.activities.ThermalSettingsActivity_MembersInjector;
import com.welsafen.softwaresolutions.thermal.view.adapters.ImportMultiChoiceAdapter;
import com.welsafen.softwaresolutions.thermal.view.adapters.ImportMultiChoiceAdapter_MembersInjector;
import com.welsafen.softwaresolutions.thermal.view.adapters.MultiChoiceAdapter;
import com.welsafen.softwaresolutions.thermal.view.adapters.MultiChoiceAdapter_MembersInjector;
import com.welsafen.softwaresolutions.thermal.view.adapters.SketchbooksAdapter;
import com.welsafen.softwaresolutions.thermal.view.adapters.SketchbooksAdapter_MembersInjector;
import com.welsafen.softwaresolutions.thermal.view.builders.ThumbnailBuilder;
import com.welsafen.softwaresolutions.thermal.view.customViews.PhotoOverlayView;
import com.welsafen.softwaresolutions.thermal.view.customViews.PhotoOverlayView_MembersInjector;
import com.welsafen.softwaresolutions.thermal.view.customViews.SketchView;
import com.welsafen.softwaresolutions.thermal.view.customViews.SketchView_MembersInjector;
import com.welsafen.softwaresolutions.thermal.view.customViews.ThermalImageryView;
import com.welsafen.softwaresolutions.thermal.view.customViews.ThermalImageryView_MembersInjector;
import com.welsafen.softwaresolutions.thermal.view.customViews.magnifiers.MagnifierLength;
import com.welsafen.softwaresolutions.thermal.view.customViews.magnifiers.MagnifierLength_MembersInjector;
import com.welsafen.softwaresolutions.thermal.view.customViews.magnifiers.MagnifierView;
import com.welsafen.softwaresolutions.thermal.view.customViews.magnifiers.MagnifierView_MembersInjector;
import com.welsafen.softwaresolutions.thermal.view.customViews.magnifiers.ThermalImageryMagnifierView;
import com.welsafen.softwaresolutions.thermal.view.customViews.magnifiers.ThermalImageryMagnifierView_MembersInjector;
import com.welsafen.softwaresolutions.thermal.view.fragments.ChooseColorPaletteFragment;
import com.welsafen.softwaresolutions.thermal.view.fragments.ChooseColorPaletteFragment_MembersInjector;
import com.welsafen.softwaresolutions.thermal.view.fragments.LineDetailsFragment;
import com.welsafen.softwaresolutions.thermal.view.fragments.LineDetailsFragment_MembersInjector;
import com.welsafen.softwaresolutions.thermal.view.measurementInputKeyboard.KeyboardModel;
import com.welsafen.softwaresolutions.thermal.view.measurementInputKeyboard.KeyboardModel_MembersInjector;
import com.welsafen.softwaresolutions.thermal.view.measurementLabel.MeasurementLabel;
import com.welsafen.softwaresolutions.thermal.view.measurementLabel.MeasurementLabel_Builder_MembersInjector;
import com.welsafen.softwaresolutions.thermal.viewmodel.ChooseColorPaletteViewModel;
import com.welsafen.softwaresolutions.thermal.viewmodel.ChooseSketchbookViewModel;
import com.welsafen.softwaresolutions.thermal.viewmodel.PhotoOverlayViewModel;
import com.welsafen.softwaresolutions.thermal.viewmodel.PhotoOverlayViewModel_MembersInjector;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchBookDetailsViewModel;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchBooksActivityViewModel;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchViewModel;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchViewModel_MembersInjector;
import com.welsafen.softwaresolutions.thermal.viewmodel.ThermalImageryImportViewModel;
import com.welsafen.softwaresolutions.thermal.viewmodel.ThermalImageryViewModel;
import com.welsafen.softwaresolutions.thermal.viewmodel.ThermalImageryViewModel_MembersInjector;
import com.welsafen.softwaresolutions.thermal.viewmodel.ThermalSettingsActivityViewModel;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each build() produces a separate instance of this class, and the scoped services belong to that
 * instance. Two components built from the same SketchModule therefore hold two different
 * MeasurementUnitsManager objects, two WifiConnectivityManager objects, and so on. Every public
 * inject overload changes the object passed in and returns nothing.
 */
public final class DaggerSketchComponent implements SketchComponent {
  /**
   * DoubleCheck-wrapped, so the first get() creates the MeasurementUnitsManager and every later
   * get() returns that same object. Every drawing manager, view model, view and fragment that
   * takes it therefore shares one measurement-units state per component.
   */
  private Provider<MeasurementUnitsManager> measurementUnitsManagerProvider;

  /**
   * Copied from the Builder in initialize. build() refuses to run while it is null, so every
   * proxyProvideContext call below can rely on it being set.
   */
  private SketchModule sketchModule;

  /**
   * The context in Provider form. It is needed by the factories in initialize that take providers
   * rather than plain values: the analytics logger, the temperature-units repo and the
   * connection-status classes.
   */
  private SketchModule_ProvideContextFactory provideContextProvider;

  /**
   * Read only when the WifiConnectivityManager provider is wired. No inject method hands the
   * receiver out directly.
   */
  private Provider<WifiBroadcastReceiver> wifiBroadcastReceiverProvider;

  /**
   * One ThermalCameraManager per component. The same object is seen by WifiConnectivityManager,
   * the thumbnail request handler, and the import and settings view models.
   */
  private Provider<ThermalCameraManager> thermalCameraManagerProvider;

  /**
   * Scoped, so every activity, adapter, fragment and view model that logs analytics writes through
   * the same AnalyticsLogger object.
   */
  private Provider<AnalyticsLogger> analyticsLoggerProvider;

  /**
   * Shared by the thermal drawing manager, ThermalShareManager, ShareThermalContentTask,
   * ThermalImageryViewModel and the settings view model. A unit change made through one of them is
   * made on the same object the others hold.
   */
  private Provider<TemperatureUnitsManager> temperatureUnitsManagerProvider;

  /**
   * Scoped, so an activity and its view model receive the identical WifiConnectivityManager. For
   * example, ProjectDetailsActivity and its SketchBookDetailsViewModel both hold the object from
   * this provider.
   */
  private Provider<WifiConnectivityManager> wifiConnectivityManagerProvider;

  /**
   * Private, so a component can only come from Builder.build(), which has already rejected a
   * missing SketchModule. Running initialize here guarantees that every provider field is assigned
   * before any inject or create method reads it.
   */
  private DaggerSketchComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Entry point for callers. Set the module on the returned Builder, then call build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Not scoped, so every caller gets a new DrawingManager. That object receives its own new
   * SharedPrefsManager but the shared MeasurementUnitsManager.
   */
  private DrawingManager createDrawingManager() {
    return new DrawingManager(SketchModule_ProvideContextFactory.proxyProvideContext(sketchModule), measurementUnitsManagerProvider.get(), createSharedPrefsManager());
  }

  /**
   * Same three dependencies as DrawingManager, again built fresh on each call.
   */
  private HowToManager createHowToManager() {
    return new HowToManager(SketchModule_ProvideContextFactory.proxyProvideContext(sketchModule), measurementUnitsManagerProvider.get(), createSharedPrefsManager());
  }

  /**
   * A new LocalThermalImagesManager per call. ThermalShareManager, ThermalImageryViewModel, the
   * colour-palette view model and each thumbnail handler each hold a separate one.
   */
  private LocalThermalImagesManager createLocalThermalImagesManager() {
    return new LocalThermalImagesManager(SketchModule_ProvideContextFactory.proxyProvideContext(sketchModule));
  }

  /**
   * One call builds two ProductInfoManager objects, each with its own ProductInfoLocalRepo. The
   * first goes straight into NotificationsManager, and the second is created inside
   * createQueryLinkProductRegistrationsManager.
   */
  private NotificationsManager createNotificationsManager() {
    return new NotificationsManager(SketchModule_ProvideContextFactory.proxyProvideContext(sketchModule), createProductInfoManager(), createQueryLinkProductRegistrationsManager());
  }

  private PhotoOverlayDrawingManager createPhotoOverlayDrawingManager() {
    return new PhotoOverlayDrawingManager(SketchModule_ProvideContextFactory.proxyProvideContext(sketchModule), createSharedPrefsManager());
  }

  /**
   * Pairs a freshly built LocalThermalImagesManager with the component-wide ThermalCameraManager.
   * Each adapter that is injected gets its own handler.
   */
  private PicassoThermalCameraThumbnailRequestHandler createPicassoThermalCameraThumbnailRequestHandler() {
    return new PicassoThermalCameraThumbnailRequestHandler(createLocalThermalImagesManager(), thermalCameraManagerProvider.get());
  }

  /**
   * Built per call from the module's context. It is a different object from the
   * ProductInfoLocalRepo that the WifiConnectivityManager chain creates through
   * ProductInfoLocalRepo_Factory.
   */
  private ProductInfoLocalRepo createProductInfoLocalRepo() {
    return new ProductInfoLocalRepo(SketchModule_ProvideContextFactory.proxyProvideContext(sketchModule));
  }

  /**
   * Every call builds a new ProductInfoManager together with a new repo. Callers that each invoke
   * this method do not share product-info objects.
   */
  private ProductInfoManager createProductInfoManager() {
    return new ProductInfoManager(SketchModule_ProvideContextFactory.proxyProvideContext(sketchModule), createProductInfoLocalRepo());
  }

  /**
   * Builds its own ProductInfoManager instead of receiving one from its caller. This is why
   * NotificationsManager ends up with two.
   */
  private QueryLinkProductRegistrationsManager createQueryLinkProductRegistrationsManager() {
    return new QueryLinkProductRegistrationsManager(SketchModule_ProvideContextFactory.proxyProvideContext(sketchModule), createProductInfoManager());
  }

  /**
   * Unscoped, so no two fields anywhere in the graph receive the same SharedPrefsManager object.
   * Any state it keeps in its own fields is not visible through another instance.
   */
  private SharedPrefsManager createSharedPrefsManager() {
    return new SharedPrefsManager(SketchModule_ProvideContextFactory.proxyProvideContext(sketchModule));
  }

  /**
   * Mixes fresh objects (the SharedPrefsManager) with the three scoped services. Opening the
   * details screen twice creates two view models that still share the measurement-units, Wi-Fi and
   * analytics objects.
   */
  private SketchBookDetailsViewModel createSketchBookDetailsViewModel() {
    return new SketchBookDetailsViewModel(SketchModule_ProvideContextFactory.proxyProvideContext(sketchModule), createSharedPrefsManager(), measurementUnitsManagerProvider.get(), wifiConnectivityManagerProvider.get(), analyticsLoggerProvider.get());
  }

  /**
   * Tracing the calls, one view model causes three ProductInfoManager objects and three
   * ProductInfoLocalRepo objects to be built. One is passed directly, one is inside
   * NotificationsManager, and one is inside NotificationsManager's
   * QueryLinkProductRegistrationsManager.
   */
  private SketchBooksActivityViewModel createSketchBooksActivityViewModel() {
    return new SketchBooksActivityViewModel(SketchModule_ProvideContextFactory.proxyProvideContext(sketchModule), createSharedPrefsManager(), measurementUnitsManagerProvider.get(), wifiConnectivityManagerProvider.get(), analyticsLoggerProvider.get(), createNotificationsManager(), createProductInfoManager());
  }

  /**
   * The only dependency besides the context is the scoped TemperatureUnitsManager. Every thermal
   * drawing manager therefore formats against the same units object.
   */
  private ThermalImageryDrawingManager createThermalImageryDrawingManager() {
    return new ThermalImageryDrawingManager(SketchModule_ProvideContextFactory.proxyProvideContext(sketchModule), temperatureUnitsManagerProvider.get());
  }

  /**
   * The view model shares the camera and Wi-Fi managers with the rest of the component but gets a
   * LocalThermalImagesManager of its own.
   */
  private ThermalImageryImportViewModel createThermalImageryImportViewModel() {
    return new ThermalImageryImportViewModel(SketchModule_ProvideContextFactory.proxyProvideContext(sketchModule), thermalCameraManagerProvider.get(), wifiConnectivityManagerProvider.get(), createLocalThermalImagesManager());
  }

  /**
   * All three non-context dependencies are scoped. Settings changes made through this view model
   * act on the same camera, units and Wi-Fi objects the other screens use.
   */
  private ThermalSettingsActivityViewModel createThermalSettingsActivityViewModel() {
    return new ThermalSettingsActivityViewModel(SketchModule_ProvideContextFactory.proxyProvideContext(sketchModule), thermalCameraManagerProvider.get(), temperatureUnitsManagerProvider.get(), wifiConnectivityManagerProvider.get());
  }

  /**
   * A new ThumbnailBuilder with its own SharedPrefsManager on each call. TransferFilesTask and the
   * three view models that take one each receive a separate builder.
   */
  private ThumbnailBuilder createThumbnailBuilder() {
    return new ThumbnailBuilder(SketchModule_ProvideContextFactory.proxyProvideContext(sketchModule), measurementUnitsManagerProvider.get(), createSharedPrefsManager());
  }

  /**
   * The order of assignments matters. Factories created here capture the provider objects they are
   * given at this moment, so any provider passed as an argument must already be assigned. If, for
   * example, thermalCameraManagerProvider were still null when the WifiConnectivityManager factory
   * was created, the first get() on that provider would fail.
   */
  private void initialize(final Builder builder) {
    // Takes no arguments, so it does not depend on the module and can be wired first.
    measurementUnitsManagerProvider = DoubleCheck.provider(MeasurementUnitsManager_Factory.create());

    this.sketchModule = builder.sketchModule;

    // Must be assigned before the analytics, temperature-units and Wi-Fi lines below, because each
    // of them captures this field's current value.
    this.provideContextProvider = SketchModule_ProvideContextFactory.create(builder.sketchModule);

    // Must precede the WifiConnectivityManager wiring, which receives this provider as an
    // argument.
    this.wifiBroadcastReceiverProvider = DoubleCheck.provider(WifiBroadcastReceiver_Factory.create());

    this.thermalCameraManagerProvider = DoubleCheck.provider(ThermalCameraManager_Factory.create());

    // The inner DoubleCheck around SSAnalyticsLogger is held only inside the AnalyticsLogger
    // factory, not in a field. Since the outer provider is scoped as well, the SSAnalyticsLogger
    // is built once, on the first analyticsLoggerProvider.get().
    this.analyticsLoggerProvider = DoubleCheck.provider(AnalyticsLogger_Factory.create(DoubleCheck.provider(SSAnalyticsLogger_Factory.create(provideContextProvider))));

    // The TemperatureUnitsLocalRepo factory is not scoped, but it is only asked for a repo when
    // the scoped manager is first built. The component therefore ends up with one repo.
    this.temperatureUnitsManagerProvider = DoubleCheck.provider(TemperatureUnitsManager_Factory.create(TemperatureUnitsLocalRepo_Factory.create(provideContextProvider)));

    // The manager receives the component's own provider fields, so its receiver, camera manager
    // and logger are the same objects everyone else gets. The ConnectionStatusManager chain is
    // unscoped but is only evaluated while this scoped manager is built, so it is created once per
    // component.
    this.wifiConnectivityManagerProvider = DoubleCheck.provider(WifiConnectivityManager_Factory.create(provideContextProvider, wifiBroadcastReceiverProvider, thermalCameraManagerProvider, analyticsLoggerProvider, ConnectionStatusManager_Factory.create(provideContextProvider, ConnectionStatusLocalRepo_Factory.create(provideContextProvider), ProductInfoLocalRepo_Factory.create(provideContextProvider))));
  }

  /**
   * The first call here builds WifiConnectivityManager on demand. That also builds its receiver,
   * camera manager, analytics logger and connection-status objects if no earlier injection has
   * done so.
   */
  private AppLifecycleTracker injectAppLifecycleTracker(AppLifecycleTracker instance) {
    AppLifecycleTracker_MembersInjector.injectMWifiConnectivityManager(instance, wifiConnectivityManagerProvider.get());
    return instance;
  }

  /**
   * The controller's SharedPrefsManager is new and is not shared with any other injected object.
   */
  private NotificationController injectNotificationController(NotificationController instance) {
    NotificationController_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    return instance;
  }

  private SampleDatabaseDAL injectSampleDatabaseDAL(SampleDatabaseDAL instance) {
    SampleDatabaseDAL_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    return instance;
  }

  /**
   * Only the scoped MeasurementUnitsManager is set. Every LDMManager injected by this component
   * sees the same units object as the sketch views.
   */
  private LDMManager injectLDMManager(LDMManager instance) {
    LDMManager_MembersInjector.injectMMeasurementUnitsManager(instance, measurementUnitsManagerProvider.get());
    return instance;
  }

  private MeterSessionHandler injectMeterSessionHandler(MeterSessionHandler instance) {
    MeterSessionHandler_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    return instance;
  }

  /**
   * Members are set in this order. Tracing the calls, one ShareManager causes three
   * SharedPrefsManager objects to exist: its own, the DrawingManager's and the
   * PhotoOverlayDrawingManager's. All three paths share the single MeasurementUnitsManager.
   */
  private ShareManager injectShareManager(ShareManager instance) {
    ShareManager_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    ShareManager_MembersInjector.injectMMeasurementUnitsManager(instance, measurementUnitsManagerProvider.get());
    ShareManager_MembersInjector.injectMDrawingManager(instance, createDrawingManager());
    ShareManager_MembersInjector.injectMPhotoOverlayDrawingManager(instance, createPhotoOverlayDrawingManager());
    return instance;
  }

  /**
   * The temperature units and analytics objects are shared component-wide. The thermal drawing
   * manager and the LocalThermalImagesManager are built just for this instance.
   */
  private ThermalShareManager injectThermalShareManager(ThermalShareManager instance) {
    ThermalShareManager_MembersInjector.injectMThermalImageryDrawingManager(instance, createThermalImageryDrawingManager());
    ThermalShareManager_MembersInjector.injectMTemperatureUnitsManager(instance, temperatureUnitsManagerProvider.get());
    ThermalShareManager_MembersInjector.injectMLocalThermalImagesManager(instance, createLocalThermalImagesManager());
    ThermalShareManager_MembersInjector.injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    return instance;
  }

  private GenerateSampleThermalProjectTask injectGenerateSampleThermalProjectTask(GenerateSampleThermalProjectTask instance) {
    GenerateSampleThermalProjectTask_MembersInjector.injectMLocalThermalImagesManager(instance, createLocalThermalImagesManager());
    return instance;
  }

  /**
   * Same dependency set as ShareManager, built the same way, so a task and a ShareManager never
   * share a DrawingManager or SharedPrefsManager.
   */
  private ShareContentTask injectShareContentTask(ShareContentTask instance) {
    ShareContentTask_MembersInjector.injectMMeasurementUnitsManager(instance, measurementUnitsManagerProvider.get());
    ShareContentTask_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    ShareContentTask_MembersInjector.injectMDrawingManager(instance, createDrawingManager());
    ShareContentTask_MembersInjector.injectMPhotoOverlayDrawingManager(instance, createPhotoOverlayDrawingManager());
    return instance;
  }

  /**
   * Receives only the shared TemperatureUnitsManager, so a shared thermal export reflects whatever
   * units the other screens have set on it.
   */
  private ShareThermalContentTask injectShareThermalContentTask(ShareThermalContentTask instance) {
    ShareThermalContentTask_MembersInjector.injectMTemperatureUnitsManager(instance, temperatureUnitsManagerProvider.get());
    return instance;
  }

  /**
   * The context comes straight from the module via proxyProvideContext, not through
   * provideContextProvider. The ThumbnailBuilder carries its own SharedPrefsManager, separate from
   * the one injected one line earlier.
   */
  private TransferFilesTask injectTransferFilesTask(TransferFilesTask instance) {
    TransferFilesTask_MembersInjector.injectMContext(instance, SketchModule_ProvideContextFactory.proxyProvideContext(sketchModule));
    TransferFilesTask_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    TransferFilesTask_MembersInjector.injectMMeasurementUnitsManager(instance, measurementUnitsManagerProvider.get());
    TransferFilesTask_MembersInjector.injectMThumbnailBuilder(instance, createThumbnailBuilder());
    return instance;
  }

  /**
   * Each public overload delegates to its private inject method and discards the returned
   * instance. The caller's object is changed in place, so the caller keeps using the reference it
   * passed.
   */
  @Override
  public void inject(AppLifecycleTracker appLifecycleTracker) {
    injectAppLifecycleTracker(appLifecycleTracker);
  }

  @Override
  public void inject(NotificationController notificationController) {
    injectNotificationController(notificationController);
  }

  @Override
  public void inject(SampleDatabaseDAL sampleDatabaseDAL) {
    injectSampleDatabaseDAL(sampleDatabaseDAL);
  }

  @Override
  public void inject(LDMManager ldmManager) {
    injectLDMManager(ldmManager);
  }

  @Override
  public void inject(MeterSessionHandler meterSessionHandler) {
    injectMeterSessionHandler(meterSessionHandler);
  }

  @Override
  public void inject(ShareManager shareManager) {
    injectShareManager(shareManager);
  }

  @Override
  public void inject(ThermalShareManager thermalShareManager) {
    injectThermalShareManager(thermalShareManager);
  }

  @Override
  public void inject(GenerateSampleThermalProjectTask generateSampleThermalProjectTask) {
    injectGenerateSampleThermalProjectTask(generateSampleThermalProjectTask);
  }

  @Override
  public void inject(ShareContentTask shareContentTask) {
    injectShareContentTask(shareContentTask);
  }

  @Override
  public void inject(ShareThermalContentTask shareThermalContentTask) {
    injectShareThermalContentTask(shareThermalContentTask);
  }

  @Override
  public void inject(TransferFilesTask transferFilesTask) {
    injectTransferFilesTask(transferFilesTask);
  }

  /**
   * Needs only the context, so a new view model is made per activity injection and never shared
   * between activities.
   */
  private ChooseSketchbookViewModel createChooseSketchbookViewModel() {
    return new ChooseSketchbookViewModel(SketchModule_ProvideContextFactory.proxyProvideContext(sketchModule));
  }

  /**
   * The activity gets a fresh view model but the component-wide AnalyticsLogger.
   */
  private ChooseSketchbookActivity injectChooseSketchbookActivity(ChooseSketchbookActivity instance) {
    ChooseSketchbookActivity_MembersInjector.injectMChooseSketchbookViewModel(instance, createChooseSketchbookViewModel());
    ChooseSketchbookActivity_MembersInjector.injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    return instance;
  }

  private CreateSketchActivity injectCreateSketchActivity(CreateSketchActivity instance) {
    CreateSketchActivity_MembersInjector.injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    return instance;
  }

  private CreateSketchBookActivity injectCreateSketchBookActivity(CreateSketchBookActivity instance) {
    CreateSketchBookActivity_MembersInjector.injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    return instance;
  }

  /**
   * HowToManager is built new here, with its own SharedPrefsManager and the shared
   * MeasurementUnitsManager.
   */
  private HowToActivity injectHowToActivity(HowToActivity instance) {
    HowToActivity_MembersInjector.injectMHowToManager(instance, createHowToManager());
    return instance;
  }

  /**
   * Only a SharedPrefsManager is set, and it is a new instance for each activity.
   */
  private PhotoCaptureActivity3D injectPhotoCaptureActivity3D(PhotoCaptureActivity3D instance) {
    PhotoCaptureActivity3D_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    return instance;
  }

  /**
   * The view model is created first and already holds the scoped Wi-Fi manager and logger. The two
   * calls after it give the activity those same two objects, so activity and view model observe
   * one connectivity state.
   */
  private ProjectDetailsActivity injectProjectDetailsActivity(ProjectDetailsActivity instance) {
    ProjectDetailsActivity_MembersInjector.injectMViewModel(instance, createSketchBookDetailsViewModel());
    ProjectDetailsActivity_MembersInjector.injectMWifiConnectivityManager(instance, wifiConnectivityManagerProvider.get());
    ProjectDetailsActivity_MembersInjector.injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    return instance;
  }

  /**
   * As with the details screen, the activity and SketchBooksActivityViewModel hold the same
   * WifiConnectivityManager and AnalyticsLogger. The view model's product-info objects are its
   * own.
   */
  private ProjectsActivity injectProjectsActivity(ProjectsActivity instance) {
    ProjectsActivity_MembersInjector.injectMViewModel(instance, createSketchBooksActivityViewModel());
    ProjectsActivity_MembersInjector.injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    ProjectsActivity_MembersInjector.injectMWifiConnectivityManager(instance, wifiConnectivityManagerProvider.get());
    return instance;
  }

  @Override
  public void inject(ChooseSketchbookActivity chooseSketchbookActivity) {
    injectChooseSketchbookActivity(chooseSketchbookActivity);
  }

  @Override
  public void inject(CreateSketchActivity createSketchActivity) {
    injectCreateSketchActivity(createSketchActivity);
  }

  @Override
  public void inject(CreateSketchBookActivity createSketchBookActivity) {
    injectCreateSketchBookActivity(createSketchBookActivity);
  }

  @Override
  public void inject(HowToActivity howToActivity) {
    injectHowToActivity(howToActivity);
  }

  @Override
  public void inject(PhotoCaptureActivity3D photoCaptureActivity3D) {
    injectPhotoCaptureActivity3D(photoCaptureActivity3D);
  }

  @Override
  public void inject(PhotoOverlayActivity photoOverlayActivity) {
  }

  @Override
  public void inject(ProjectDetailsActivity projectDetailsActivity) {
    injectProjectDetailsActivity(projectDetailsActivity);
  }

  @Override
  public void inject(ProjectsActivity projectsActivity) {
    injectProjectsActivity(projectsActivity);
  }

  @Override
  public void inject(SketchActivity sketchActivity) {
  }

  /**
   * Only the shared analytics logger is set on this activity.
   */
  private ThermalImageryActivity injectThermalImageryActivity(ThermalImageryActivity instance) {
    ThermalImageryActivity_MembersInjector.injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    return instance;
  }

  /**
   * The import view model is built per activity, while its camera and Wi-Fi managers are the
   * component-wide instances.
   */
  private ThermalImageryImportActivity injectThermalImageryImportActivity(ThermalImageryImportActivity instance) {
    ThermalImageryImportActivity_MembersInjector.injectMViewModel(instance, createThermalImageryImportViewModel());
    ThermalImageryImportActivity_MembersInjector.injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    return instance;
  }

  /**
   * The view model is built before the activity's own fields are set. Both end up holding the same
   * WifiConnectivityManager and AnalyticsLogger.
   */
  private ThermalSettingsActivity injectThermalSettingsActivity(ThermalSettingsActivity instance) {
    ThermalSettingsActivity_MembersInjector.injectMViewModel(instance, createThermalSettingsActivityViewModel());
    ThermalSettingsActivity_MembersInjector.injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    ThermalSettingsActivity_MembersInjector.injectMWifiConnectivityManager(instance, wifiConnectivityManagerProvider.get());
    return instance;
  }

  @Override
  public void inject(ThermalImageryActivity thermalImageryActivity) {
    injectThermalImageryActivity(thermalImageryActivity);
  }

  @Override
  public void inject(ThermalImageryImportActivity thermalImageryImportActivity) {
    injectThermalImageryImportActivity(thermalImageryImportActivity);
  }

  @Override
  public void inject(ThermalSettingsActivity thermalSettingsActivity) {
    injectThermalSettingsActivity(thermalSettingsActivity);
  }

  /**
   * Each adapter gets its own thumbnail request handler, but every handler reads from the one
   * ThermalCameraManager.
   */
  private ImportMultiChoiceAdapter injectImportMultiChoiceAdapter(ImportMultiChoiceAdapter instance) {
    ImportMultiChoiceAdapter_MembersInjector.injectMPicassoThermalCameraThumbnailRequestHandler(instance, createPicassoThermalCameraThumbnailRequestHandler());
    return instance;
  }

  /**
   * The logger is shared, and the SharedPrefsManager is new per adapter.
   */
  private MultiChoiceAdapter injectMultiChoiceAdapter(MultiChoiceAdapter instance) {
    MultiChoiceAdapter_MembersInjector.injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    MultiChoiceAdapter_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    return instance;
  }

  /**
   * Measurement units and analytics are shared, and preferences are per adapter.
   */
  private SketchbooksAdapter injectSketchbooksAdapter(SketchbooksAdapter instance) {
    SketchbooksAdapter_MembersInjector.injectMMeasurementUnitsManager(instance, measurementUnitsManagerProvider.get());
    SketchbooksAdapter_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    SketchbooksAdapter_MembersInjector.injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    return instance;
  }

  @Override
  public void inject(ImportMultiChoiceAdapter importMultiChoiceAdapter) {
    injectImportMultiChoiceAdapter(importMultiChoiceAdapter);
  }

  @Override
  public void inject(MultiChoiceAdapter multiChoiceAdapter) {
    injectMultiChoiceAdapter(multiChoiceAdapter);
  }

  @Override
  public void inject(SketchbooksAdapter sketchbooksAdapter) {
    injectSketchbooksAdapter(sketchbooksAdapter);
  }

  /**
   * The view gets its own PhotoOverlayDrawingManager, so two overlay views never share
   * drawing-manager state.
   */
  private PhotoOverlayView injectPhotoOverlayView(PhotoOverlayView instance) {
    PhotoOverlayView_MembersInjector.injectMPhotoOverlayDrawingManager(instance, createPhotoOverlayDrawingManager());
    return instance;
  }

  /**
   * The view ends up with two SharedPrefsManager objects: the one set directly and the one inside
   * its new DrawingManager. Both paths use the shared MeasurementUnitsManager.
   */
  private SketchView injectSketchView(SketchView instance) {
    SketchView_MembersInjector.injectMMeasurementUnitsManager(instance, measurementUnitsManagerProvider.get());
    SketchView_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    SketchView_MembersInjector.injectMDrawingManager(instance, createDrawingManager());
    return instance;
  }

  /**
   * A new thermal drawing manager per view, backed by the shared TemperatureUnitsManager.
   */
  private ThermalImageryView injectThermalImageryView(ThermalImageryView instance) {
    ThermalImageryView_MembersInjector.injectMThermalImageryDrawingManager(instance, createThermalImageryDrawingManager());
    return instance;
  }

  @Override
  public void inject(PhotoOverlayView photoOverlayView) {
    injectPhotoOverlayView(photoOverlayView);
  }

  @Override
  public void inject(SketchView sketchView) {
    injectSketchView(sketchView);
  }

  @Override
  public void inject(ThermalImageryView thermalImageryView) {
    injectThermalImageryView(thermalImageryView);
  }

  /**
   * Uses the shared units object, so a length shown in the magnifier follows the same measurement
   * units as the sketch it magnifies.
   */
  private MagnifierLength injectMagnifierLength(MagnifierLength instance) {
    MagnifierLength_MembersInjector.injectMMeasurementUnitsManager(instance, measurementUnitsManagerProvider.get());
    MagnifierLength_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    return instance;
  }

  /**
   * Like PhotoOverlayView, each magnifier gets its own overlay drawing manager rather than the
   * host view's.
   */
  private MagnifierView injectMagnifierView(MagnifierView instance) {
    MagnifierView_MembersInjector.injectMPhotoOverlayDrawingManager(instance, createPhotoOverlayDrawingManager());
    return instance;
  }

  /**
   * Gets a separate ThermalImageryDrawingManager from the ThermalImageryView it magnifies. Only
   * the TemperatureUnitsManager behind them is shared.
   */
  private ThermalImageryMagnifierView injectThermalImageryMagnifierView(ThermalImageryMagnifierView instance) {
    ThermalImageryMagnifierView_MembersInjector.injectMThermalImageryDrawingManager(instance, createThermalImageryDrawingManager());
    return instance;
  }

  @Override
  public void inject(MagnifierLength magnifierLength) {
    injectMagnifierLength(magnifierLength);
  }

  @Override
  public void inject(MagnifierView magnifierView) {
    injectMagnifierView(magnifierView);
  }

  @Override
  public void inject(ThermalImageryMagnifierView thermalImageryMagnifierView) {
    injectThermalImageryMagnifierView(thermalImageryMagnifierView);
  }

  /**
   * Does not take the context directly; its only dependency is a freshly built
   * LocalThermalImagesManager.
   */
  private ChooseColorPaletteViewModel createChooseColorPaletteViewModel() {
    return new ChooseColorPaletteViewModel(createLocalThermalImagesManager());
  }

  /**
   * The palette view model is new per fragment, and the logger is shared.
   */
  private ChooseColorPaletteFragment injectChooseColorPaletteFragment(ChooseColorPaletteFragment instance) {
    ChooseColorPaletteFragment_MembersInjector.injectMChooseColorPaletteViewModel(instance, createChooseColorPaletteViewModel());
    ChooseColorPaletteFragment_MembersInjector.injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    return instance;
  }

  /**
   * Gets the shared units object and a new SharedPrefsManager.
   */
  private LineDetailsFragment injectLineDetailsFragment(LineDetailsFragment instance) {
    LineDetailsFragment_MembersInjector.injectMMeasurementUnitsManager(instance, measurementUnitsManagerProvider.get());
    LineDetailsFragment_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    return instance;
  }

  @Override
  public void inject(ChooseColorPaletteFragment chooseColorPaletteFragment) {
    injectChooseColorPaletteFragment(chooseColorPaletteFragment);
  }

  @Override
  public void inject(LineDetailsFragment lineDetailsFragment) {
    injectLineDetailsFragment(lineDetailsFragment);
  }

  /**
   * Only the shared MeasurementUnitsManager is set, so every keyboard model reads the same units
   * object.
   */
  private KeyboardModel injectKeyboardModel(KeyboardModel instance) {
    KeyboardModel_MembersInjector.injectMMeasurementUnitsManager(instance, measurementUnitsManagerProvider.get());
    return instance;
  }

  /**
   * Injects MeasurementLabel's nested Builder, not this component's Builder. Its context comes
   * straight from the module.
   */
  private MeasurementLabel.Builder injectBuilder(MeasurementLabel.Builder instance) {
    MeasurementLabel_Builder_MembersInjector.injectMContext(instance, SketchModule_ProvideContextFactory.proxyProvideContext(sketchModule));
    return instance;
  }

  @Override
  public void inject(KeyboardModel keyboardModel) {
    injectKeyboardModel(keyboardModel);
  }

  @Override
  public void inject(MeasurementLabel.Builder builder) {
    injectBuilder(builder);
  }

  /**
   * Tracing the calls, this view model is linked to three SharedPrefsManager objects: the
   * ThumbnailBuilder's, the overlay drawing manager's and its own. Only MeasurementUnitsManager is
   * shared with the rest of the graph.
   */
  private PhotoOverlayViewModel injectPhotoOverlayViewModel(PhotoOverlayViewModel instance) {
    PhotoOverlayViewModel_MembersInjector.injectMThumbnailBuilder(instance, createThumbnailBuilder());
    PhotoOverlayViewModel_MembersInjector.injectMPhotoOverlayDrawingManager(instance, createPhotoOverlayDrawingManager());
    PhotoOverlayViewModel_MembersInjector.injectMMeasurementUnitsManager(instance, measurementUnitsManagerProvider.get());
    PhotoOverlayViewModel_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    return instance;
  }

  /**
   * DrawingManager and ThumbnailBuilder are each built with their own SharedPrefsManager, in
   * addition to the one set directly, so the view model's preferences are spread across three
   * objects.
   */
  private SketchViewModel injectSketchViewModel(SketchViewModel instance) {
    SketchViewModel_MembersInjector.injectMMeasurementUnitsManager(instance, measurementUnitsManagerProvider.get());
    SketchViewModel_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    SketchViewModel_MembersInjector.injectMDrawingManager(instance, createDrawingManager());
    SketchViewModel_MembersInjector.injectMThumbnailBuilder(instance, createThumbnailBuilder());
    return instance;
  }

  /**
   * Six members are set. Only TemperatureUnitsManager and WifiConnectivityManager are
   * component-wide. The thumbnail builder, overlay drawing manager, local images manager and
   * SharedPrefsManager are all built just for this view model.
   */
  private ThermalImageryViewModel injectThermalImageryViewModel(ThermalImageryViewModel instance) {
    ThermalImageryViewModel_MembersInjector.injectMThumbnailBuilder(instance, createThumbnailBuilder());
    ThermalImageryViewModel_MembersInjector.injectMPhotoOverlayDrawingManager(instance, createPhotoOverlayDrawingManager());
    ThermalImageryViewModel_MembersInjector.injectMLocalThermalImagesManager(instance, createLocalThermalImagesManager());
    ThermalImageryViewModel_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    ThermalImageryViewModel_MembersInjector.injectMTemperatureUnitsManager(instance, temperatureUnitsManagerProvider.get());
    ThermalImageryViewModel_MembersInjector.injectMWifiConnectivityManager(instance, wifiConnectivityManagerProvider.get());
    return instance;
  }

  @Override
  public void inject(PhotoOverlayViewModel photoOverlayViewModel) {
    injectPhotoOverlayViewModel(photoOverlayViewModel);
  }

  @Override
  public void inject(SketchViewModel sketchViewModel) {
    injectSketchViewModel(sketchViewModel);
  }

  @Override
  public void inject(ThermalImageryViewModel thermalImageryViewModel) {
    injectThermalImageryViewModel(thermalImageryViewModel);
  }

  /**
   * Collects the single module the component needs. Every build() call produces an independent
   * component with its own set of scoped services.
   */
  public static final class Builder {
    /**
     * Stays null until sketchModule() is called, and build() checks it.
     */
    private SketchModule sketchModule;

    private Builder() {
    }

    @Deprecated
    public Builder sketchDataModule(SketchDataModule sketchDataModule) {
      Preconditions.checkNotNull(sketchDataModule);
      return this;
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException on a null argument, so a null never
     * reaches the field. Calling this twice keeps the later module.
     */
    public Builder sketchModule(SketchModule sketchModule) {
      this.sketchModule = Preconditions.checkNotNull(sketchModule);
      return this;
    }

    /**
     * Fails fast when no module was set. Because SketchModule lives in this package, the message
     * reads "com.welsafen.softwaresolutions.thermal.di.SketchModule must be set".
     */
    public SketchComponent build() {
      if (sketchModule == null) {
        throw new IllegalStateException(SketchModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerSketchComponent(this);
    }
  }
}
