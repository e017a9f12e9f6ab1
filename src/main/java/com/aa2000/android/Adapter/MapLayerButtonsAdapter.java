/*
 * Builds one CheckBox per MapLayerItem, using the item's text resource and a top drawable. Enabled
 * boxes report their layer name and checked state to OnLayerMapCheckListener on each click, while
 * disabled boxes ignore input. The item list and an application context are kept in static fields
 * because the static ViewHolder reads them to set each box's width. As a result, every constructor
 * call replaces the list and context that all holders use.
 */
package com.aa2000.android.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aa2000.android.Interface.OnLayerMapCheckListener;
import com.aa2000.android.Model.MapLayerItem;
import com.aa2000.android.R;

import java.util.List;

import np.CheckBox;

public class MapLayerButtonsAdapter extends RecyclerView.Adapter<MapLayerButtonsAdapter.ViewHolder>{
    /**
     * Static, so the most recently constructed adapter decides the list that every holder measures
     * against.
     */
    private static List<MapLayerItem> mapLayerItemList;
    private static Context context;
    private OnLayerMapCheckListener onLayerMapCheckListener;
    private List<String> layerList;

    public MapLayerButtonsAdapter(final List<MapLayerItem> mapLayerItemList, Context context, OnLayerMapCheckListener onLayerMapCheckListener) {
        this.mapLayerItemList = mapLayerItemList;
        // Stores the application context, so the static field holds no reference to the context
        // passed in.
        this.context = context.getApplicationContext();
        this.onLayerMapCheckListener = onLayerMapCheckListener;
    }

    @Override
    public MapLayerButtonsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layerButtonView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.adapter_map_layer_buttons, parent, false);
        return new MapLayerButtonsAdapter.ViewHolder(layerButtonView);
    }

    @Override
    public void onBindViewHolder(final MapLayerButtonsAdapter.ViewHolder holder, final int position) {

        // The item's top drawable is set with its intrinsic bounds, and no other side gets an
        // image.
        holder.layerBox.setText(mapLayerItemList.get(position).getButtonTextResource());
        holder.layerBox.setCompoundDrawablesWithIntrinsicBounds(0, mapLayerItemList.get(position).getButtonResource(), 0, 0);
        if(mapLayerItemList.get(position).isEnable()){
            holder.layerBox.setEnabled(true);
            // Drops the listener left by an earlier binding of this recycled box before attaching
            // one for the current position.
            holder.layerBox.setOnClickListener(null);
            holder.layerBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layer name comes from the list entry at the position captured at bind
                    // time, paired with the box's checked state when clicked.
                    onLayerMapCheckListener.onChecked(mapLayerItemList.get(position).getLayerName(), holder.layerBox.isChecked());
                }
            });
        } else {
            holder.layerBox.setEnabled(false);
        }
    }

    @Override
    public int getItemCount() {
        return mapLayerItemList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private CheckBox layerBox;

        public ViewHolder(View itemView) {
            super(itemView);
            // The inflated root view is itself the CheckBox.
            layerBox = (CheckBox) itemView;
            // With more than three items the boxes split the screen width evenly in integer
            // pixels: 1080px and 7 items gives 154px each.
            if(mapLayerItemList.size() > 3){
                ViewGroup.LayoutParams params =
                        new ViewGroup.LayoutParams((int) (context.getResources().getDisplayMetrics().widthPixels / mapLayerItemList.size()), ViewGroup.LayoutParams.MATCH_PARENT);
                layerBox.setLayoutParams(params);
            } else {
                // With three or fewer items each box takes 22% of the screen width: 1080 * 0.22 =
                // 237.6, truncated to 237px.
                ViewGroup.LayoutParams params =
                        new ViewGroup.LayoutParams((int) (context.getResources().getDisplayMetrics().widthPixels * 0.22), ViewGroup.LayoutParams.MATCH_PARENT);
                layerBox.setLayoutParams(params);
            }
        }
    }
}
