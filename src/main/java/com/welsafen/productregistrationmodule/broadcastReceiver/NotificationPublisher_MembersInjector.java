/*
 * Fills the injected NotificationsManager field of a NotificationPublisher from a Provider.
 * injectMembers asks the provider once per call and passes the result to the static setter, which
 * writes the field directly. Other code can also call that setter itself with a manager it already
 * has.
 */
package com.welsafen.productregistrationmodule.broadcastReceiver;

import com.welsafen.productregistrationmodule.managers.NotificationsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationPublisher_MembersInjector implements MembersInjector<NotificationPublisher> {
  private final Provider<NotificationsManager> mNotificationsManagerProvider;

  public NotificationPublisher_MembersInjector(
      Provider<NotificationsManager> mNotificationsManagerProvider) {
    this.mNotificationsManagerProvider = mNotificationsManagerProvider;
  }

  public static MembersInjector<NotificationPublisher> create(
      Provider<NotificationsManager> mNotificationsManagerProvider) {
    return new NotificationPublisher_MembersInjector(mNotificationsManagerProvider);
  }

  @Override
  public void injectMembers(NotificationPublisher instance) {
    // The provider is asked again on every injection, so whether two publishers share one manager
    // depends on how the graph binds it.
    injectMNotificationsManager(instance, mNotificationsManagerProvider.get());
  }

  public static void injectMNotificationsManager(
      NotificationPublisher instance, NotificationsManager mNotificationsManager) {
    instance.mNotificationsManager = mNotificationsManager;
  }
}
