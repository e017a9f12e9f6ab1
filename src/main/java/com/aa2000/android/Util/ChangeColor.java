/*
 * Static helpers that tint a drawable one flat color (gray, the app's weather blue or white) with
 * a SRC_IN filter. SRC_IN keeps the image's alpha shape and replaces the color of every visible
 * pixel. A null input returns null.
 */
package com.aa2000.android.Util;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.aa2000.android.Application.MobileAirportsApplication;
import com.aa2000.android.R;

public class ChangeColor {

    /**
     * Converts a drawable into gray scale
     */
    public static Drawable convertDrawableToGrayScale(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // mutate() gives this drawable its own state, so the filter does not tint other drawables
        // loaded from the same resource.
        Drawable res = drawable.mutate();
        res.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        return res;
    }

    /**
     * Converts a drawable into blue scale
     */
    public static Drawable convertDrawableToBlueScale(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Drawable res = drawable.mutate();
        res.setColorFilter(MobileAirportsApplication.getContext().getResources().
                getColor(R.color.weather_blue_font), PorterDuff.Mode.SRC_IN);

        return res;
    }

    /**
     * Converts a drawable into white scale
     */
    public static Drawable convertDrawableToWhiteScale(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Drawable res = drawable.mutate();
        res.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        return res;
    }

}
