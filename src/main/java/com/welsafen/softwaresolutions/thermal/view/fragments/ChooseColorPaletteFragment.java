/*
 * Shows the available color palettes as a grid of tiles, each with a name and a thumbnail, and
 * reports selection and loading to a Listener. updatePaletteFor starts one stream from the view
 * model. Each emitted palette list is first bound to the grid, and the grid is rebuilt when the
 * tile count differs. The list is then split into single items whose thumbnails are fetched one at
 * a time, and each result rebinds only its own tile. The view must already be created before
 * updatePaletteFor is called, because every refresh goes through gridPalettes.
 */
package com.welsafen.softwaresolutions.thermal.view.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.gridlayout.widget.GridLayout;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.analytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.viewmodel.ChooseColorPaletteItemViewModel;
import com.welsafen.softwaresolutions.thermal.viewmodel.ChooseColorPaletteViewModel;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

public class ChooseColorPaletteFragment extends Fragment {

    @Inject
    ChooseColorPaletteViewModel viewModel;

    @Inject
    AnalyticsLogger analyticsLogger;

    /**
     * Set in onViewCreated, so it is null until the view exists; every refresh path reads it.
     */
    GridLayout gridPalettes;


    /**
     * Points to the parent fragment or host from onAttach until onDetach clears it, so callbacks
     * must check it for null.
     */
    Listener listener;
    /**
     * Holds the single live palette stream; updatePaletteFor only starts a new one when this is
     * null or disposed.
     */
    private Disposable palettesSubscription;

    /**
     * Created with no looper argument, so it posts to the thread that constructed the fragment.
     */
    Handler handler = new Handler();

    /**
     * Writes the name, thumbnail and selected state of one model into a tile view. It is used both
     * when tiles are first built and when they are refreshed in place.
     */
    void bindPaletteItem(final ChooseColorPaletteItemViewModel model, View paletteItem) {
        TextView txtPaletteName = paletteItem.findViewById(R.id.txt_palette_name);
        ImageView imgThumbnail = paletteItem.findViewById(R.id.img_thumbnail);
        txtPaletteName.setText(model.getPaletteName());
        if (null != model.getThumbnailForPalettePath()) {
            Picasso.with(getContext())
                    .load(Uri.fromFile(new File(model.getThumbnailForPalettePath())))
                    .into(imgThumbnail);
        } else {
            // Clearing the image keeps a rebound tile from showing a previous palette's thumbnail.
            imgThumbnail.setImageBitmap(null);
        }

        // Selected state lets state-based drawables in the tile layout mark the chosen palette;
        // the name is also dimmed to half opacity when not selected.
        paletteItem.setSelected(model.isSelected());

        if (model.isSelected()) {
            txtPaletteName.setAlpha(1f);
        } else {
            txtPaletteName.setAlpha(.5f);
        }
    }

    /**
     * Rebinds tile i to item i when the counts match, which relies on the grid and the list
     * sharing one order. For example, 12 tiles and 12 items are rebound in place, while 0 tiles on
     * first load trigger a full rebuild.
     */
    void refreshPaletteViews(List<ChooseColorPaletteItemViewModel> allItems) {
        if (gridPalettes.getChildCount() == allItems.size()) {
            for (int i = 0; i < gridPalettes.getChildCount(); i++) {
                bindPaletteItem(allItems.get(i), gridPalettes.getChildAt(i));
            }
        } else {
            // Item count changed: rebuild the whole grid
            gridPalettes.post(new PopulateGridRunnable(this, allItems));
        }
    }

    /**
     * Posting to the grid queues this after any rebuild posted earlier, so the tile it looks up
     * already exists.
     */
    void refreshItemView(ChooseColorPaletteItemViewModel paletteItemViewModel) {
        Log.e("Requested position", "updateItem: " + viewModel.getChooseColorPaletteItemViewModels().indexOf(paletteItemViewModel));


        gridPalettes.post(new UpdateItemViewRunnable(this, paletteItemViewModel));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment takes precedence over the host context; whichever is used must
        // implement Listener or the cast throws.
        Fragment parent = getParentFragment();
        if (null != parent) {
            listener = (Listener) parent;
        } else {
            listener = (Listener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // Injection runs first, so viewModel and analyticsLogger are set before any later
        // lifecycle callback uses them.
        WelsafenSketchApplication.component().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_choosecolorpalette, container, false);
    }

    @Override
    public void onDestroy() {
        if (null != palettesSubscription && !palettesSubscription.isDisposed()) {
            palettesSubscription.dispose();
            // Resetting to null lets a later updatePaletteFor call start a fresh stream.
            palettesSubscription = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Dropping the host here stops a late completion callback from reaching a detached host.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        gridPalettes = view.findViewById(R.id.grid_palettes);
    }

    public void updatePaletteFor(Sketch sketch) {
        // The sketch is always handed to the view model, even when a stream is already running and
        // no new one is started.
        viewModel.setThermalSketch(sketch);

        if (null == palettesSubscription || palettesSubscription.isDisposed()) {
            // Items are flattened in order, and concatMap waits for each thumbnail before the next
            // starts, so tiles fill in list order; the completion callback fires only after every
            // thumbnail has been emitted.
            palettesSubscription = viewModel
                    .getPalettes()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(items -> refreshPaletteViews(items))
                    .concatMapIterable((io.reactivex.functions.Function<List<ChooseColorPaletteItemViewModel>, Iterable<ChooseColorPaletteItemViewModel>>) ListIterableFunction.INSTANCE)
                    .concatMap(item -> viewModel.getThumbnailForPaletteItems(item).subscribeOn(Schedulers.io()))
                    .doOnNext(item -> handler.post(() -> refreshItemView(item)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(() -> {
                        if (null != listener) {
                            listener.onColorPaletteLoaded();
                        }
                    })
                    .subscribe();

        }
    }

    /**
     * Implemented by whichever parent fragment or host context onAttach finds.
     */
    public interface Listener {
        void onChooseColorPaletteItemViewModelClicked(String paletteName);

        void onColorPaletteLoaded();
    }
}
