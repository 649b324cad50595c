/*
 * Backs a horizontal picker with eight fixed opaque colors, building one square ColorView per
 * entry sized from btn_color_size. Each view carries its color int as its tag, so the single
 * shared click listener can read the tapped color from the view.
 */
package com.welsafen.softwaresolutions.thermal.view.adapters;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.view.customViews.ColorView;

import java.util.Arrays;
import java.util.List;

public class HorizontalColorPickerAdapter extends BaseAdapter {


    View.OnClickListener clickListener;
    /**
     * Order matters: positions and item ids map directly onto this list, and every entry has full
     * alpha.
     */
    List<Integer> colors = Arrays.asList(Color.argb(255, 192, 26, 50),
            Color.argb(255, 224, 146, 47),
            Color.argb(255, 251, 241, 56),
            Color.argb(255, 111, 179, 83),
            Color.argb(255, 97, 172, 236),
            Color.argb(255, 202, 0, 136),
            Color.argb(255, 246, 247, 248),
            Color.argb(255, 00, 00, 00)

    );

    public HorizontalColorPickerAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View cv = convertView; // recycle them + create new ones when used
        ColorView colorView;

        if (cv == null) {
            colorView = new ColorView(parent.getContext());
            int width = (int) parent.getContext().getResources().getDimension(R.dimen.btn_color_size);
            int height = (int) parent.getContext().getResources().getDimension(R.dimen.btn_color_size);
            colorView.setLayoutParams(new AbsListView.LayoutParams(width, height));
            // The listener is attached only to newly built views; recycled ones already carry it.
            colorView.setOnClickListener(clickListener);
        } else {
            // The cast assumes any convertView came from this adapter and is therefore a
            // ColorView.
            colorView = (ColorView) cv; // recycle it
        }

        int color = colors.get(position);
        colorView.setColor(color, false);
        // The tag is rewritten on every bind so a recycled view reports its new color rather than
        // the old one.
        colorView.setTag(color);


        return colorView;
    }
}
