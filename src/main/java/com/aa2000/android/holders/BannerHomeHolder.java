/*
 * Shows or collapses the banner row on the home screen depending on the current airport. The item
 * passed to onBind is not read. The choice comes only from the current airport's short name in
 * MobileAirportsService, so the row follows airport changes when the list is rebound.
 */
package com.aa2000.android.holders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aa2000.android.Application.MobileAirportsApplication;
import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.GenericListContainer;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;

public class BannerHomeHolder extends RecyclerView.ViewHolder {


    private Context context;
    private ImageView experieince_banner;
    private LinearLayout ctxBanner;
    public BannerHomeHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;

        ctxBanner = (LinearLayout) itemView.findViewById(R.id.ctxBanner);
        experieince_banner = (ImageView) itemView.findViewById(R.id.experieince_banner);
    }

    public void onBind(GenericListContainer item) {
        // The banner is only shown for the EZE airport
        if (MobileAirportsService
                .getInstance(MobileAirportsApplication.getContext())
                .getCurrentAirport().getShortName().equalsIgnoreCase("EZE")
        ) {
            ctxBanner.setVisibility(View.VISIBLE);
            ctxBanner.setLayoutParams(
                    new RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT
                    ));
        } else {
            // Hiding alone would keep the row's space in the list, so zero-size layout params
            // collapse it. The visible branch must restore MATCH_PARENT by WRAP_CONTENT because
            // holders are reused.
            ctxBanner.setVisibility(View.GONE);
            ctxBanner.setLayoutParams(
                    new RecyclerView.LayoutParams(
                            0, 0
                    ));
        }

    }
}
