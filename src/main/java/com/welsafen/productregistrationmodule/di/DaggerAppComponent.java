/*
 * Dagger component implementation that builds objects by hand from a single AppModule and injects
 * them into fragments, the notification receiver and the worker. Every create method constructs
 * new instances on each call, with no caching. Each one that needs a Context pulls it from the
 * module through the null-checked proxy. The Builder must receive a non-null module before build,
 * and each inject call then fills the target's fields with a fresh object graph.
 */
package com.welsafen.productregistrationmodule.di;

import com.welsafen.productregistrationmodule.AppLifecycleTracker;
import com.welsafen.productregistrationmodule.broadcastReceiver.NotificationPublisher;
import com.welsafen.productregistrationmodule.broadcastReceiver.NotificationPublisher_MembersInjector;
import com.welsafen.productregistrationmodule.dal.ProductRegistrationSettingsRepo;
import com.welsafen.productregistrationmodule.managers.NotificationsManager;
import com.welsafen.productregistrationmodule.managers.ProductInfoManager;
import com.welsafen.productregistrationmodule.managers.QueryLinkProductRegistrationsManager;
import com.welsafen.productregistrationmodule.notifications.NotificationsWorker;
import com.welsafen.productregistrationmodule.notifications.NotificationsWorker_MembersInjector;
import com.welsafen.productregistrationmodule.repos.ProductInfoLocalRepo;
import com.welsafen.productregistrationmodule.viewmodels.RegisterProductInvitationFragmentViewModel;
import com.welsafen.productregistrationmodule.viewmodels.RelatedAppProductRegistrationFragmentViewModel;
import com.welsafen.productregistrationmodule.views.RegisterProductInvitationFragment;
import com.welsafen.productregistrationmodule.views.RegisterProductInvitationFragment_MembersInjector;
import com.welsafen.productregistrationmodule.views.RelatedAppProductRegistrationFragment;
import com.welsafen.productregistrationmodule.views.RelatedAppProductRegistrationFragment_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerAppComponent implements AppComponent {
  private AppModule appModule;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);

  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Only the module is kept; all dependencies are built later, on demand.
   */
  private void initialize(final Builder builder) {
    this.appModule = builder.appModule;
  }

  /**
   * Leaves the target unchanged; no members are injected for this type.
   */
  @Override
  public void inject(AppLifecycleTracker target) {

  }

  @Override
  public void inject(NotificationPublisher target) {
    injectNotificationPublisher(target);
  }

  @Override
  public void inject(RegisterProductInvitationFragment target) {
    injectRegisterProductInvitationFragment(target);
  }

  @Override
  public void inject(RelatedAppProductRegistrationFragment target) {
    injectRelatedAppProductRegistrationFragment(target);
  }

  @Override
  public void inject(NotificationsWorker target) {
    injectNotificationsWorker(target);
  }

  /**
   * Builds two separate ProductInfoManager instances, one passed directly and one inside the new
   * QueryLinkProductRegistrationsManager, each with its own ProductInfoLocalRepo.
   */
  private NotificationsManager createNotificationsManager() {
    return new NotificationsManager(AppModule_GetContextFactory.proxyGetContext(appModule), createProductInfoManager(), createQueryLinkProductRegistrationsManager());
  }

  private ProductInfoLocalRepo createProductInfoLocalRepo() {
    return new ProductInfoLocalRepo(AppModule_GetContextFactory.proxyGetContext(appModule));
  }

  private ProductInfoManager createProductInfoManager() {
    return new ProductInfoManager(AppModule_GetContextFactory.proxyGetContext(appModule), createProductInfoLocalRepo());
  }

  private ProductRegistrationSettingsRepo createProductRegistrationSettingsRepo() {
    return new ProductRegistrationSettingsRepo(AppModule_GetContextFactory.proxyGetContext(appModule));
  }

  private QueryLinkProductRegistrationsManager createQueryLinkProductRegistrationsManager() {
    return new QueryLinkProductRegistrationsManager(AppModule_GetContextFactory.proxyGetContext(appModule), createProductInfoManager());
  }

  private RegisterProductInvitationFragmentViewModel createRegisterProductInvitationFragmentViewModel(
      ) {
    // One call creates four ProductInfoManager instances: one direct, two through the
    // notifications manager and one through the query-link manager.
    return new RegisterProductInvitationFragmentViewModel(createProductInfoManager(), createNotificationsManager(), createProductRegistrationSettingsRepo(), createQueryLinkProductRegistrationsManager());
  }

  private RegisterProductInvitationFragment injectRegisterProductInvitationFragment(
      RegisterProductInvitationFragment instance) {
    // Sets the fragment's view model field through its members injector, with a new view model for
    // each inject call.
    RegisterProductInvitationFragment_MembersInjector.injectMViewModel(instance, createRegisterProductInvitationFragmentViewModel());
    return instance;
  }

  private RelatedAppProductRegistrationFragmentViewModel createRelatedAppProductRegistrationFragmentViewModel(
      ) {
    // The view model gets the module's Context plus its own new query-link manager and settings
    // repo.
    return new RelatedAppProductRegistrationFragmentViewModel(AppModule_GetContextFactory.proxyGetContext(appModule), createQueryLinkProductRegistrationsManager(), createProductRegistrationSettingsRepo());
  }

  private RelatedAppProductRegistrationFragment injectRelatedAppProductRegistrationFragment(
      RelatedAppProductRegistrationFragment instance) {
    RelatedAppProductRegistrationFragment_MembersInjector.injectMViewModel(instance, createRelatedAppProductRegistrationFragmentViewModel());
    return instance;
  }

  private NotificationsWorker injectNotificationsWorker(NotificationsWorker instance) {
    // Only the ProductInfoManager field is injected into the worker.
    NotificationsWorker_MembersInjector.injectMProductInfoManager(instance, createProductInfoManager());
    return instance;
  }

  private NotificationPublisher injectNotificationPublisher(NotificationPublisher instance) {
    // Each receive builds a whole new NotificationsManager graph, including its own Context
    // lookups.
    NotificationPublisher_MembersInjector.injectMNotificationsManager(instance, createNotificationsManager());
    return instance;
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      // A null module throws NullPointerException at once instead of failing later at build.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppComponent build() {
      // Calling build without appModule throws IllegalStateException naming the module class.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }
  }
}
