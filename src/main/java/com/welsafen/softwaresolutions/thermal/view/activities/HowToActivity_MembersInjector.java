/*
 * Dagger members injector for HowToActivity. Each injectMembers call takes a HowToManager from the
 * provider and stores it in the activity's manager field.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import com.welsafen.softwaresolutions.thermal.managers.HowToManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HowToActivity_MembersInjector implements MembersInjector<HowToActivity> {
  private final Provider<HowToManager> managerProvider;

  public HowToActivity_MembersInjector(Provider<HowToManager> managerProvider) {  
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<HowToActivity> create(Provider<HowToManager> managerProvider) {  
      return new HowToActivity_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(HowToActivity instance) {  
    injectMHowToManager(instance, managerProvider.get());
  }

  /**
   * Static form used by injectMembers. It assigns the field directly, so manager must stay visible
   * within this package.
   */
  public static void injectMHowToManager(HowToActivity instance, HowToManager manager) {  
    instance.manager = manager;
  }
}
