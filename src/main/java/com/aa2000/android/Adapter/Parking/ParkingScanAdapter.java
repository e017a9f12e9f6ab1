/*
 * Delegate for the scan header row. It inflates the header layout, and on bind it wires the
 * parking_calculation view inside the bound holder so taps are forwarded to the listener given at
 * construction. The position is ignored and refresh does nothing.
 */
package com.aa2000.android.Adapter.Parking;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.aa2000.android.Interface.DelegateAdapter;
import com.aa2000.android.Interface.OnClickListener;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.R;

public class ParkingScanAdapter implements DelegateAdapter {
    private Context context;
    private RelativeLayout parking_calculation;
    Spanned texto;

    private OnClickListener onClickListener;


    public ParkingScanAdapter(Context context, OnClickListener onClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.parking_header, parent, false);
        // Kept from the last inflated view. Binding sets the click on the button found in the
        // holder passed in.
        parking_calculation = (RelativeLayout) v.findViewById(R.id.parking_calculation);
        return new ParkingScanHolder(v);
    }

    @Override
    public void onBindViewHolderDelegate(RecyclerView.ViewHolder holder, Integer position) {
        // Looked up on the bound holder's own view, so each holder gets a listener. Rebinding
        // replaces the previous listener instead of adding another.
        holder.itemView.findViewById(R.id.parking_calculation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes on the tapped view itself.
                onClickListener.onClick(v);
            }
        });
    }


    @Override
    public void refresh(Flight f) {

    }

    private class ParkingScanHolder extends RecyclerView.ViewHolder {
        public ParkingScanHolder(View v) {
            super(v);
        }
    }

}
