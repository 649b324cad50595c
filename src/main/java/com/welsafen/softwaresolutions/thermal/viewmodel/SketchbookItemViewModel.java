/*
 * Plain holder that pairs a sketchbook id and display name with a selected flag that can change.
 */
package com.welsafen.softwaresolutions.thermal.viewmodel;

public class SketchbookItemViewModel {

    private int id;
    private String sketchbookName;
    /**
     * The only field that can change after construction, through setIsSelected.
     */
    private boolean selected;

    public SketchbookItemViewModel(int id, String sketchbookName, boolean selected) {
        this.id = id;
        this.sketchbookName = sketchbookName;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getSketchbookName() {
        return sketchbookName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean isSelected) {
        selected = isSelected;
    }
}
