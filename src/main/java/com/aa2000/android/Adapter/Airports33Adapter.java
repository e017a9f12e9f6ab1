/*
 * RecyclerView adapter listing airport contact entries, each with province, city, address, postal
 * code, phone and a call button. The list is supplied through setAirports33List after
 * construction. A tap on the call button reports the row position to the CallButtonListener, which
 * carries out the call itself.
 */
package com.aa2000.android.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aa2000.android.Interface.CallButtonListener;
import com.aa2000.android.Model.Airports33;
import com.aa2000.android.R;

import java.util.List;

public class Airports33Adapter extends RecyclerView.Adapter<Airports33Adapter.Airports33ApdaterViewHolder> {
    private List<Airports33> airports33List;
    protected Context context;
    protected CallButtonListener callButtonListener;

    public Airports33Adapter(Context context, CallButtonListener callButtonListener){
        this.context = context;
        this.callButtonListener = callButtonListener;
    }

    @Override
    public Airports33ApdaterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_33_aiports, parent, false);
        return (new Airports33ApdaterViewHolder(v));
    }

    /**
     * Must be called before the RecyclerView asks for items, because getItemCount and binding read
     * the list without a null check. It does not notify the adapter, so replacing the list on a
     * displayed adapter needs a separate notify call.
     */
    public void setAirports33List(List<Airports33> airports33List){
        this.airports33List = airports33List;
    }

    @Override
    public void onBindViewHolder(final Airports33ApdaterViewHolder holder, final int position) {
        holder.getProvincia().setText(airports33List.get(position).getProvincia());
        // The city is shown in upper case. The address is parsed as HTML, so its tags are rendered
        // rather than shown as text.
        holder.getCity().setText(airports33List.get(position).getCiudad().toUpperCase());
        holder.airportDirection.setText(Html.fromHtml(airports33List.get(position).getDireccion()));
        holder.cpAirport.setText(airports33List.get(position).getCp());
        holder.phoneAirport.setText(airports33List.get(position).getTelefono());

        holder.getBtnCall().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time; the listener looks up the entry
                // itself.
                callButtonListener.callListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return airports33List.size();
    }

    /**
     * Holds one row's views, looked up once per inflated row. Some fields have getters; the
     * adapter reads the rest directly.
     */
    public class Airports33ApdaterViewHolder extends RecyclerView.ViewHolder {
        private ImageView btnCall;
        private TextView provincia;
        private TextView city;
        private TextView airportDirection;
        private TextView cpAirport;
        private TextView phoneAirport;

        public ImageView getBtnCall() {
            return btnCall;
        }

        public TextView getProvincia() {
            return provincia;
        }

        public TextView getCity(){
            return city;
        }

        public TextView getPhoneAirport() {
            return phoneAirport;
        }

        public Airports33ApdaterViewHolder(View itemView) {
            super(itemView);
            btnCall = (ImageView) itemView.findViewById(R.id.btnCall);
            provincia = (TextView) itemView.findViewById(R.id.provincia);
            city = (TextView) itemView.findViewById(R.id.city);
            airportDirection = (TextView) itemView.findViewById(R.id.airportDirection);
            cpAirport = (TextView) itemView.findViewById(R.id.cpAirport);
            phoneAirport = (TextView) itemView.findViewById(R.id.phoneAirport);
        }
    }


}
