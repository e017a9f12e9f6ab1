/*
 * Delegate that fills the parking footer with rate tables. On bind it regroups the tariffs of the
 * given parkings by the tariff's parking name, running that grouping twice, and setTariffData then
 * inflates one titled block per group with one row per tariff. The footer view is kept from the
 * last onCreateViewHolder, so binding writes into that stored view rather than the holder passed
 * in, and must come after a create. Any exception while grouping or drawing is only printed.
 */
package com.aa2000.android.Adapter.Parking;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aa2000.android.Interface.DelegateAdapter;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.Model.Parking;
import com.aa2000.android.Model.Tariff;
import com.aa2000.android.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class ParkingRatesAdapter implements DelegateAdapter {
    private LinearLayout linearContainer;

    private Context context;
    List<Parking> rates;
    /**
     * Set by onCreateViewHolder. Until then it is null, and the NullPointerException from
     * setTariffData is caught in bind.
     */
    private View v;


    public ParkingRatesAdapter(Context context, List<Parking> rates) {
        this.context = context;
        this.rates = rates;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
         v = LayoutInflater.from(parent.getContext()).inflate(R.layout.parking_footer, parent, false);

        return new ParkingRatesHolder(v);
    }


    @Override
    public void onBindViewHolderDelegate(RecyclerView.ViewHolder holder, Integer position) {
        try {
            // The second pass regroups already grouped data into fresh copies with the same
            // grouping. For example, parkings A:[t1 named X, t2 named Y] and B:[t3 named X] become
            // [X:[t1,t3], Y:[t2]] after the first pass and stay that way after the second.
            setTariffData(parseEstacionamientoEntity(parseEstacionamientoEntity(rates)));
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    @Override
    public void refresh(Flight f) {}

    private class ParkingRatesHolder extends RecyclerView.ViewHolder {
        public ParkingRatesHolder(View v) {
            super(v);
        }
    }
    /**
     * Clears the container, then appends one block per parking.
     */
    public void setTariffData(List<Parking> list) {
        // Looked up in the stored footer view, not in the bound holder.
        linearContainer = (LinearLayout) v.findViewById(R.id.tariffLayout);
        linearContainer.removeAllViews();


        for (Parking work : list) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated with no parent, so the row is attached only by the addView call below.
            View v = vi.inflate(R.layout.terminal_tariff_row, null);
            TextView title = (TextView) v.findViewById(R.id.title);
            // Each group produced by parseEstacionamientoEntity holds at least one tariff, so
            // get(0) has an element for grouped input.
            title.setText(work.getTarifa().get(0).getEstacionamiento());
            LinearLayout container = (LinearLayout) v.findViewById(R.id.container);
            for (Tariff row : work.getTarifa()) {
                View iv = vi.inflate(R.layout.tariff_row, null);
                TextView vehicle = (TextView) iv.findViewById(R.id.vehicle);
                vehicle.setText(row.getVehiculo());
                TextView hour = (TextView) iv.findViewById(R.id.hour);
                // The "$" is prepended to the raw value as is, with no number formatting.
                hour.setText("$" + row.getValorUnaHora());
                TextView stay = (TextView) iv.findViewById(R.id.stay);
                stay.setText("$" + row.getValorEstadia());
                container.addView(iv);
            }
            linearContainer.addView(v);
        }
    }
    /**
     * Groups tariffs by their own estacionamiento name, keeping the order in which names first
     * appear. Each tariff is copied into a new Parking named after it. If a result entry already
     * has that name, the copy is appended to that entry; otherwise the new Parking is added.
     * Tariffs with a null name never match, so each one becomes its own entry.
     */
    public List<Parking>parseEstacionamientoEntity(List<Parking> list) throws JSONException, RuntimeException, Exception{

        List<Parking> lResult = new ArrayList<>();
        try{
            for (Parking parking : list) {
                for (Tariff tariff :  parking.getTarifa()){
                    Parking  newParking = new Parking();
                    Tariff  tariffCopy = new Tariff();
                    newParking.setEstacionamiento(tariff.getEstacionamiento());
                    tariffCopy.setEstacionamiento(tariff.getEstacionamiento());
                    tariffCopy.setValorEstadia(tariff.getValorEstadia());
                    tariffCopy.setValorUnaHora(tariff.getValorUnaHora());
                    tariffCopy.setVehiculo(tariff.getVehiculo());
                    // newParking is used only when no existing entry matches.
                    newParking.agregarTarifa(tariffCopy);



                    Parking oAux = new Parking();
                    boolean coincidencia = false;
                    int pos = 0;


                    // A name enters lResult only when it matched nothing, so non-null names are
                    // unique and at most one entry matches.
                    for (Parking p : lResult){
                        if (p.getEstacionamiento() != null && p.getEstacionamiento().equals(newParking.getEstacionamiento())){
                            pos = lResult.indexOf(p);
                            p.agregarTarifa(tariffCopy);
                            oAux = p;
                            coincidencia = true;
                        }
                    }

                    if (coincidencia){
                        // Writes back the same object that was already at that index, so the list
                        // keeps its size and order.
                        lResult.set(pos, oAux);
                    }else {
                        lResult.add(newParking);
                    }
                }



            }



        }catch (Exception ex){
            // Wraps any failure in a checked Exception, which onBindViewHolderDelegate catches.
            throw new Exception(ex);
        }

        return lResult;
    }
}
