/*
 * Builds the palette choices for one sketch and keeps them in one shared list that the screen
 * reads. setThermalSketch must be called before subscribing to getPalettes or
 * getThumbnailForPaletteItems, because both callables read the sketch field when they run, not
 * when they are created. getPalettes refills the shared list, each thumbnail lookup fills one
 * item's path, and setSelected moves the single selected mark within that list.
 */
package com.welsafen.softwaresolutions.thermal.viewmodel;

import android.util.Log;

import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.managers.LocalThermalImagesManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ChooseColorPaletteViewModel {

    private static final String TAG = ChooseColorPaletteViewModel.class.getName();


    /**
     * The getter and getPalettes return this same list instance, so it is cleared and refilled in
     * place rather than replaced.
     */
    private List<ChooseColorPaletteItemViewModel> paletteItemViewModels;
    private final LocalThermalImagesManager thermalImagesManager;
    Sketch sketch;

    @Inject
    public ChooseColorPaletteViewModel(LocalThermalImagesManager thermalImagesManager) {
        this.thermalImagesManager = thermalImagesManager;
        paletteItemViewModels = new ArrayList<ChooseColorPaletteItemViewModel>();
    }

    public List<ChooseColorPaletteItemViewModel> getChooseColorPaletteItemViewModels() {
        return paletteItemViewModels;
    }

    public Observable<List<ChooseColorPaletteItemViewModel>> getPalettes() {
        return Observable.fromCallable(() -> {
            String[] palettes = sketch.getAvailablePalettes();

            List<ChooseColorPaletteItemViewModel> viewModels = new ArrayList<ChooseColorPaletteItemViewModel>(palettes.length);
            for(int i = 0; i < palettes.length; i++) {
                // An item is marked selected when its name equals the sketch's current palette; if
                // the selected palette is null, String.equals returns false and no item is marked.
                boolean selected = palettes[i].equals(sketch.getSelectedPalette());
                viewModels.add(new ChooseColorPaletteItemViewModel(palettes[i], null, selected));
            }

            paletteItemViewModels.clear();
            paletteItemViewModels.addAll(viewModels);

            return paletteItemViewModels;
        });
    }

    public Observable<ChooseColorPaletteItemViewModel> getThumbnailForPaletteItems(ChooseColorPaletteItemViewModel viewModel) {
        return Observable.fromCallable(() -> {
            String thumbnailFileName = sketch.getThumbnailForPalette(viewModel.getPaletteName());
            viewModel.setThumbnailForPalettePath(thumbnailFileName);
            return viewModel;
        }).doOnError(throwable -> Log.d(TAG, "getThumbnailForPaletteItems: error" + throwable.getMessage()));
    }

    public void setSelected(ChooseColorPaletteItemViewModel viewModel) {
        for(ChooseColorPaletteItemViewModel vm : paletteItemViewModels) {
            // Uses equals, which the item class does not override, so only the exact instance
            // passed in ends up selected and every other item is cleared.
            vm.setSelected(vm.equals(viewModel));
        }
    }

    public void setThermalSketch(Sketch sketch) {
        this.sketch = sketch;
    }
}
