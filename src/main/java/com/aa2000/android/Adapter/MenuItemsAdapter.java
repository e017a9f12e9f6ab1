/*
 * Binds CustomMenuItem entries to menu rows made of a left line, an icon and a name. Each
 * ViewHolder records the left line's visibility and the name's enabled state as inflated. Every
 * bind restores those values and the normal icon, so a recycled row drops any pressed look from an
 * earlier item. A click shows the line, the pressed icon and an enabled name. It then calls the
 * item's own onClick before MenuItemClickListener.
 */
package com.aa2000.android.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aa2000.android.Interface.MenuItemClickListener;
import com.aa2000.android.Model.CustomMenuItem;
import com.aa2000.android.R;

import java.util.List;

/**
 * The static ViewHolder loads the typeface through its own item view's context.
 */
public class MenuItemsAdapter extends RecyclerView.Adapter<MenuItemsAdapter.ViewHolder> {
    private Context context;
    /**
     * Raw list; each element is cast to CustomMenuItem at bind time, so any other type throws
     * ClassCastException there.
     */
    private List items;
    private final MenuItemClickListener menuItemClickListener;

    public MenuItemsAdapter(Context context, List items, MenuItemClickListener menuItemClickListener) {
        this.items = items;
        this.context = context;
        this.menuItemClickListener = menuItemClickListener;
    }

    @Override
    public MenuItemsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.adapter_menu_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MenuItemsAdapter.ViewHolder holder, int position) {
        final CustomMenuItem item = (CustomMenuItem) items.get(position);
        holder.name.setText(item.getName());
        holder.imageView.setImageResource(item.getImage());
        // Resets to the inflated defaults captured in the holder, undoing the click changes made
        // while showing another item.
        holder.leftLine.setVisibility(holder.leftLineVisibility);
        holder.name.setEnabled(holder.nameEnabled);
        holder.mainLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    holder.leftLine.setVisibility(View.VISIBLE);
                    holder.imageView.setImageResource(item.getPressedImage());
                    holder.name.setEnabled(true);
                    // The item's own handler runs before the adapter-level listener, and both
                    // receive the row layout.
                    item.onClick(holder.mainLinear);
                    menuItemClickListener.onMenuItemClick(holder.mainLinear, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View leftLine;
        private ImageView imageView;
        private TextView name;
        private LinearLayout mainLinear;
        /**
         * Captured before any click alters these views, so they hold the layout's inflated state.
         */
        private final int leftLineVisibility;
        private final boolean nameEnabled;

        public ViewHolder(View itemView) {
            super(itemView);
            leftLine = itemView.findViewById(R.id.leftLine);
            imageView = (ImageView) itemView.findViewById(R.id.menuItemImage);
            name = (TextView) itemView.findViewById(R.id.menuItemName);
            mainLinear = (LinearLayout) itemView.findViewById(R.id.mainMenuItemLayout);
            leftLineVisibility = leftLine.getVisibility();
            nameEnabled = name.isEnabled();
            Context context = itemView.getContext();
            // Each new holder reads the font asset, whose path comes from a string resource.
            name.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.lite_font_path)));
        }
    }
}
