/*
 * Carries the result of a parking payment: the amount to pay split into whole and decimal parts,
 * an operation code and a category, all as strings.
 */
package com.aa2000.android.Model;

public class ParkingPaymentOperation {
    /**
     * Kept as text; nothing here combines the whole and decimal parts or checks that they are
     * numeric.
     */
    private String montoAPagarEntero;
    private String montoAPagarDecimal;
    private String codigoOperacion;
    private String category;

    public void setMontoAPagarEntero(String montoAPagarEntero) {
        this.montoAPagarEntero = montoAPagarEntero;
    }
    public void setMontoAPagarDecimal(String montoAPagarDecimal) {
        this.montoAPagarDecimal = montoAPagarDecimal;
    }
    public void setCodigoOperacion(String codigoOperacion) {
        this.codigoOperacion = codigoOperacion;
    }

    public String getCodigoOperacion() {
        return codigoOperacion;
    }
    public String getMontoEnteroAPagar() {
        return montoAPagarEntero;
    }
    public String getCategory() {
        return category;
    }
    public void setCategory(String category) {
        this.category = category;
    }

    public String getMontoDecimalAPagar() {
        return montoAPagarDecimal;
    }
}
