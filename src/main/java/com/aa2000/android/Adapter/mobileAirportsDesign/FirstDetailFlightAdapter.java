/*
 * Builds and styles the flight header row for DetailFlightAdapter. onCreateViewHolder inflates
 * flight_detail_view and looks up its text views once per holder. onBindViewHolderDelegate only
 * applies fonts to those views and takes no text from the stored flight. The holder also makes its
 * status strip at least as tall as the card once the first layout pass has measured it.
 */
package com.aa2000.android.Adapter.mobileAirportsDesign;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.aa2000.android.Interface.DelegateAdapter;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.R;

public class FirstDetailFlightAdapter implements DelegateAdapter{
    private Flight flight;

    /**
     * Needed for the asset manager and the resources when the fonts are loaded at bind time.
     */
    private Context context;

    public FirstDetailFlightAdapter(Flight flight, Context context){
        this.flight = flight;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.flight_detail_view, parent, false);
        return new FirstViewHolder(view);
    }

    @Override
    public void onBindViewHolderDelegate(RecyclerView.ViewHolder holder, Integer position) {
        // Three typefaces are loaded from asset paths held in string resources: the regular face
        // for the flight number, the light face for titles and the medium face for values. They
        // are created again on every bind.
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_path));
        Typeface myTypefaceLite = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.lite_font_path));
        Typeface fontMedium = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_medium_path));

        // The cast holds only if the holder came from this delegate's onCreateViewHolder; a holder
        // of any other type throws ClassCastException.
        FirstViewHolder firstViewHolder = (FirstViewHolder)holder;

        firstViewHolder.flightNumber.setTypeface(myTypeface);
        firstViewHolder.toTitle.setTypeface(myTypefaceLite);
        firstViewHolder.fromTitle.setTypeface(myTypefaceLite);
        firstViewHolder.fromLong.setTypeface(fontMedium);
        firstViewHolder.toLong.setTypeface(fontMedium);
        firstViewHolder.terminalToTitle.setTypeface(myTypefaceLite);
        firstViewHolder.terminalFromTitle.setTypeface(myTypefaceLite);
        firstViewHolder.gateFromTitle.setTypeface(myTypefaceLite);
        firstViewHolder.gateDetail.setTypeface(fontMedium);
        firstViewHolder.terminalFromDetail.setTypeface(fontMedium);
        firstViewHolder.terminalToDetail.setTypeface(fontMedium);
    }

    /**
     * The body is empty, so a new flight passed here changes nothing in the row.
     */
    @Override
    public void refresh(Flight data) {

    }

    /**
     * Every lookup assumes flight_detail_view defines these ids. A missing id leaves its field
     * null; that fails at bind time for a text view, or already in this constructor for cardView.
     */
    private class FirstViewHolder extends RecyclerView.ViewHolder{
        TextView flightNumber;
        TextView fromTitle;
        TextView toTitle;
        TextView toLong;
        TextView fromLong;
        TextView terminalFromTitle;
        TextView terminalToTitle;
        TextView gateFromTitle;
        TextView gateDetail;
        TextView terminalFromDetail;
        TextView terminalToDetail;
        CardView cardView;
        View statusLine;

        public FirstViewHolder(View itemView) {
            super(itemView);
            flightNumber = (TextView) itemView.findViewById(R.id.flightNumber);
            fromTitle = (TextView) itemView.findViewById(R.id.flightFromTitle);
            toTitle = (TextView) itemView.findViewById(R.id.flightToTitle);
            fromLong = (TextView) itemView.findViewById(R.id.flightFromLong);
            toLong = (TextView) itemView.findViewById(R.id.flightToLong);
            terminalFromTitle = (TextView) itemView.findViewById(R.id.flightTerminalFromTitle);
            terminalToTitle = (TextView) itemView.findViewById(R.id.flightTerminalToTitle);
            gateFromTitle = (TextView) itemView.findViewById(R.id.flightGateTitle);
            gateDetail = (TextView) itemView.findViewById(R.id.flightGateDail);
            terminalFromDetail = (TextView) itemView.findViewById(R.id.flightTerminalFromDetail);
            terminalToDetail = (TextView) itemView.findViewById(R.id.flightTerminalToDetail);
            cardView = (CardView)itemView.findViewById(R.id.card_view);
            statusLine = itemView.findViewById(R.id.status_line);


            // The card's height is known only after layout. So the listener waits for the first
            // global layout and copies that height to the status line as its minimum. It then
            // removes itself, so later layouts do not repeat the work.
            cardView.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    statusLine.setMinimumHeight(cardView.getHeight());
                    statusLine.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

        }
    }
}
