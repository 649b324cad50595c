/*
 * Feeds a grid of card cells, each showing a sketch's basic thumbnail, which Picasso loads from a
 * file path. Cells are recycled through a ViewHolder kept in the view tag. When a position has no
 * sketch or no thumbnail, the cell's image is left untouched.
 */
package com.welsafen.softwaresolutions.thermal.view.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class CardGridAdapter extends BaseAdapter {
    private Context context;
    private List<Sketch> sketches;
    private LayoutInflater inflater;

    public CardGridAdapter(Context context, List<Sketch> sketches) {
        this.sketches = sketches;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is fixed at five whatever the list size, so getView has to check the position
        // against the list before reading it.
        return 5;
    }

    @Override
    public Object getItem(int position) {
        return sketches.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        View v = convertView;

        if (v == null) {
            // The inflater is fetched only when a new cell must be built, then kept in the field.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.item_inside_landing_card, parent, false);
            holder.mImageView = v.findViewById(R.id.grid_item);
            holder.mImgOverlay = v.findViewById(R.id.grid_item_overlay);
            // Both images are made non-clickable so they do not consume touches meant for the cell
            // itself.
            holder.mImgOverlay.setClickable(false);
            holder.mImageView.setClickable(false);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        if (position < sketches.size() && sketches.get(position).getThumbnailBasic() != null) {
            Picasso.with(context).load(Uri.fromFile(new File(sketches.get(position).getThumbnailBasic()))).into(holder.mImageView);
        }

        return v;
    }

    public static class ViewHolder {
        public ImageView mImageView;
        public ImageView mImgOverlay;

    }
}
