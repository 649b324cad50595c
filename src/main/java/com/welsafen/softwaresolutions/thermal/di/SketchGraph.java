/*
 * Declares the members-injection methods of the component. Each inject method takes an object that
 * already exists and lets Dagger set that object's @Inject fields and methods from the component's
 * bindings. SketchComponent extends this interface, so these calls must be made on a built
 * component, such as the one returned by SketchComponent.Initializer.init. Dagger picks the method
 * by the argument's compile-time type, so a subclass instance passed through a parent-typed
 * reference gets only the parent's members injected. Of the shown modules, only SketchModule
 * contributes a binding, the Context.
 */
package com.welsafen.softwaresolutions.thermal.di;

import com.welsafen.softwaresolutions.thermal.AppLifecycleTracker;
import com.welsafen.softwaresolutions.thermal.controllers.NotificationController;
import com.welsafen.softwaresolutions.thermal.dao.SampleDatabaseDAL;
import com.welsafen.softwaresolutions.thermal.ldm.LDMManager;
import com.welsafen.softwaresolutions.thermal.ldm.MeterSessionHandler;
import com.welsafen.softwaresolutions.thermal.managers.ShareManager;
import com.welsafen.softwaresolutions.thermal.managers.thermalImagery.ThermalShareManager;
import com.welsafen.softwaresolutions.thermal.tasks.GenerateSampleThermalProjectTask;
import com.welsafen.softwaresolutions.thermal.tasks.ShareContentTask;
import com.welsafen.softwaresolutions.thermal.tasks.ShareThermalContentTask;
import com.welsafen.softwaresolutions.thermal.tasks.TransferFilesTask;
import com.welsafen.softwaresolutions.thermal.view.activities.ChooseSketchbookActivity;
import com.welsafen.softwaresolutions.thermal.view.activities.CreateSketchActivity;
import com.welsafen.softwaresolutions.thermal.view.activities.CreateSketchBookActivity;
import com.welsafen.softwaresolutions.thermal.view.activities.HowToActivity;
import com.welsafen.softwaresolutions.thermal.view.activities.PhotoCaptureActivity3D;
import com.welsafen.softwaresolutions.thermal.view.activities.PhotoOverlayActivity;
import com.welsafen.softwaresolutions.thermal.view.activities.ProjectDetailsActivity;
import com.welsafen.softwaresolutions.thermal.view.activities.ProjectsActivity;
import com.welsafen.softwaresolutions.thermal.view.activities.SketchActivity;
import com.welsafen.softwaresolutions.thermal.view.activities.ThermalImageryActivity;
import com.welsafen.softwaresolutions.thermal.view.activities.ThermalImageryImportActivity;
import com.welsafen.softwaresolutions.thermal.view.activities.ThermalSettingsActivity;
import com.welsafen.softwaresolutions.thermal.view.adapters.ImportMultiChoiceAdapter;
import com.welsafen.softwaresolutions.thermal.view.adapters.MultiChoiceAdapter;
import com.welsafen.softwaresolutions.thermal.view.adapters.SketchbooksAdapter;
import com.welsafen.softwaresolutions.thermal.view.customViews.PhotoOverlayView;
import com.welsafen.softwaresolutions.thermal.view.customViews.SketchView;
import com.welsafen.softwaresolutions.thermal.view.customViews.ThermalImageryView;
import com.welsafen.softwaresolutions.thermal.view.customViews.magnifiers.MagnifierLength;
import com.welsafen.softwaresolutions.thermal.view.customViews.magnifiers.MagnifierView;
import com.welsafen.softwaresolutions.thermal.view.customViews.magnifiers.ThermalImageryMagnifierView;
import com.welsafen.softwaresolutions.thermal.view.fragments.ChooseColorPaletteFragment;
import com.welsafen.softwaresolutions.thermal.view.fragments.LineDetailsFragment;
import com.welsafen.softwaresolutions.thermal.view.measurementInputKeyboard.KeyboardModel;
import com.welsafen.softwaresolutions.thermal.view.measurementLabel.MeasurementLabel;
import com.welsafen.softwaresolutions.thermal.viewmodel.PhotoOverlayViewModel;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchViewModel;
import com.welsafen.softwaresolutions.thermal.viewmodel.ThermalImageryViewModel;

public interface SketchGraph {
    void inject(AppLifecycleTracker tracker);

    void inject(NotificationController controller);

    void inject(SampleDatabaseDAL sampleDatabaseDAL);

    void inject(LDMManager ldmManager);

    void inject(MeterSessionHandler meterSessionHandler);

    void inject(ShareManager shareManager);

    void inject(ThermalShareManager thermalShareManager);


    void inject(GenerateSampleThermalProjectTask generateSampleThermalProjectTask);

    void inject(ShareContentTask shareContentTask);

    void inject(ShareThermalContentTask shareThermalContentTask);

    void inject(TransferFilesTask transferFilesTask);


    /**
     * An activity that injects itself must pass its own concrete type, because a call through a
     * base-class reference matches no overload here unless that base type is also listed, and it
     * then fails to compile.
     */
    void inject(ChooseSketchbookActivity chooseSketchbookActivity);

    void inject(CreateSketchActivity createSketchActivity);

    void inject(CreateSketchBookActivity createSketchBookActivity);

    void inject(HowToActivity howToActivity);

    void inject(PhotoCaptureActivity3D photoCaptureActivity3D);

    void inject(PhotoOverlayActivity photoOverlayActivity);

    void inject(ProjectDetailsActivity projectDetailsActivity);

    void inject(ProjectsActivity projectsActivity);

    void inject(SketchActivity sketchActivity);

    void inject(ThermalImageryActivity thermalImageryActivity);

    void inject(ThermalImageryImportActivity thermalImageryImportActivity);

    void inject(ThermalSettingsActivity thermalSettingsActivity);


    /**
     * Adapter and custom view overloads follow the same rule, where the argument's compile-time
     * type selects the method.
     */
    void inject(ImportMultiChoiceAdapter importMultiChoiceAdapter);

    void inject(MultiChoiceAdapter multiChoiceAdapter);

    void inject(SketchbooksAdapter sketchbooksAdapter);


    void inject(PhotoOverlayView photoOverlayView);

    void inject(SketchView sketchView);

    void inject(ThermalImageryView thermalImageryView);


    /**
     * Each magnifier type has its own overload, so each one gets only the members Dagger sees on
     * that exact type.
     */
    void inject(MagnifierLength magnifierLength);

    void inject(MagnifierView magnifierView);

    void inject(ThermalImageryMagnifierView thermalImageryMagnifierView);

    void inject(ChooseColorPaletteFragment chooseColorPaletteFragment);

    void inject(LineDetailsFragment lineDetailsFragment);


    void inject(KeyboardModel keyboardModel);

    /**
     * Takes the nested Builder type of MeasurementLabel, so the builder instance receives the
     * injected members, not any label it later builds.
     */
    void inject(MeasurementLabel.Builder builder);

    /**
     * Like every method here, these inject an object that already exists and never construct one,
     * so whatever creates the view model must call them itself.
     */
    void inject(PhotoOverlayViewModel photoOverlayViewModel);

    void inject(SketchViewModel sketchViewModel);

    void inject(ThermalImageryViewModel thermalImageryViewModel);
}
