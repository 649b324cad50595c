/*
 * Dagger members injector that writes ImportMultiChoiceAdapter.thumbnailRequestHandler.
 * injectMembers asks the provider for one instance on every call and hands it to the static
 * setter. The setter assigns the package-private field directly, which is why it lives in the same
 * package.
 */
package com.welsafen.softwaresolutions.thermal.view.adapters;

import com.welsafen.softwaresolutions.thermal.utils.PicassoThermalCameraThumbnailRequestHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class ImportMultiChoiceAdapter_MembersInjector implements
        MembersInjector<ImportMultiChoiceAdapter> {
  private final Provider<PicassoThermalCameraThumbnailRequestHandler>
      mPicassoThermalCameraThumbnailRequestHandlerProvider;

  public ImportMultiChoiceAdapter_MembersInjector(
      Provider<PicassoThermalCameraThumbnailRequestHandler>
          mPicassoThermalCameraThumbnailRequestHandlerProvider) {  
    this.mPicassoThermalCameraThumbnailRequestHandlerProvider = mPicassoThermalCameraThumbnailRequestHandlerProvider;
  }

  public static MembersInjector<ImportMultiChoiceAdapter> create(
      Provider<PicassoThermalCameraThumbnailRequestHandler>
          mPicassoThermalCameraThumbnailRequestHandlerProvider) {  
    return new ImportMultiChoiceAdapter_MembersInjector(
        mPicassoThermalCameraThumbnailRequestHandlerProvider);
  }

  @Override
  public void injectMembers(ImportMultiChoiceAdapter instance) {  
    // Asks the provider once per injected adapter, so any sharing depends on the provider's scope.
    injectMPicassoThermalCameraThumbnailRequestHandler(instance,
        mPicassoThermalCameraThumbnailRequestHandlerProvider.get());
  }

  public static void injectMPicassoThermalCameraThumbnailRequestHandler(
      ImportMultiChoiceAdapter instance,
      PicassoThermalCameraThumbnailRequestHandler thumbnailRequestHandler) {
    // Overwrites any value already in the field, with no null check.
    instance.thumbnailRequestHandler = thumbnailRequestHandler;
  }
}
