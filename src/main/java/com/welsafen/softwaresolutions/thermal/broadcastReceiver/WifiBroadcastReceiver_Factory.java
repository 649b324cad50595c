/*
 * Dagger factory for the receiver: create() always returns the one shared factory, while each
 * get() call builds a new receiver through its empty constructor.
 */
package com.welsafen.softwaresolutions.thermal.broadcastReceiver;

import dagger.internal.Factory;

public final class WifiBroadcastReceiver_Factory implements Factory<WifiBroadcastReceiver> {
  private static final WifiBroadcastReceiver_Factory INSTANCE = new WifiBroadcastReceiver_Factory();

  public static WifiBroadcastReceiver_Factory create() {
    return INSTANCE;
  }

  @Override
  public WifiBroadcastReceiver get() {
    return new WifiBroadcastReceiver();
  }
}
