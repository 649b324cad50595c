/*
 * Holds one entry of a palette chooser: the palette name, a thumbnail path that can be filled in
 * after construction through its setter, and a selection flag that the owning list toggles.
 */
package com.welsafen.softwaresolutions.thermal.viewmodel;

public class ChooseColorPaletteItemViewModel {

    private String paletteName;

    /**
     * ChooseColorPaletteViewModel creates items with null here and sets the path later, once a
     * thumbnail lookup finishes.
     */
    private String thumbnailForPalettePath;
    private boolean selected = false;

    public ChooseColorPaletteItemViewModel(String paletteName, String thumbnailForPalettePath, boolean selected) {
        this.paletteName = paletteName;
        this.thumbnailForPalettePath = thumbnailForPalettePath;
        this.selected = selected;
    }

    public String getPaletteName() {
        return paletteName;
    }

    public String getThumbnailForPalettePath() {
        return thumbnailForPalettePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setThumbnailForPalettePath(String thumbnailForPalettePath) {
        this.thumbnailForPalettePath = thumbnailForPalettePath;
    }
}
