/*
 * Describes one payment card option read from JSON keys prefixed SD_: a logo, a display name, and
 * three URLs for starting a payment and for its success and failure outcomes. Getters and setters
 * pass values through unchanged.
 */
package com.aa2000.android.Model;

import com.google.gson.annotations.SerializedName;

public class CreditCard {

    @SerializedName("SD_LogoTarjeta")
    private String logoTarjeta;

    @SerializedName("SD_NombreTarjeta")
    private String nombreTarjeta;

    @SerializedName("SD_Url_Exito")
    private String urlExito;

    /**
     * The JSON key SD_Url_Falla lands in urlFallo; the field can be renamed freely, but the
     * annotation must keep the key as it is.
     */
    @SerializedName("SD_Url_Falla")
    private String urlFallo;

    @SerializedName("SD_Url_Pago")
    private String urlPago;

    public String getLogoTarjeta() {
        return logoTarjeta;
    }

    public void setLogoTarjeta(String logoTarjeta) {
        this.logoTarjeta = logoTarjeta;
    }

    public String getUrlFallo() {
        return urlFallo;
    }

    public void setUrlFallo(String urlFallo) {
        this.urlFallo = urlFallo;
    }

    public String getUrlPago() {
        return urlPago;
    }

    public void setUrlPago(String urlPago) {
        this.urlPago = urlPago;
    }

    public String getUrlExito() {
        return urlExito;
    }

    public void setUrlExito(String urlExito) {
        this.urlExito = urlExito;
    }

    public String getNombreTarjeta() {
        return nombreTarjeta;
    }

    public void setNombreTarjeta(String nombreTarjeta) {
        this.nombreTarjeta = nombreTarjeta;
    }
}
