/*
 * Wraps a MapViewListItemView as a list row and forwards the host screen's lifecycle calls to it:
 * create, resume, pause, destroy, low memory and save state. Each call is guarded against a null
 * view. Resume also binds data. The title is always set, but coordinates are drawn only when the
 * container reports internet and its first item has line options. In every other case the view is
 * just told the internet state.
 */
package com.aa2000.android.holders;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.aa2000.android.Adapter.home.MapViewListItemView;
import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.GenericListContainer;
import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.GenericListItem;

public class MapsHomeHolder extends RecyclerView.ViewHolder{

    private MapViewListItemView mMapViewListItemView;
    private final String TAG = MapsHomeHolder.class.getName();

    public MapsHomeHolder(MapViewListItemView itemView) {
        super(itemView);
        mMapViewListItemView = itemView;
    }


    public void mapViewListItemViewOnResume(GenericListContainer container) {
        Log.e(TAG, "mapViewListItemViewOnResume() -> Internet is "+ container.isHasInternt());
        if (mMapViewListItemView != null) {
            Log.e(TAG, "mapViewListItemViewOnResume() -> (mMapViewListItemView != null)" );
            mMapViewListItemView.mapTitle(container.getTitle());
            // The checks run in this order so that getItems().get(0) is reached only on a
            // non-null, non-empty list. The map view is resumed before coordinates are set on it.
            if (container.isHasInternt() && container.getItems() != null && container.getItems().size() > 0 && ((GenericListItem) container.getItems().get(0)).getLineOptions() != null) {
                Log.e(TAG, "mapViewListItemViewOnResume() -> (container.isHasInternt())");
                mMapViewListItemView.mapViewOnResume();
                mMapViewListItemView.setCoordenates(container);
            } else {
                Log.e(TAG, "mapViewListItemViewOnResume() -> (ELSE)");
                // Also reached when internet is present but there are no items or no line options,
                // in which case true is passed.
                mMapViewListItemView.setHastInternet(container.isHasInternt());
            }
        }
    }

    public void mapViewListItemViewOnCreate(Bundle savedInstanceState) {
        if (mMapViewListItemView != null) {
            mMapViewListItemView.mapViewOnCreate(savedInstanceState);
        }
    }

    public void mapViewListItemViewOnPause() {
        if (mMapViewListItemView != null) {
            mMapViewListItemView.mapViewOnPause();
        }
    }

    public void mapViewListItemViewOnDestroy() {
        if (mMapViewListItemView != null) {
            mMapViewListItemView.mapViewOnDestroy();
        }
    }

    public void mapViewListItemViewOnLowMemory() {
        if (mMapViewListItemView != null) {
            mMapViewListItemView.mapViewOnLowMemory();
        }
    }

    public void mapViewListItemViewOnSaveInstanceState(Bundle outState) {
        if (mMapViewListItemView != null) {
            mMapViewListItemView.mapViewOnSaveInstanceState(outState);
        }
    }


}
