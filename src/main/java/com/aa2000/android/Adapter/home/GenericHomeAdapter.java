/*
 * Builds the home screen as a vertical list of sections, one for each GenericListContainer. Each
 * section is drawn by a holder chosen from the container's ContentType. getItemViewType maps the
 * four horizontal content types to one shared view type, and maps every other known type to a view
 * type of its own. onCreateViewHolder then inflates the matching layout, or builds a map view in
 * code. onBindViewHolder casts the holder back using that same type and hands it the container at
 * its position. setItems only replaces the list, so the caller has to notify the adapter before
 * the change shows.
 */
package com.aa2000.android.Adapter.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.ContentType;
import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.GenericListContainer;
import com.aa2000.android.R;
import com.aa2000.android.holders.BannerHomeHolder;
import com.aa2000.android.holders.HeaderHomeHolder;
import com.aa2000.android.holders.HorizontalHomeHolder;
import com.aa2000.android.holders.MapsHomeHolder;
import com.aa2000.android.holders.TabbarHomeHolder;

import java.util.List;

public class GenericHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = GenericHomeAdapter.class.getName();


    /**
     * View type codes; getItemViewType, onCreateViewHolder and onBindViewHolder have to agree on
     * these values.
     */
    private final int TYPE_HORIZONTAL = 1;
    private final int TYPE_MAPS = 2;
    private final int TYPE_TABBAR = 3;
    private final int TYPE_HEADER = 4;
    private final int TYPE_BANNER = 5;

    private String title;
    protected Context context;
    protected FragmentManager fragmentManager;
    /**
     * May be null, and getItemCount then reports zero rows.
     */
    protected List<GenericListContainer> containers;
    MapViewListItemView mapViewListItemView;

    public GenericHomeAdapter(Context context, FragmentManager fragmentManager, List<GenericListContainer> containers, String title) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containers = containers;
        this.title = title;
    }

    public void setItems(List<GenericListContainer> containers) {
        // No notify call is made here, so the RecyclerView keeps showing old rows until the caller
        // refreshes it.
        this.containers = containers;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        switch (viewType) {
            case TYPE_HORIZONTAL:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_father_home_horizontal, parent, false);
                return new HorizontalHomeHolder(view);
            case TYPE_MAPS:
                Log.e(TAG, "Map -> onCreateViewHolder(TYPE_MAPS)");
                // The map section is built in code rather than inflated, and its MapView lifecycle
                // starts here with no saved state; the map itself arrives later through an
                // asynchronous callback.
                MapViewListItemView mapView = new MapViewListItemView(context);
                mapView.mapViewOnCreate(null);
                return new MapsHomeHolder(mapView);
            case TYPE_TABBAR:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_father_home_tabbar, parent, false);
                return new TabbarHomeHolder(context, fragmentManager, view);
            case TYPE_HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_father_home_header, parent, false);
                return new HeaderHomeHolder(context, view);
            case TYPE_BANNER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_father_home_banner, parent, false);
                return new BannerHomeHolder(context, view);
            // Any type outside 1 to 5 reaches this branch, including the 0 that getItemViewType
            // falls back to.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Switching on the holder's own type keeps each cast matched to the holder class created
        // for that type.
        switch (holder.getItemViewType()) {
            case TYPE_HORIZONTAL:
                Log.e(TAG, "onBind(TYPE_HORIZONTAL)");
                ((HorizontalHomeHolder) holder).onBind(context, containers.get(position));
                break;
            case TYPE_MAPS:
                Log.e(TAG, "Map -> onBind(TYPE_MAPS)");
                ((MapsHomeHolder) holder).mapViewListItemViewOnResume(containers.get(position));
                break;
            case TYPE_TABBAR:
                Log.e(TAG, "onBind(TYPE_TABBAR)");
                ((TabbarHomeHolder) holder).onBind(fragmentManager, containers.get(position));
                break;
            case TYPE_HEADER:
                Log.e(TAG, "onBind(TYPE_HEADER)");
                ((HeaderHomeHolder) holder).onBind(containers.get(position));
                break;
            case TYPE_BANNER:
                Log.e(TAG, "onBind(TYPE_BANNER)");
                ((BannerHomeHolder) holder).onBind(containers.get(position));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return containers != null ? containers.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // All four horizontal variants share one row type; which variant it is stays available
        // through the container passed at bind time.
        if (containers.get(position).getType().equals(ContentType.HORIZONTAL_PRONOCTICS) ||
                containers.get(position).getType().equals(ContentType.HORIZONTAL_BENEFIC) ||
                containers.get(position).getType().equals(ContentType.HORIZONTAL_DIRECT_ACCESS) ||
                containers.get(position).getType().equals(ContentType.HORIZONTAL_FLIGHT)) {
            return TYPE_HORIZONTAL;
        }
        if (containers.get(position).getType().equals(ContentType.MAPS)) {
            return TYPE_MAPS;
        } else if (containers.get(position).getType().equals(ContentType.TAB_BAR)) {
            return TYPE_TABBAR;
        } else if (containers.get(position).getType().equals(ContentType.HEADER)) {
            return TYPE_HEADER;
        } else if (containers.get(position).getType().equals(ContentType.BANNER)) {
            return TYPE_BANNER;
        }
        // RecyclerView.Adapter returns 0 here, which matches no case in onCreateViewHolder.
        return super.getItemViewType(position);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        Log.e(TAG, "onViewAttachedToWindow");
    }

}
