/*
 * Shows a list of useful phone entries in a RecyclerView, reusing the base adapter's view holder
 * and call listener but inflating its own row layout. The list must be given through setPhonesList
 * before the RecyclerView asks for the count or binds rows. Each entry is read as a UsefulPhones,
 * and tapping a row's call button passes that row's position to the shared listener.
 */
package com.aa2000.android.Adapter.InformacionUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aa2000.android.Adapter.Airports33Adapter;
import com.aa2000.android.Interface.CallButtonListener;
import com.aa2000.android.Model.GlubitsResponse;
import com.aa2000.android.Model.UsefulPhones;
import com.aa2000.android.R;

import java.util.List;

public class UsefulPhonesAdapter extends Airports33Adapter {
    private List<GlubitsResponse> phonesList;

    public void setPhonesList(List<GlubitsResponse> phonesList) {
        this.phonesList = phonesList;
    }

    public UsefulPhonesAdapter(Context context, CallButtonListener listener) {
        super(context, listener);
    }

    @Override
    public Airports33ApdaterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_usefulphones_layout, parent, false);
        return new Airports33ApdaterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(Airports33ApdaterViewHolder holder, final int position) {
        // Every element must be a UsefulPhones even though the list is typed as GlubitsResponse,
        // or this cast throws ClassCastException.
        UsefulPhones phone = (UsefulPhones) phonesList.get(position);
        holder.getCity().setText(phone.getName());
        holder.getPhoneAirport().setText(phone.getPhone());
        holder.getBtnCall().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured when the row is bound, so the listener receives the
                // index the row had at that bind.
                callButtonListener.callListener(position);
            }
        });
    }

    @Override public int getItemCount() {
        // Throws NullPointerException if setPhonesList has not been called yet.
        return phonesList.size();
    }
}
