/*
 * Loads every sketchbook, newest first, once at construction and turns them into item view models
 * that flag the chosen one. setSelectedSketchbookId should be called before
 * buildSketchItemsViewModel, because the flag compares each id against that field, which defaults
 * to 0.
 */
package com.welsafen.softwaresolutions.thermal.viewmodel;

import android.content.Context;

import com.welsafen.softwaresolutions.thermal.dao.SketchBookDAL;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ChooseSketchbookViewModel {
    private List<SketchbookItemViewModel> sketchbookItemViewModels;
    private int selectedSketchbookId;
    private Context context;
    private List<SketchBook> sketchBooks;

    @Inject
    public ChooseSketchbookViewModel(Context context) {

        this.context = context;
        sketchbookItemViewModels = new ArrayList<SketchbookItemViewModel>();
        sketchBooks = SketchBookDAL.getInstance(this.context).getAllOrderedByDateCreatedDescending();
    }

    /**
     * Appends to the existing list without clearing it, so a second call adds every sketchbook
     * again.
     */
    public void buildSketchItemsViewModel() {

        for (SketchBook sketchbook :
                sketchBooks) {


            if(sketchbook.getId()==selectedSketchbookId) {
                sketchbookItemViewModels.add(new SketchbookItemViewModel(sketchbook.getId(), sketchbook.getTitle(),true));

            }
            else {
                sketchbookItemViewModels.add(new SketchbookItemViewModel(sketchbook.getId(), sketchbook.getTitle(),false));

            }
        }
    }
    public SketchBook getSkechBookById(int id) {
        for(SketchBook sketchBook:sketchBooks){
            if(sketchBook.getId()==id){
                return sketchBook;
            }
        }
        // Returns null when no loaded sketchbook has the id; the list loaded in the constructor is
        // never reloaded, so sketchbooks saved later are not found.
        return null;
    }
    public List<SketchbookItemViewModel> getSketchbookItemViewModelList() {
        return sketchbookItemViewModels;
    }

    public void setSelectedSketchbookId(int selectedSketchbookId) {
        this.selectedSketchbookId = selectedSketchbookId;
    }
}
