/*
 * Fills the home header from the container's first item: the airport's short and long names, a
 * localized weather description, a temperature and a white-tinted weather icon. The language picks
 * both the description and the default unit: Portuguese and Spanish use getTemp, others use
 * getTempF. A unit set in the settings then overrides that default. If weather data is missing,
 * the NullPointerException is caught and both weather fields show "--". An empty container also
 * gives "--" for both.
 */
package com.aa2000.android.holders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.aa2000.android.Application.MobileAirportsApplication;
import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.GenericListContainer;
import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.GenericListItem;
import com.aa2000.android.R;
import com.aa2000.android.Util.Utils;

public class HeaderHomeHolder extends RecyclerView.ViewHolder {

    private Context context;
    private TextView tv_shor_name;
    private TextView tv_large_name;
    private TextView tv_clima;
    private TextView tv_grados;

    public HeaderHomeHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;
        tv_shor_name = (TextView) itemView.findViewById(R.id.tv_shor_name);

        tv_large_name = (TextView) itemView.findViewById(R.id.tv_large_name);
        tv_grados = (TextView) itemView.findViewById(R.id.tv_grados);
        tv_clima = (TextView) itemView.findViewById(R.id.tv_clima);

    }

    public void onBind(GenericListContainer container) {
        if (container.getItems().size() > 0) {
            tv_shor_name.setText(((GenericListItem) container.getItems().get(0)).getShorNameAirport());
            tv_large_name.setText(((GenericListItem) container.getItems().get(0)).getLargeNameAirport());

            try {
                String tempDesc = "";
                String gradi = "";
                // Matched by prefix, so any code starting with "po" or "es" counts. Every other
                // language falls through to the last branch.
                if (Utils.getLanguage(context).startsWith("po")) {
                    tempDesc = ((GenericListItem) container.getItems().get(0)).getCityWeather().getDescripcionClima_pt();
                    gradi = ((GenericListItem) container.getItems().get(0)).getCityWeather().getTemp();
                } else if (Utils.getLanguage(context).startsWith("es")) {
                    tempDesc = ((GenericListItem) container.getItems().get(0)).getCityWeather().getDescripcionClima_es();
                    gradi = ((GenericListItem) container.getItems().get(0)).getCityWeather().getTemp();
                } else {
                    tempDesc = ((GenericListItem) container.getItems().get(0)).getCityWeather().getDescripcionClima_en();
                    gradi = ((GenericListItem) container.getItems().get(0)).getCityWeather().getTempF();
                }
                // A unit chosen in the settings wins over the language's.
                if (Utils.getTemp(context) != null) {
                    // Only the value "far" selects Fahrenheit; any other non-null setting selects
                    // getTemp.
                    gradi = Utils.getTemp(context).equals("far") ? ((GenericListItem) container.getItems().get(0)).getCityWeather().getTempF()
                            : ((GenericListItem) container.getItems().get(0)).getCityWeather().getTemp();
                }
                tv_clima.setText(TextUtils.isEmpty(tempDesc) ? "--" : tempDesc);
                // The temperature is blanked as well when the description is empty, so a partly
                // filled forecast never shows a bare number.
                tv_grados.setText(TextUtils.isEmpty(tempDesc) ? "--" : gradi);

                Drawable drawable = MobileAirportsApplication.getContext().getResources()
                        .getDrawable(((GenericListItem) container.getItems().get(0)).getCityWeather().getWeatherIcon());
                // SRC_ATOP paints white over the icon's opaque pixels, tinting it white before it
                // is placed to the right of the temperature text.
                drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                tv_grados.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } catch (NullPointerException e) {
                Log.e("HeaderHomeHolder", "NullPointerException");
                tv_clima.setText("--");
                tv_grados.setText("--");
            }
        } else {
            // With no items, the airport names keep whatever an earlier bind of this holder set.
            tv_clima.setText("--");
            tv_grados.setText("--");
        }
    }
}
