package com.aa2000.android.Adapter.Parking;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aa2000.android.Model.CreditCard;
import com.aa2000.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ParkingCreditCardAdapter extends RecyclerView.Adapter<ParkingCreditCardAdapter.ParkingCreditCardHolder> {

    private List<CreditCard> tarjetas;
    //controla el click en cada tarjeta
    private View.OnClickListener listener;
    private Context context;

    public ParkingCreditCardAdapter(Context context, List<CreditCard> tarjetas, View.OnClickListener listener) {
        this.context = context;
        this.tarjetas = tarjetas;
        this.listener = listener;
    }

    public class ParkingCreditCardHolder extends RecyclerView.ViewHolder{
        private ImageView cardLogo;
        private SquareRelativeLayout background;

        public ParkingCreditCardHolder(View view) {
            super(view);
            cardLogo = (ImageView) view.findViewById(R.id.card_chooser_adapter_logo);
            background = (SquareRelativeLayout) view.findViewById(R.id.card_chooser_adapter_background);
        }
    }

    @Override
    public ParkingCreditCardAdapter.ParkingCreditCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.parking_cardchooser_adapter, parent, false);
        // The same listener instance is set on every row root, so telling which card was clicked
        // is left to the listener.
        v.setOnClickListener(listener);
        return new ParkingCreditCardHolder(v);
    }

    @Override
    public void onBindViewHolder(ParkingCreditCardAdapter.ParkingCreditCardHolder holder, int position) {
        // Stays empty when no brand keyword matches the card name.
        String uri = "";

        // Matching is a case-insensitive substring test checked in this order, so the first hit
        // wins. For example, "Visa MasterCard" lowercases to "visa mastercard", which contains
        // "visa", so it gets the Visa logo and color.
        if (tarjetas.get(position).getNombreTarjeta().toLowerCase().contains("visa")){
            uri = "drawable://" + R.drawable.ic_logo_visa;
            holder.cardLogo.setBackgroundColor(context.getResources().getColor(R.color.visa_payment));
        }
        else if (tarjetas.get(position).getNombreTarjeta().toLowerCase().contains("master")){
            uri = "drawable://" + R.drawable.ic_logo_mastercard;
            holder.cardLogo.setBackgroundColor(context.getResources().getColor(R.color.master_payment));
        }
        else if (tarjetas.get(position).getNombreTarjeta().toLowerCase().contains("amex") || tarjetas.get(position).getNombreTarjeta().toLowerCase().contains("american")){
            uri = "drawable://" + R.drawable.ic_logo_amex;
            holder.cardLogo.setBackgroundColor(context.getResources().getColor(R.color.amex_payment));
        }
        else if (tarjetas.get(position).getNombreTarjeta().toLowerCase().contains("cabal")){
            uri = "drawable://" + R.drawable.ic_logo_cabal;
            holder.cardLogo.setBackgroundColor(context.getResources().getColor(R.color.cabal_payment));
        }else if (tarjetas.get(position).getNombreTarjeta().toLowerCase().contains("diners")){
            uri = "drawable://" + R.drawable.ic_logo_dinnersclub;
            holder.cardLogo.setBackgroundColor(context.getResources().getColor(R.color.diners_payment));
        }else {
            // Holders are recycled, so the color must be reset here or a brand color from an
            // earlier bind would stay on an unmatched card.
            holder.cardLogo.setBackgroundColor(Color.TRANSPARENT);
        }
        ImageLoader.getInstance().displayImage(uri, holder.cardLogo);
    }

    @Override
    public int getItemCount() {
        return tarjetas.size();
    }
}
