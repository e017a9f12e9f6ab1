/*
 * Builds the parking screen as a RecyclerView in which each row is served by its own delegate. The
 * constructor adds them in order: top photo, an optional scan button, an optional HTML
 * description, and the rates block. Each position is its own view type, so the delegate at index i
 * both creates and binds row i. The delegate list is fixed after construction, and
 * setShouldShowScanButton only changes the flag without adding or removing the scan row.
 */
package com.aa2000.android.Adapter.Parking;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.ViewGroup;

import com.aa2000.android.Adapter.RecyclerTopPhotoAdapter;
import com.aa2000.android.Interface.DelegateAdapter;
import com.aa2000.android.Interface.OnClickListener;
import com.aa2000.android.Model.Parking;
import com.aa2000.android.R;

import java.util.ArrayList;
import java.util.List;

public class ParkingGeneralAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<DelegateAdapter> adapters;
    private Boolean shouldShowScanButton;
    private final static int PARKING_DETAILS = 0;
    private final static int PARKING_SCAN = 1;
    private final static int PARKING_RATES = 2;
    private List<Parking> parking;
    Spanned descriptionText;


    public ParkingGeneralAdapter(Context context, List<Parking> parking, Boolean shouldShowScanButton, OnClickListener onClickListener) {
        this.context = context;
        adapters = new ArrayList<>();
        this.shouldShowScanButton = shouldShowScanButton;

        // With a null context no delegates are added and parking stays null, so the adapter
        // reports zero items.
        if (context == null)
            return;
        this.parking = parking;
        adapters.add(new RecyclerTopPhotoAdapter(context, context.getResources().getDrawable(R.drawable.home_parking_parallax)));
        if (this.shouldShowScanButton)
            adapters.add(new ParkingScanAdapter(context, onClickListener));

        // Only the first parking's HTML is used, so the list must not be empty or get(0) throws.
        // The description row is added only if the parsed HTML yields at least one character.
        Spanned spanned = Html.fromHtml(parking.get(0).getEstacionamiento());
        if (spanned.length() > 0)
            adapters.add(new ParkingDetailsAdapter(context, spanned));

        adapters.add(new ParkingRatesAdapter(context, parking));
    }

    @SuppressWarnings("unchecked")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because viewType equals position, this picks the delegate that owns that row.
        return adapters.get(viewType).onCreateViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapters.get(position).onBindViewHolderDelegate(holder, position);
    }

    @Override
    public int getItemCount() {
        return adapters.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Giving each row a unique type keeps the RecyclerView from handing a holder made by one
        // delegate to another delegate.
        return position;
    }

    public void activateScanAvailable() {

    }

    public Boolean getShouldShowScanButton() {
        return shouldShowScanButton;
    }

    public void setShouldShowScanButton(Boolean shouldShowScanButton) {
        this.shouldShowScanButton = shouldShowScanButton;
    }
}
