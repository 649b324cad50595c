/*
 * Binds a list of product registration view models to RecyclerView cards. onCreateViewHolder
 * inflates the item layout, and the ViewHolder looks up its views once. onBindViewHolder then
 * styles each card by registration state and theme, and wires the action button to the
 * OnItemClicked callback given to the constructor. The adapter holds the caller's list reference,
 * so changes to that list show only after the adapter is notified.
 */
package com.welsafen.productregistrationmodule.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welsafen.productregistrationmodule.R;
import com.welsafen.productregistrationmodule.viewmodels.ProductRegistrationViewModel;

import java.util.List;

public class ProductRegistrationsAdapter extends RecyclerView.Adapter<ProductRegistrationsAdapter.ViewHolder> {

    private final OnItemClicked itemClickListener;
    private LayoutInflater layoutInflater;
    private List<ProductRegistrationViewModel> items;
    private Context context;
    /**
     * Fixed at construction; it selects the dark or light card drawables, and for registered items
     * also the label colour and button style.
     */
    private boolean isDarkTheme;

    public ProductRegistrationsAdapter(Context context, List<ProductRegistrationViewModel> items, boolean isDarkTheme, OnItemClicked itemClicked) {
        this.layoutInflater = LayoutInflater.from(context);
        this.items = items;
        this.isDarkTheme = isDarkTheme;
        this.context = context;
        this.itemClickListener = itemClicked;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Binding happens only when both the item and its product info exist; otherwise the holder
        // is returned as it was.
        final ProductRegistrationViewModel item = items.get(position);
        if (item != null && item.getProductInfo() != null) {
            // Unregistered cards get a red button, no check icon, centred bold white text and no
            // tap-here hint. Each property changed here is also set in the registered branch,
            // because holders are reused across positions.
            if (!item.isRegistered()) {
                holder.actionButton.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_red_button));
                holder.registeredIcon.setVisibility(View.GONE);

                if (item.getProductInfo() != null) {
                    // The model is upper-cased unconditionally, so a null model throws here. A
                    // null serial selects the one-argument string: model "x1" fills the prompt
                    // with "X1". Otherwise both model and serial are upper-cased and passed in.
                    String registerLabelText = item.getProductInfo().getSerialNumber() == null
                            ? String.format(context.getString(R.string.register_your_product_name), item.getProductInfo().getModel().toUpperCase())
                            : String.format(context.getString(R.string.register_your_product_name_serial_number), item.getProductInfo().getModel().toUpperCase(), item.getProductInfo().getSerialNumber().toUpperCase());
                    holder.registerLabel.setText(registerLabelText);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    holder.registerLabel.setLayoutParams(params);
                    // Bold is applied on top of the label's current typeface.
                    holder.registerLabel.setTypeface(holder.registerLabel.getTypeface(), Typeface.BOLD);
                }
                holder.registerLabel.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.tapHereLabel.setVisibility(View.GONE);

            } else {
                // In the light theme the button gets a flat white colour rather than a selector
                // drawable.
                if (isDarkTheme) {
                    holder.rootView.setBackground(ContextCompat.getDrawable(context, R.drawable.dark_related_apps_card_background));
                    holder.registerLabel.setTextColor(ContextCompat.getColor(context, R.color.white));
                    holder.actionButton.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_gray_button));
                } else {
                    holder.rootView.setBackground(ContextCompat.getDrawable(context, R.drawable.light_related_apps_card_background));
                    holder.registerLabel.setTextColor(ContextCompat.getColor(context, R.color.black));
                    holder.actionButton.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                }
                holder.registeredIcon.setVisibility(View.VISIBLE);
                if (item.getProductInfo() != null) {
                    // Unlike the unregistered prompt, model and serial keep their original case
                    // here.
                    String registerLabelText = item.getProductInfo().getSerialNumber() == null ?
                            String.format(context.getString(R.string.your_product_name_is_registered), item.getProductInfo().getModel()) :
                            String.format(context.getString(R.string.your_product_name_serial_number_is_registered), item.getProductInfo().getModel(), item.getProductInfo().getSerialNumber());
                    holder.registerLabel.setText(registerLabelText);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.START;
                    holder.registerLabel.setLayoutParams(params);
                    // A null typeface with NORMAL clears any bold style that an earlier
                    // unregistered binding of this holder applied.
                    holder.registerLabel.setTypeface(null, Typeface.NORMAL);
                }
                holder.tapHereLabel.setVisibility(View.VISIBLE);
            }
            // Sets the card background from the theme for every bound item, whichever branch ran
            // above.
            if (isDarkTheme) {
                holder.rootView.setBackground(ContextCompat.getDrawable(context, R.drawable.dark_related_apps_card_background));
            } else {
                holder.rootView.setBackground(ContextCompat.getDrawable(context, R.drawable.light_related_apps_card_background));
            }
            // The lambda captures this position's item, and each binding replaces the listener. A
            // null callback makes clicks do nothing.
            holder.actionButton.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onClick(item);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        View view = layoutInflater.inflate(R.layout.product_registration_item, parent, false);
        return new ViewHolder(view);
    }

    public interface OnItemClicked {
        void onClick(ProductRegistrationViewModel product);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout actionButton;
        ImageView registeredIcon;
        TextView registerLabel;
        TextView tapHereLabel;
        RelativeLayout rootView;

        /**
         * Looks up the card's views once per holder so that binding does not repeat findViewById
         * calls.
         */
        ViewHolder(View itemView) {
            super(itemView);
            actionButton = itemView.findViewById(R.id.action_bttn);
            registeredIcon = itemView.findViewById(R.id.product_registered_icon);
            registerLabel = itemView.findViewById(R.id.register_btn_label);
            tapHereLabel = itemView.findViewById(R.id.tap_here_label);
            rootView = itemView.findViewById(R.id.root_view);
        }

    }
}
