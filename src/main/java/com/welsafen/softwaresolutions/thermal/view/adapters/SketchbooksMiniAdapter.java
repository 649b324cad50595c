/*
 * ArrayAdapter that shows SketchbookItemViewModel rows, each with the sketch book name and a
 * marker image visible only for a selected item. getView reuses a recycled row when one is given,
 * taking its cached holder from the view tag. Otherwise it inflates item_sketchbook and stores a
 * new holder in the tag. Rows are read from the same list that was handed to the superclass.
 */
package com.welsafen.softwaresolutions.thermal.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchbookItemViewModel;

import java.util.List;

public class SketchbooksMiniAdapter extends ArrayAdapter<SketchbookItemViewModel> {

    private List<SketchbookItemViewModel> sketchbooks;
    private Context context;

    public SketchbooksMiniAdapter(Context context, List<SketchbookItemViewModel> itemsModelsList) {
        // The -1 layout id is not used by getView, because this class overrides getView and
        // inflates its own layout.
        super(context, -1, itemsModelsList);
        this.context = context;
        this.sketchbooks = itemsModelsList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SketchbookViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_sketchbook, parent, false);
            viewHolder = new SketchbookViewHolder();
            viewHolder.mSketchbookName = convertView.findViewById(R.id.txt_sketchbook_name);
            viewHolder.mSelected = convertView.findViewById(R.id.img_sketchbook_selected);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SketchbookViewHolder) convertView.getTag();
        }

        // The name and the marker are both set on every call because a recycled row still shows
        // the previous item's values.
        viewHolder.mSketchbookName.setText(sketchbooks.get(position).getSketchbookName());

        if (sketchbooks.get(position).isSelected())
            viewHolder.mSelected.setVisibility(View.VISIBLE);
        else
            viewHolder.mSelected.setVisibility(View.GONE);

        return convertView;
    }

    public class SketchbookViewHolder {
        public ImageView mSelected;
        public TextView mSketchbookName;
    }
}
