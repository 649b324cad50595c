/*
 * Wires the dependencies that the sketch and thermal-imaging classes under test need, taking the
 * Android context and the measurement units manager from a WelsafenSketchTestModule. A caller gets
 * a component from builder(), sets the module, calls build(), and then passes an existing object
 * to one of the inject overloads. Each overload hands off to a private inject helper that sets
 * that object's fields through its MembersInjector. Field values come from three sources: the
 * cached providers set up once in initialize, fresh objects from the create helpers, and static
 * module calls made at each use. Because initialize runs inside the constructor, every provider is
 * in place before any inject call can reach it.
 */
package test.component;

import com.welsafen.productregistrationmodule.managers.ConnectionStatusManager_Factory;
import com.welsafen.productregistrationmodule.managers.NotificationsManager;
import com.welsafen.productregistrationmodule.managers.ProductInfoManager;
import com.welsafen.productregistrationmodule.managers.QueryLinkProductRegistrationsManager;
import com.welsafen.productregistrationmodule.repos.ConnectionStatusLocalRepo_Factory;
import com.welsafen.productregistrationmodule.repos.ProductInfoLocalRepo;
import com.welsafen.productregistrationmodule.repos.ProductInfoLocalRepo_Factory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.SSAnalyticsLogger;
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
 * Component for tests that supplies dependencies from a WelsafenSketchTestModule. Only the six
 * DoubleCheck providers built in initialize yield one shared instance per component. Every create*
 * helper builds a new object on each call. Two components built from separate builders share
 * nothing through these fields.
 */
public final class DaggerWelsafenSketchTestComponent implements WelsafenSketchTestComponent {
  /**
   * Set once from the builder and non-null after build(). Every static proxyProvideContext and
   * proxyProvideMeasurementUnitsManager call in this class reads its values through this field.
   */
  private WelsafenSketchTestModule module;

  /**
   * Context factory built over the module and used only as an input to the other factories in
   * initialize. The inject and create helpers call the module's static proxy instead, so both
   * paths end at the same module.
   */
  private WelsafenSketchTestModule_ProvideContextFactory contextProvider;

  /**
   * Wrapped in DoubleCheck, so the first get builds the receiver and later gets return that same
   * object. It is read only as an input to the WifiConnectivityManager factory.
   */
  private Provider<WifiBroadcastReceiver> wifiBroadcastReceiverProvider;

  /**
   * Cached per component. The same ThermalCameraManager reaches WifiConnectivityManager, the
   * Picasso thumbnail handler, the import view model and the settings view model, so any state one
   * of them sets on it is seen by the others.
   */
  private Provider<ThermalCameraManager> thermalCameraManagerProvider;

  /**
   * Cached logger built from the context factory. Its only reader is the AnalyticsLogger factory,
   * so code in this component sees it only as wrapped inside AnalyticsLogger.
   */
  private Provider<SSAnalyticsLogger> ssAnalyticsLoggerProvider;

  /**
   * Cached per component. Every activity, adapter, fragment and view model that receives an
   * AnalyticsLogger here, as well as the WifiConnectivityManager factory, is given this one
   * provider and therefore the same object.
   */
  private Provider<AnalyticsLogger> analyticsLoggerProvider;

  /**
   * Plain factory with no DoubleCheck wrapper, so no caching is added here. It feeds only the
   * connection status manager factory.
   */
  private ConnectionStatusLocalRepo_Factory connectionStatusLocalRepoFactory;

  /**
   * Also uncached and used only by the connection status manager factory. It is separate from
   * createProductInfoLocalRepo, which calls the ProductInfoLocalRepo constructor directly for the
   * product registration managers.
   */
  private ProductInfoLocalRepo_Factory productInfoLocalRepoFactory;

  /**
   * Uncached and consumed only by the WifiConnectivityManager factory.
   */
  private ConnectionStatusManager_Factory connectionStatusManagerFactory;

  /**
   * Cached per component and the most widely shared object here. AppLifecycleTracker, three
   * activities and five view models all get the same instance, so a test that inspects it sees
   * calls from any of them.
   */
  private Provider<WifiConnectivityManager> wifiConnectivityManagerProvider;

  /**
   * Uncached factory reading the context. It is used only to build the TemperatureUnitsManager
   * factory.
   */
  private TemperatureUnitsLocalRepo_Factory temperatureUnitsLocalRepoFactory;

  /**
   * Cached per component. ThermalShareManager, ShareThermalContentTask, the thermal imagery and
   * settings view models, and every ThermalImageryDrawingManager built here share one
   * TemperatureUnitsManager.
   */
  private Provider<TemperatureUnitsManager> temperatureUnitsManagerProvider;

  /**
   * Private, so build() is the only way in. The builder it receives has already passed the null
   * check on its module.
   */
  private DaggerWelsafenSketchTestComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Each call returns a new Builder with no module set. build() fails until
   * welsafenSketchTestModule has been called on it.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assigns fields in dependency order: each factory is created from fields assigned above it.
   * Moving a line earlier would pass a field that is still null into that factory's create call.
   * For example, putting the analyticsLoggerProvider assignment above ssAnalyticsLoggerProvider
   * would hand it a null provider.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Copied first so that the module is available to every later create helper. The builder
    // itself is not kept once initialize returns, so later changes to the builder do not affect
    // this component.
    this.module = builder.module;
    // Reads builder.module rather than this.module; both hold the same reference at this point.
    this.contextProvider = WelsafenSketchTestModule_ProvideContextFactory.create(builder.module);
    // The receiver and camera manager factories take no inputs, so they can be built before
    // anything else. DoubleCheck delays the actual construction until the first get.
    this.wifiBroadcastReceiverProvider =
        DoubleCheck.provider(WifiBroadcastReceiver_Factory.create());
    this.thermalCameraManagerProvider =
        DoubleCheck.provider(ThermalCameraManager_Factory.create());
    // DoubleCheck makes the first get, on whichever thread, build the logger once and hand that
    // instance to all later callers.
    this.ssAnalyticsLoggerProvider =
        DoubleCheck.provider(SSAnalyticsLogger_Factory.create(contextProvider));
    // Takes the cached SSAnalyticsLogger provider, so the wrapped logger is the single
    // per-component instance rather than a fresh one for each AnalyticsLogger.
    this.analyticsLoggerProvider =
        DoubleCheck.provider(AnalyticsLogger_Factory.create(ssAnalyticsLoggerProvider));
    // These three factories must follow contextProvider and precede the WifiConnectivityManager
    // factory, which takes connectionStatusManagerFactory as its last input.
    this.connectionStatusLocalRepoFactory = ConnectionStatusLocalRepo_Factory.create(contextProvider);
    this.productInfoLocalRepoFactory = ProductInfoLocalRepo_Factory.create(contextProvider);
    // Combines the context with both uncached repository factories. None of the three is wrapped,
    // so this chain adds no caching of its own.
    this.connectionStatusManagerFactory =
        ConnectionStatusManager_Factory.create(
            contextProvider, connectionStatusLocalRepoFactory, productInfoLocalRepoFactory);
    // Built after the other network-related providers because it takes five of the fields assigned
    // above. The DoubleCheck wrapper means this component creates at most one
    // WifiConnectivityManager, on the first get.
    this.wifiConnectivityManagerProvider =
        DoubleCheck.provider(
            WifiConnectivityManager_Factory.create(
                contextProvider,
                wifiBroadcastReceiverProvider,
                thermalCameraManagerProvider,
                analyticsLoggerProvider,
                connectionStatusManagerFactory));
    // Set just before its only consumer, the TemperatureUnitsManager factory below.
    this.temperatureUnitsLocalRepoFactory =
        TemperatureUnitsLocalRepo_Factory.create(contextProvider);
    // After this assignment every provider field is non-null. The inject and create helpers rely
    // on that, since they call get without checks.
    this.temperatureUnitsManagerProvider =
        DoubleCheck.provider(
            TemperatureUnitsManager_Factory.create(temperatureUnitsLocalRepoFactory));
  }

  /**
   * Each public inject overload forwards to its private helper and ignores the returned instance.
   * The helper sets the fields on the caller's own object in place, so the caller keeps using the
   * reference it passed in.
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

  /**
   * Has an empty body. The activity passed in keeps whatever field values it already had, and no
   * provider is touched.
   */
  @Override
  public void inject(PhotoOverlayActivity photoOverlayActivity) {}

  @Override
  public void inject(ProjectDetailsActivity projectDetailsActivity) {
    injectProjectDetailsActivity(projectDetailsActivity);
  }

  @Override
  public void inject(ProjectsActivity projectsActivity) {
    injectProjectsActivity(projectsActivity);
  }

  /**
   * Empty like the PhotoOverlayActivity overload: the SketchActivity is returned to its caller
   * unchanged.
   */
  @Override
  public void inject(SketchActivity sketchActivity) {}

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

  @Override
  public void inject(ChooseColorPaletteFragment chooseColorPaletteFragment) {
    injectChooseColorPaletteFragment(chooseColorPaletteFragment);
  }

  @Override
  public void inject(LineDetailsFragment lineDetailsFragment) {
    injectLineDetailsFragment(lineDetailsFragment);
  }

  @Override
  public void inject(KeyboardModel keyboardModel) {
    injectKeyboardModel(keyboardModel);
  }

  /**
   * Overload for the nested MeasurementLabel.Builder. Its helper is named injectBuilder and sets
   * only the context.
   */
  @Override
  public void inject(MeasurementLabel.Builder builder) {
    injectBuilder(builder);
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
   * If no earlier injection has called get, this call is what first builds the cached
   * WifiConnectivityManager. The first inject call that reaches it therefore pays for building
   * that manager.
   */
  private AppLifecycleTracker injectAppLifecycleTracker(AppLifecycleTracker instance) {
    AppLifecycleTracker_MembersInjector.injectMWifiConnectivityManager(
        instance, wifiConnectivityManagerProvider.get());
    return instance;
  }

  private NotificationController injectNotificationController(NotificationController instance) {
    // Receives a new SharedPrefsManager. Every inject or create call that needs one makes its own
    // through createSharedPrefsManager, so no two targets share a SharedPrefsManager object.
    NotificationController_MembersInjector.injectMSharedPrefsManager(
        instance, createSharedPrefsManager());
    return instance;
  }

  private SampleDatabaseDAL injectSampleDatabaseDAL(SampleDatabaseDAL instance) {
    SampleDatabaseDAL_MembersInjector.injectMSharedPrefsManager(
        instance, createSharedPrefsManager());
    return instance;
  }

  private LDMManager injectLDMManager(LDMManager instance) {
    // The measurement units manager comes straight from the module's static proxy on each call.
    // Whether callers share one object depends on what the module returns.
    LDMManager_MembersInjector.injectMMeasurementUnitsManager(
        instance,
        WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory
            .proxyProvideMeasurementUnitsManager(module));
    return instance;
  }

  private MeterSessionHandler injectMeterSessionHandler(MeterSessionHandler instance) {
    MeterSessionHandler_MembersInjector.injectMSharedPrefsManager(
        instance, createSharedPrefsManager());
    return instance;
  }

  private ShareManager injectShareManager(ShareManager instance) {
    // Worked count: one ShareManager injection makes three SharedPrefsManager objects. One is set
    // here, one is inside createDrawingManager and one is inside createPhotoOverlayDrawingManager.
    ShareManager_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    ShareManager_MembersInjector.injectMMeasurementUnitsManager(
        instance,
        WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory
            .proxyProvideMeasurementUnitsManager(module));
    // DrawingManager is built fresh, with its own context lookup, units manager call and
    // SharedPrefsManager. It is therefore not the same drawing manager that SketchView or
    // SketchViewModel receive.
    ShareManager_MembersInjector.injectMDrawingManager(instance, createDrawingManager());
    ShareManager_MembersInjector.injectMPhotoOverlayDrawingManager(
        instance, createPhotoOverlayDrawingManager());
    return instance;
  }

  private ThermalShareManager injectThermalShareManager(ThermalShareManager instance) {
    // The ThermalImageryDrawingManager built here takes temperatureUnitsManagerProvider.get(), and
    // the next statement injects that same cached TemperatureUnitsManager. The share manager and
    // its drawing manager therefore hold one TemperatureUnitsManager object.
    ThermalShareManager_MembersInjector.injectMThermalImageryDrawingManager(
        instance, createThermalImageryDrawingManager());
    ThermalShareManager_MembersInjector.injectMTemperatureUnitsManager(
        instance, temperatureUnitsManagerProvider.get());
    // LocalThermalImagesManager is not cached. This instance is separate from the ones given to
    // GenerateSampleThermalProjectTask, the color palette view model and the thermal imagery view
    // models.
    ThermalShareManager_MembersInjector.injectMLocalThermalImagesManager(
        instance, createLocalThermalImagesManager());
    ThermalShareManager_MembersInjector.injectMAnalyticsLogger(
        instance, analyticsLoggerProvider.get());
    return instance;
  }

  private GenerateSampleThermalProjectTask injectGenerateSampleThermalProjectTask(
      GenerateSampleThermalProjectTask instance) {
    GenerateSampleThermalProjectTask_MembersInjector.injectMLocalThermalImagesManager(
        instance, createLocalThermalImagesManager());
    return instance;
  }

  private ShareContentTask injectShareContentTask(ShareContentTask instance) {
    // Takes the same four dependencies as ShareManager, set in a different order. Each value is
    // produced independently, so reordering these statements only changes the order in which the
    // module proxies are called.
    ShareContentTask_MembersInjector.injectMMeasurementUnitsManager(
        instance,
        WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory
            .proxyProvideMeasurementUnitsManager(module));
    ShareContentTask_MembersInjector.injectMSharedPrefsManager(
        instance, createSharedPrefsManager());
    ShareContentTask_MembersInjector.injectMDrawingManager(instance, createDrawingManager());
    ShareContentTask_MembersInjector.injectMPhotoOverlayDrawingManager(
        instance, createPhotoOverlayDrawingManager());
    return instance;
  }

  private ShareThermalContentTask injectShareThermalContentTask(
      ShareThermalContentTask instance) {
    // Only the cached TemperatureUnitsManager is set, so this task sees the same units object as
    // ThermalShareManager and the thermal imagery view model.
    ShareThermalContentTask_MembersInjector.injectMTemperatureUnitsManager(
        instance, temperatureUnitsManagerProvider.get());
    return instance;
  }

  private TransferFilesTask injectTransferFilesTask(TransferFilesTask instance) {
    // The context comes from the module proxy directly rather than through contextProvider; both
    // resolve from the same module.
    TransferFilesTask_MembersInjector.injectMContext(
        instance,
        WelsafenSketchTestModule_ProvideContextFactory
            .proxyProvideContext(module));
    TransferFilesTask_MembersInjector.injectMSharedPrefsManager(
        instance, createSharedPrefsManager());
    TransferFilesTask_MembersInjector.injectMMeasurementUnitsManager(
        instance,
        WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory
            .proxyProvideMeasurementUnitsManager(module));
    // ThumbnailBuilder is fresh and brings its own SharedPrefsManager. This task therefore holds
    // two separate SharedPrefsManager objects: one injected above and one inside the builder.
    TransferFilesTask_MembersInjector.injectMThumbnailBuilder(
        instance, createThumbnailBuilder());
    return instance;
  }

  private ChooseSketchbookActivity injectChooseSketchbookActivity(
      ChooseSketchbookActivity instance) {
    // The view model is new for every injection. Two ChooseSketchbookActivity objects injected
    // from one component get two view models but one AnalyticsLogger.
    ChooseSketchbookActivity_MembersInjector.injectMChooseSketchbookViewModel(
        instance, createChooseSketchbookViewModel());
    ChooseSketchbookActivity_MembersInjector.injectMAnalyticsLogger(
        instance, analyticsLoggerProvider.get());
    return instance;
  }

  private CreateSketchActivity injectCreateSketchActivity(CreateSketchActivity instance) {
    CreateSketchActivity_MembersInjector.injectMAnalyticsLogger(
        instance, analyticsLoggerProvider.get());
    return instance;
  }

  private CreateSketchBookActivity injectCreateSketchBookActivity(
      CreateSketchBookActivity instance) {
    CreateSketchBookActivity_MembersInjector.injectMAnalyticsLogger(
        instance, analyticsLoggerProvider.get());
    return instance;
  }

  private HowToActivity injectHowToActivity(HowToActivity instance) {
    // HowToManager is built from the context, the module's units manager and a fresh
    // SharedPrefsManager.
    HowToActivity_MembersInjector.injectMHowToManager(instance, createHowToManager());
    return instance;
  }

  private PhotoCaptureActivity3D injectPhotoCaptureActivity3D(PhotoCaptureActivity3D instance) {
    PhotoCaptureActivity3D_MembersInjector.injectMSharedPrefsManager(
        instance, createSharedPrefsManager());
    return instance;
  }

  private ProjectDetailsActivity injectProjectDetailsActivity(ProjectDetailsActivity instance) {
    // The view model built here and this activity both receive
    // wifiConnectivityManagerProvider.get() and analyticsLoggerProvider.get(). The activity and
    // its view model therefore hold the same WifiConnectivityManager and AnalyticsLogger objects.
    ProjectDetailsActivity_MembersInjector.injectMViewModel(
        instance, createSketchBookDetailsViewModel());
    ProjectDetailsActivity_MembersInjector.injectMWifiConnectivityManager(
        instance, wifiConnectivityManagerProvider.get());
    ProjectDetailsActivity_MembersInjector.injectMAnalyticsLogger(
        instance, analyticsLoggerProvider.get());
    return instance;
  }

  private ProjectsActivity injectProjectsActivity(ProjectsActivity instance) {
    // createSketchBooksActivityViewModel pulls in the product registration managers, so this
    // single call builds the largest object graph in the component. The count is worked out above
    // createSketchBooksActivityViewModel.
    ProjectsActivity_MembersInjector.injectMViewModel(
        instance, createSketchBooksActivityViewModel());
    ProjectsActivity_MembersInjector.injectMAnalyticsLogger(
        instance, analyticsLoggerProvider.get());
    ProjectsActivity_MembersInjector.injectMWifiConnectivityManager(
        instance, wifiConnectivityManagerProvider.get());
    return instance;
  }

  private ThermalImageryActivity injectThermalImageryActivity(ThermalImageryActivity instance) {
    ThermalImageryActivity_MembersInjector.injectMAnalyticsLogger(
        instance, analyticsLoggerProvider.get());
    return instance;
  }

  private ThermalImageryImportActivity injectThermalImageryImportActivity(
      ThermalImageryImportActivity instance) {
    // The import view model receives the cached ThermalCameraManager and WifiConnectivityManager
    // plus a fresh LocalThermalImagesManager.
    ThermalImageryImportActivity_MembersInjector.injectMViewModel(
        instance, createThermalImageryImportViewModel());
    ThermalImageryImportActivity_MembersInjector.injectMAnalyticsLogger(
        instance, analyticsLoggerProvider.get());
    return instance;
  }

  private ThermalSettingsActivity injectThermalSettingsActivity(
      ThermalSettingsActivity instance) {
    // The settings view model shares the camera, temperature units and Wi-Fi managers with the
    // rest of the component. The same WifiConnectivityManager is also set directly on the activity
    // two statements below.
    ThermalSettingsActivity_MembersInjector.injectMViewModel(
        instance, createThermalSettingsActivityViewModel());
    ThermalSettingsActivity_MembersInjector.injectMAnalyticsLogger(
        instance, analyticsLoggerProvider.get());
    ThermalSettingsActivity_MembersInjector.injectMWifiConnectivityManager(
        instance, wifiConnectivityManagerProvider.get());
    return instance;
  }

  private ImportMultiChoiceAdapter injectImportMultiChoiceAdapter(
      ImportMultiChoiceAdapter instance) {
    // The request handler pairs a fresh LocalThermalImagesManager with the component's single
    // ThermalCameraManager.
    ImportMultiChoiceAdapter_MembersInjector.injectMPicassoThermalCameraThumbnailRequestHandler(
        instance, createPicassoThermalCameraThumbnailRequestHandler());
    return instance;
  }

  private MultiChoiceAdapter injectMultiChoiceAdapter(MultiChoiceAdapter instance) {
    // AnalyticsLogger is shared, while the SharedPrefsManager is new for this adapter.
    MultiChoiceAdapter_MembersInjector.injectMAnalyticsLogger(
        instance, analyticsLoggerProvider.get());
    MultiChoiceAdapter_MembersInjector.injectMSharedPrefsManager(
        instance, createSharedPrefsManager());
    return instance;
  }

  private SketchbooksAdapter injectSketchbooksAdapter(SketchbooksAdapter instance) {
    // The units manager comes from the module proxy, the SharedPrefsManager is new, and the
    // AnalyticsLogger is the cached one.
    SketchbooksAdapter_MembersInjector.injectMMeasurementUnitsManager(
        instance,
        WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory
            .proxyProvideMeasurementUnitsManager(module));
    SketchbooksAdapter_MembersInjector.injectMSharedPrefsManager(
        instance, createSharedPrefsManager());
    SketchbooksAdapter_MembersInjector.injectMAnalyticsLogger(
        instance, analyticsLoggerProvider.get());
    return instance;
  }

  private PhotoOverlayView injectPhotoOverlayView(PhotoOverlayView instance) {
    // PhotoOverlayDrawingManager is fresh per injection. MagnifierView and PhotoOverlayView
    // therefore never receive the same drawing manager object from this component.
    PhotoOverlayView_MembersInjector.injectMPhotoOverlayDrawingManager(
        instance, createPhotoOverlayDrawingManager());
    return instance;
  }

  private SketchView injectSketchView(SketchView instance) {
    // Worked count: one SketchView injection creates two SharedPrefsManager objects, the one set
    // below and the one inside its DrawingManager. A test that inspects one of them does not see
    // calls made on the other.
    SketchView_MembersInjector.injectMMeasurementUnitsManager(
        instance,
        WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory
            .proxyProvideMeasurementUnitsManager(module));
    SketchView_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    SketchView_MembersInjector.injectMDrawingManager(instance, createDrawingManager());
    return instance;
  }

  private ThermalImageryView injectThermalImageryView(ThermalImageryView instance) {
    // ThermalImageryView, ThermalImageryMagnifierView and ThermalShareManager each get their own
    // ThermalImageryDrawingManager. All of those wrap the same cached TemperatureUnitsManager.
    ThermalImageryView_MembersInjector.injectMThermalImageryDrawingManager(
        instance, createThermalImageryDrawingManager());
    return instance;
  }

  private MagnifierLength injectMagnifierLength(MagnifierLength instance) {
    // Both values are independent of any cached provider, so injecting a MagnifierLength never
    // triggers construction of the shared managers.
    MagnifierLength_MembersInjector.injectMMeasurementUnitsManager(
        instance,
        WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory
            .proxyProvideMeasurementUnitsManager(module));
    MagnifierLength_MembersInjector.injectMSharedPrefsManager(
        instance, createSharedPrefsManager());
    return instance;
  }

  private MagnifierView injectMagnifierView(MagnifierView instance) {
    MagnifierView_MembersInjector.injectMPhotoOverlayDrawingManager(
        instance, createPhotoOverlayDrawingManager());
    return instance;
  }

  private ThermalImageryMagnifierView injectThermalImageryMagnifierView(
      ThermalImageryMagnifierView instance) {
    ThermalImageryMagnifierView_MembersInjector.injectMThermalImageryDrawingManager(
        instance, createThermalImageryDrawingManager());
    return instance;
  }

  private ChooseColorPaletteFragment injectChooseColorPaletteFragment(
      ChooseColorPaletteFragment instance) {
    // The palette view model is built around a fresh LocalThermalImagesManager, and the
    // AnalyticsLogger is the cached one.
    ChooseColorPaletteFragment_MembersInjector.injectMChooseColorPaletteViewModel(
        instance, createChooseColorPaletteViewModel());
    ChooseColorPaletteFragment_MembersInjector.injectMAnalyticsLogger(
        instance, analyticsLoggerProvider.get());
    return instance;
  }

  private LineDetailsFragment injectLineDetailsFragment(LineDetailsFragment instance) {
    // The units manager comes from the module proxy, with a new SharedPrefsManager alongside it.
    LineDetailsFragment_MembersInjector.injectMMeasurementUnitsManager(
        instance,
        WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory
            .proxyProvideMeasurementUnitsManager(module));
    LineDetailsFragment_MembersInjector.injectMSharedPrefsManager(
        instance, createSharedPrefsManager());
    return instance;
  }

  private KeyboardModel injectKeyboardModel(KeyboardModel instance) {
    KeyboardModel_MembersInjector.injectMMeasurementUnitsManager(
        instance,
        WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory
            .proxyProvideMeasurementUnitsManager(module));
    return instance;
  }

  private MeasurementLabel.Builder injectBuilder(MeasurementLabel.Builder instance) {
    // Only the context is set on the builder, and it comes from the module's static proxy.
    MeasurementLabel_Builder_MembersInjector.injectMContext(
        instance,
        WelsafenSketchTestModule_ProvideContextFactory
            .proxyProvideContext(module));
    return instance;
  }

  private PhotoOverlayViewModel injectPhotoOverlayViewModel(PhotoOverlayViewModel instance) {
    // Worked count for one PhotoOverlayViewModel: three SharedPrefsManager objects are created,
    // one inside ThumbnailBuilder, one inside PhotoOverlayDrawingManager and the one set directly.
    // The units manager proxy is called twice, once for ThumbnailBuilder and once directly.
    PhotoOverlayViewModel_MembersInjector.injectMThumbnailBuilder(
        instance, createThumbnailBuilder());
    PhotoOverlayViewModel_MembersInjector.injectMPhotoOverlayDrawingManager(
        instance, createPhotoOverlayDrawingManager());
    PhotoOverlayViewModel_MembersInjector.injectMMeasurementUnitsManager(
        instance,
        WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory
            .proxyProvideMeasurementUnitsManager(module));
    PhotoOverlayViewModel_MembersInjector.injectMSharedPrefsManager(
        instance, createSharedPrefsManager());
    return instance;
  }

  private SketchViewModel injectSketchViewModel(SketchViewModel instance) {
    // Worked count for one SketchViewModel: three SharedPrefsManager objects are created, one set
    // directly, one inside DrawingManager and one inside ThumbnailBuilder. The units manager proxy
    // is called three times.
    SketchViewModel_MembersInjector.injectMMeasurementUnitsManager(
        instance,
        WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory
            .proxyProvideMeasurementUnitsManager(module));
    SketchViewModel_MembersInjector.injectMSharedPrefsManager(
        instance, createSharedPrefsManager());
    SketchViewModel_MembersInjector.injectMDrawingManager(instance, createDrawingManager());
    SketchViewModel_MembersInjector.injectMThumbnailBuilder(
        instance, createThumbnailBuilder());
    return instance;
  }

  private ThermalImageryViewModel injectThermalImageryViewModel(
      ThermalImageryViewModel instance) {
    // Four of these values are fresh for this view model. Only TemperatureUnitsManager and
    // WifiConnectivityManager are the shared cached instances, so they are the only state it has
    // in common with other injected objects.
    ThermalImageryViewModel_MembersInjector.injectMThumbnailBuilder(
        instance, createThumbnailBuilder());
    ThermalImageryViewModel_MembersInjector.injectMPhotoOverlayDrawingManager(
        instance, createPhotoOverlayDrawingManager());
    ThermalImageryViewModel_MembersInjector.injectMLocalThermalImagesManager(
        instance, createLocalThermalImagesManager());
    ThermalImageryViewModel_MembersInjector.injectMSharedPrefsManager(
        instance, createSharedPrefsManager());
    ThermalImageryViewModel_MembersInjector.injectMTemperatureUnitsManager(
        instance, temperatureUnitsManagerProvider.get());
    ThermalImageryViewModel_MembersInjector.injectMWifiConnectivityManager(
        instance, wifiConnectivityManagerProvider.get());
    return instance;
  }

  /**
   * Needs only the context, taken from the module proxy.
   */
  private ChooseSketchbookViewModel createChooseSketchbookViewModel() {
    return new ChooseSketchbookViewModel(
        WelsafenSketchTestModule_ProvideContextFactory
            .proxyProvideContext(module));
  }

  /**
   * Each call wraps a fresh LocalThermalImagesManager.
   */
  private ChooseColorPaletteViewModel createChooseColorPaletteViewModel() {
    return new ChooseColorPaletteViewModel(createLocalThermalImagesManager());
  }

  /**
   * Builds a DrawingManager from the context, the module's units manager and a SharedPrefsManager
   * made just for it. Its callers are the ShareManager, ShareContentTask, SketchView and
   * SketchViewModel helpers, each getting a separate object.
   */
  private DrawingManager createDrawingManager() {
    return new DrawingManager(
        WelsafenSketchTestModule_ProvideContextFactory
            .proxyProvideContext(module),
        WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory
            .proxyProvideMeasurementUnitsManager(module),
        createSharedPrefsManager());
  }

  /**
   * Takes the same three inputs as DrawingManager and is used only by the HowToActivity helper.
   */
  private HowToManager createHowToManager() {
    return new HowToManager(
        WelsafenSketchTestModule_ProvideContextFactory
            .proxyProvideContext(module),
        WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory
            .proxyProvideMeasurementUnitsManager(module),
        createSharedPrefsManager());
  }

  /**
   * The only place a SharedPrefsManager is constructed. It has no caching, so each of its many
   * callers gets a separate object wrapping the module's context.
   */
  private SharedPrefsManager createSharedPrefsManager() {
    return new SharedPrefsManager(
        WelsafenSketchTestModule_ProvideContextFactory
            .proxyProvideContext(module));
  }

  /**
   * Each call adds one SharedPrefsManager. Its callers are the ShareManager, ShareContentTask,
   * PhotoOverlayView, MagnifierView, PhotoOverlayViewModel and ThermalImageryViewModel helpers.
   */
  private PhotoOverlayDrawingManager createPhotoOverlayDrawingManager() {
    return new PhotoOverlayDrawingManager(
        WelsafenSketchTestModule_ProvideContextFactory
            .proxyProvideContext(module),
        createSharedPrefsManager());
  }

  /**
   * Each call makes one units manager proxy call and one SharedPrefsManager. It is used by the
   * helpers for TransferFilesTask and three view models.
   */
  private ThumbnailBuilder createThumbnailBuilder() {
    return new ThumbnailBuilder(
        WelsafenSketchTestModule_ProvideContextFactory
            .proxyProvideContext(module),
        WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory
            .proxyProvideMeasurementUnitsManager(module),
        createSharedPrefsManager());
  }

  /**
   * New on every call, so the six places that request one never share an instance.
   */
  private LocalThermalImagesManager createLocalThermalImagesManager() {
    return new LocalThermalImagesManager(
        WelsafenSketchTestModule_ProvideContextFactory
            .proxyProvideContext(module));
  }

  /**
   * Mixes fresh values (a SharedPrefsManager and the module's units manager) with the two cached
   * providers, so only the Wi-Fi and analytics objects are shared with the owning activity.
   */
  private SketchBookDetailsViewModel createSketchBookDetailsViewModel() {
    return new SketchBookDetailsViewModel(
        WelsafenSketchTestModule_ProvideContextFactory
            .proxyProvideContext(module),
        createSharedPrefsManager(),
        WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory
            .proxyProvideMeasurementUnitsManager(module),
        wifiConnectivityManagerProvider.get(),
        analyticsLoggerProvider.get());
  }

  /**
   * Worked count for one call: one SharedPrefsManager, one NotificationsManager, one
   * QueryLinkProductRegistrationsManager, and three ProductInfoManager objects each with its own
   * ProductInfoLocalRepo. One ProductInfoManager is passed here, one goes inside
   * NotificationsManager and one inside the query manager.
   */
  private SketchBooksActivityViewModel createSketchBooksActivityViewModel() {
    return new SketchBooksActivityViewModel(
        WelsafenSketchTestModule_ProvideContextFactory
            .proxyProvideContext(module),
        createSharedPrefsManager(),
        WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory
            .proxyProvideMeasurementUnitsManager(module),
        wifiConnectivityManagerProvider.get(),
        analyticsLoggerProvider.get(),
        createNotificationsManager(),
        createProductInfoManager());
  }

  /**
   * Creates two ProductInfoManager objects, one passed directly and one inside the
   * QueryLinkProductRegistrationsManager. They are separate objects, not one shared manager.
   */
  private NotificationsManager createNotificationsManager() {
    return new NotificationsManager(
        WelsafenSketchTestModule_ProvideContextFactory
            .proxyProvideContext(module),
        createProductInfoManager(),
        createQueryLinkProductRegistrationsManager());
  }

  /**
   * Each call also constructs a new ProductInfoLocalRepo, so repository and manager are always
   * created as a pair.
   */
  private ProductInfoManager createProductInfoManager() {
    return new ProductInfoManager(
        WelsafenSketchTestModule_ProvideContextFactory
            .proxyProvideContext(module),
        createProductInfoLocalRepo());
  }

  /**
   * Calls the constructor directly instead of using productInfoLocalRepoFactory. The repos used
   * here are therefore separate from any that factory supplies to the connection status manager.
   */
  private ProductInfoLocalRepo createProductInfoLocalRepo() {
    return new ProductInfoLocalRepo(
        WelsafenSketchTestModule_ProvideContextFactory
            .proxyProvideContext(module));
  }

  /**
   * Gets its own ProductInfoManager rather than the one its caller already built.
   */
  private QueryLinkProductRegistrationsManager createQueryLinkProductRegistrationsManager() {
    return new QueryLinkProductRegistrationsManager(
        WelsafenSketchTestModule_ProvideContextFactory
            .proxyProvideContext(module),
        createProductInfoManager());
  }

  /**
   * Combines a fresh LocalThermalImagesManager with the cached ThermalCameraManager, the same
   * camera manager held by WifiConnectivityManager.
   */
  private PicassoThermalCameraThumbnailRequestHandler
      createPicassoThermalCameraThumbnailRequestHandler() {
    return new PicassoThermalCameraThumbnailRequestHandler(
        createLocalThermalImagesManager(), thermalCameraManagerProvider.get());
  }

  /**
   * The context comes from the module proxy, and the units come from the cached
   * TemperatureUnitsManager shared across the component.
   */
  private ThermalImageryDrawingManager createThermalImageryDrawingManager() {
    return new ThermalImageryDrawingManager(
        WelsafenSketchTestModule_ProvideContextFactory
            .proxyProvideContext(module),
        temperatureUnitsManagerProvider.get());
  }

  /**
   * Three of its four inputs besides the context are cached, and only LocalThermalImagesManager is
   * new per call.
   */
  private ThermalImageryImportViewModel createThermalImageryImportViewModel() {
    return new ThermalImageryImportViewModel(
        WelsafenSketchTestModule_ProvideContextFactory
            .proxyProvideContext(module),
        thermalCameraManagerProvider.get(),
        wifiConnectivityManagerProvider.get(),
        createLocalThermalImagesManager());
  }

  /**
   * All three managers passed after the context are the cached per-component instances.
   */
  private ThermalSettingsActivityViewModel createThermalSettingsActivityViewModel() {
    return new ThermalSettingsActivityViewModel(
        WelsafenSketchTestModule_ProvideContextFactory
            .proxyProvideContext(module),
        thermalCameraManagerProvider.get(),
        temperatureUnitsManagerProvider.get(),
        wifiConnectivityManagerProvider.get());
  }

  /**
   * Holds the one required module until build(). Calling the setter again replaces the earlier
   * module, and the same builder can build more components, each with its own set of cached
   * providers.
   */
  public static final class Builder {
    private WelsafenSketchTestModule module;

    private Builder() {}

    public WelsafenSketchTestComponent build() {
      // Fails with IllegalStateException, naming the module class, when the setter was never
      // called, so initialize never sees a null module.
      if (module == null) {
        throw new IllegalStateException(
            WelsafenSketchTestModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerWelsafenSketchTestComponent(this);
    }

    public Builder welsafenSketchTestModule(WelsafenSketchTestModule module) {
      // Preconditions.checkNotNull throws NullPointerException on a null argument. build() can
      // therefore only fail for a module that was never set, not one set to null.
      this.module = Preconditions.checkNotNull(module);
      // Returns this builder for chaining, as in
      // builder().welsafenSketchTestModule(module).build().
      return this;
    }
  }
}
