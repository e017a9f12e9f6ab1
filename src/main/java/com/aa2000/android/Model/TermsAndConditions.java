/*
 * Pairs a language with the terms-and-conditions text for it, read from the JSON keys Idioma and
 * TerminosCondiciones. It has no table mapping.
 */
package com.aa2000.android.Model;

import com.google.gson.annotations.SerializedName;

public class TermsAndConditions {

    @SerializedName("Idioma")
    private String idioma;

    @SerializedName("TerminosCondiciones")
    private String terminosTexto;

    public String getIdioma() {
        return idioma;
    }

    public void setIdioma(String idioma) {
        this.idioma = idioma;
    }

    public String getTerminosTexto() {
        return terminosTexto;
    }

    public void setTerminosTexto(String terminosTexto) {
        this.terminosTexto = terminosTexto;
    }
}
