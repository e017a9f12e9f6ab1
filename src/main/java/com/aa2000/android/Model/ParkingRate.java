package com.aa2000.android.Model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**
 * Amount to pay for a parking ticket in a category, from parking?ticket&category (the same keys
 * ValidationFragment reads by hand). CodError is null when the ticket is valid. The plate photo,
 * when sent, comes Base64-encoded.
 */
public class ParkingRate {

    @SerializedName("remaining")
    private double remaining;

    @SerializedName("category")
    private String category;

    @SerializedName("CodError")
    private String codError;

    @SerializedName("Error")
    private String error;

    @SerializedName("plateImage")
    private String plateImage;

    public String getCodError() {
        return codError;
    }

    public String getError() {
        return error;
    }

    public double getRemaining() {
        return remaining;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Whole pesos of the remaining amount: 150.5 gives "150".
     */
    public String getMontoEnteroAPagar() {
        return String.valueOf(Math.round(remaining * 100) / 100);
    }

    /**
     * Cents of the remaining amount, two digits: 150.5 gives "50".
     */
    public String getMontoDecimalAPagar() {
        return String.format(Locale.US, "%02d", Math.round(remaining * 100) % 100);
    }

    public Bitmap getPlateImage() {
        if (plateImage == null || plateImage.isEmpty()) {
            return null;
        }
        byte[] bytes = Base64.decode(plateImage, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
