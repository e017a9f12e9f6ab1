/*
 * A RecyclerView row that shows a one-day weather forecast: the day name, the minimum and maximum
 * temperatures, and an icon recolored to white. The day name is compared against Spanish day
 * names. It is translated to Portuguese when the app language starts with "po" and to English when
 * it starts with "en", and any other language shows it unchanged. When the item or its weather is
 * null nothing is set, so a recycled row keeps its earlier values.
 */
package com.aa2000.android.holders;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aa2000.android.Application.MobileAirportsApplication;
import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.GenericListItem;
import com.aa2000.android.R;
import com.aa2000.android.Util.ChangeColor;
import com.aa2000.android.Util.Utils;

public class PronocticsHomeHolder extends RecyclerView.ViewHolder {
    //region properties
    private String TAG = PronocticsHomeHolder.class.getName();
    //endregion

    //region layouts
    private TextView tv_title;
    private ImageView imgv_icon;
    private TextView tv_temp1;
    private TextView tv_temp2;
    //endregion

    //region constructor
    public PronocticsHomeHolder(View view) {
        super(view);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        imgv_icon = (ImageView) view.findViewById(R.id.imgv_icon);
        tv_temp1 = (TextView) view.findViewById(R.id.tv_temp1);
        tv_temp2 = (TextView) view.findViewById(R.id.tv_temp2);
    }
    //endregion

    //region set data
    public void onBind(GenericListItem genericListItem) {
        // Skipping the whole bind on missing data leaves the views as they were.
        if (genericListItem != null && genericListItem.getWeather() != null) {
            String day = genericListItem.getWeather().getDia();
            // The "po" prefix is tested before "en". A language such as "es" matches neither, so
            // the day text stays as delivered.
            if (Utils.getLanguage(MobileAirportsApplication.getContext()).startsWith("po")) {
                day = dayToPortuguese(day);
                Log.e(TAG, "commandVoice(portuguese)");
            } else if (Utils.getLanguage(MobileAirportsApplication.getContext()).startsWith("en")) {
                day = dayToEnglish(day);
                Log.e(TAG, "commandVoice(spanish)");
            }
            tv_title.setText(day);
            tv_temp1.setText(genericListItem.getWeather().getTempMin());
            tv_temp2.setText(genericListItem.getWeather().getTempMax());

            // getWeatherIcon is used as a drawable resource id and is resolved through the
            // application context, not the row's view.
            Drawable image = MobileAirportsApplication.getContext().getResources().getDrawable(genericListItem.getWeather().getWeatherIcon());
            // The icon is shown after ChangeColor turns it to white scale, not as stored in
            // resources.
            imgv_icon.setImageDrawable(ChangeColor.convertDrawableToWhiteScale(image));
        }
    }
    //endregion

    //region instance
    private String dayToEnglish(String dayPo) {
        // Matching uses the upper-cased text, so "Lunes" and "LUNES" both give "Monday". Accented
        // forms such as "MIÉRCOLES" match no case and come back unchanged, and null returns null.
        if (dayPo != null) {
            switch (dayPo.toUpperCase()) {
                case "LUNES":
                    return "Monday";
                case "MARTES":
                    return "Tuesday";
                case "MIERCOLES":
                    return "Wednesday";
                case "JUEVES":
                    return "Thursday";
                case "VIERNES":
                    return "Friday";
                case "SABADO":
                    return "Saturday";
                case "DOMINGO":
                    return "Sunday";
            }
        }

        // Unknown names fall through and are returned as given.
        return dayPo;
    }

    /**
     * The keys are the same Spanish day names used by dayToEnglish. For example, "sabado" gives
     * "Sábado".
     */
    private String dayToPortuguese(String dayEn) {
        if (dayEn != null) {
            switch (dayEn.toUpperCase()) {
                case "LUNES":
                    return "Segunda-feira";
                case "MARTES":
                    return "Terça-feira";
                case "MIERCOLES":
                    return "Quarta-feira";
                case "JUEVES":
                    return "Quinta-feira";
                case "VIERNES":
                    return "Sexta-feira";
                case "SABADO":
                    return "Sábado";
                case "DOMINGO":
                    return "Domingo";
            }
        }

        return dayEn;
    }
    //endregion
}
