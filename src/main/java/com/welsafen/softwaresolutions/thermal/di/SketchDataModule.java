/*
 * Declares a Dagger module with no provider methods, so it adds no bindings to the component.
 */
package com.welsafen.softwaresolutions.thermal.di;

import dagger.Module;

@Module
public class SketchDataModule {
}
