/*
 * Fills the four dependency fields of a TransferFilesTask under Dagger's MembersInjector contract.
 * The constructor captures four providers. injectMembers pulls one value from each provider and
 * hands it to a static setter, which assigns the matching field on the task directly, so those
 * fields must be reachable from this package. Each static setter can also be called on its own to
 * set a single field without going through the providers.
 */
package com.welsafen.softwaresolutions.thermal.tasks;

import android.content.Context;

import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.thermal.view.builders.ThumbnailBuilder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TransferFilesTask_MembersInjector implements MembersInjector<TransferFilesTask> {
  private final Provider<Context> mContextProvider;

  private final Provider<SharedPrefsManager> mSharedPrefsManagerProvider;

  private final Provider<MeasurementUnitsManager> mMeasurementUnitsManagerProvider;

  private final Provider<ThumbnailBuilder> mThumbnailBuilderProvider;

  public TransferFilesTask_MembersInjector(
      Provider<Context> mContextProvider,
      Provider<SharedPrefsManager> mSharedPrefsManagerProvider,
      Provider<MeasurementUnitsManager> mMeasurementUnitsManagerProvider,
      Provider<ThumbnailBuilder> mThumbnailBuilderProvider) {
    this.mContextProvider = mContextProvider;
    this.mSharedPrefsManagerProvider = mSharedPrefsManagerProvider;
    this.mMeasurementUnitsManagerProvider = mMeasurementUnitsManagerProvider;
    this.mThumbnailBuilderProvider = mThumbnailBuilderProvider;
  }

  /**
   * Static factory equal to the constructor, typed as the MembersInjector interface so callers
   * depend only on that contract.
   */
  public static MembersInjector<TransferFilesTask> create(
      Provider<Context> mContextProvider,
      Provider<SharedPrefsManager> mSharedPrefsManagerProvider,
      Provider<MeasurementUnitsManager> mMeasurementUnitsManagerProvider,
      Provider<ThumbnailBuilder> mThumbnailBuilderProvider) {
    return new TransferFilesTask_MembersInjector(
        mContextProvider,
        mSharedPrefsManagerProvider,
        mMeasurementUnitsManagerProvider,
        mThumbnailBuilderProvider);
  }

  @Override
  public void injectMembers(TransferFilesTask instance) {
    // Each provider's get() runs once per injectMembers call, in the order context, preferences,
    // measurement units, thumbnails; whether repeated calls return the same object depends on each
    // provider's binding.
    injectMContext(instance, mContextProvider.get());
    injectMSharedPrefsManager(instance, mSharedPrefsManagerProvider.get());
    injectMMeasurementUnitsManager(instance, mMeasurementUnitsManagerProvider.get());
    injectMThumbnailBuilder(instance, mThumbnailBuilderProvider.get());
  }

  /**
   * Plain assignment with no null check; a null argument leaves the task's field null.
   */
  public static void injectMContext(TransferFilesTask instance, Context mContext) {
    instance.context = mContext;
  }

  public static void injectMSharedPrefsManager(
      TransferFilesTask instance, SharedPrefsManager mSharedPrefsManager) {
    instance.sharedPrefsManager = mSharedPrefsManager;
  }

  public static void injectMMeasurementUnitsManager(
      TransferFilesTask instance, MeasurementUnitsManager mMeasurementUnitsManager) {
    instance.measurementUnitsManager = mMeasurementUnitsManager;
  }

  public static void injectMThumbnailBuilder(
      TransferFilesTask instance, ThumbnailBuilder mThumbnailBuilder) {
    instance.thumbnailBuilder = mThumbnailBuilder;
  }
}
