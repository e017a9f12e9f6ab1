/*
 * Delegate that shows one block of preformatted parking text. It inflates the details layout, and
 * on bind it puts the Spanned given at construction into that layout's TextView. The position is
 * ignored and refresh does nothing, so the shown text changes only when a new instance is built.
 */
package com.aa2000.android.Adapter.Parking;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aa2000.android.Interface.DelegateAdapter;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.R;

public class ParkingDetailsAdapter implements DelegateAdapter {
    private Context context;
    Spanned texto;

    public ParkingDetailsAdapter(Context context,Spanned texto) {
        this.context = context;
        this.texto = texto;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.parking_details, parent, false);

        return new ParkingDetailsHolder(v);
    }

    @Override
    public void onBindViewHolderDelegate(RecyclerView.ViewHolder holder, Integer position) {
        // The cast assumes the holder came from this delegate's onCreateViewHolder. The parent
        // adapter guarantees this by using each row's position as its view type.
        ParkingDetailsHolder parkingDetailsHolder = (ParkingDetailsHolder) holder;
        parkingDetailsHolder.parkingText.setText(texto);
    }

    @Override
    public void refresh(Flight f) {}

    private class ParkingDetailsHolder extends RecyclerView.ViewHolder {
        private TextView parkingText;


        public ParkingDetailsHolder(View v) {
            super(v);
            parkingText = (TextView) v.findViewById(R.id.parking_details_text);

        }
    }
}
