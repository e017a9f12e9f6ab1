/*
 * Carries the details of one assistance record as plain fields, plus string constants naming JSON
 * keys. The class only holds values and has no parsing or storage logic of its own.
 */
package com.aa2000.android.Model;

public class AssistanceAmex {
    // Etiquetas utilizadas para el JSON
    public static String PARSER_CODIGO_DESCUENTO_FIELD = "codigo_descuentoField";
    /**
     * The keys are plain strings; no annotation links them to the fields below. They are public
     * but not final, so any code can reassign them at runtime.
     */
    public static String PARSER_AEROPUERTO_FIELD = "aeropuertoField";
    public static String PARSER_APELLIDO_FIELD = "apellidoField";
    public static String PARSER_ASISTENCIA_NRO_FIELD = "asistencia_NroField";
    public static String PARSER_CANT_DE_MINUTOS = "cant_de_minutosField";
    public static String PARSER_COCHERA_NUMERO_FIELD = "cochera_NumeroField";
    public static String PARSER_ESTADO_FIELD = "estadoField";
    public static String PARSER_FECHA_DESDE_FIELD = "fecha_desdeField";
    public static String PARSER_FECHA_HASTA_FIELD = "fecha_HastaField";
    public static String PARSER_NOMBRE_FIELD = "nombreField";
    public static String PARSER_OPERADOR_FIELD = "operadorField";
    public static String PARSER_RESERVA_FIELD = "codigo_ReservaField";

    // Campos presentes en la informacion de la peticion
    private String codigoDescuentoField;
    private String aeropuertoField;
    private String apellidoField;
    private String asistenciaNroField;
    /**
     * cantDeMinutos and estadoField are Integer rather than int, so they start as null and throw
     * if unboxed before being set.
     */
    private Integer cantDeMinutos;
    private String cocheraNumeroField;
    private Integer estadoField;
    /**
     * The dates are kept as raw strings, and no format is enforced or parsed here.
     */
    private String fechaDesdeField;
    private String fechaHastaField;
    private String nombreField;
    private String operadorField; /* Corresponde al registro de operador de la asistencia */
    private String codigoReserva;


    /**
     * The accessors store and return values without validation, so null or empty strings pass
     * through unchanged.
     */
    public String getAeropuertoField() {
        return aeropuertoField;
    }

    public void setAeropuertoField(String aeropuertoField) {
        this.aeropuertoField = aeropuertoField;
    }

    public String getApellidoField() {
        return apellidoField;
    }

    public void setApellidoField(String apellidoField) {
        this.apellidoField = apellidoField;
    }

    public String getAsistenciaNroField() {
        return asistenciaNroField;
    }

    public void setAsistenciaNroField(String asistenciaNroField) {
        this.asistenciaNroField = asistenciaNroField;
    }

    public Integer getCantDeMinutos() {
        return cantDeMinutos;
    }

    public void setCantDeMinutos(Integer cantDeMinutos) {
        this.cantDeMinutos = cantDeMinutos;
    }

    public String getCocheraNumeroField() {
        return cocheraNumeroField;
    }

    public void setCocheraNumeroField(String cocheraNumeroField) {
        this.cocheraNumeroField = cocheraNumeroField;
    }

    public String getCodigoDescuentoField() {
        return codigoDescuentoField;
    }

    public void setCodigoDescuentoField(String codigoDescuentoField) {
        this.codigoDescuentoField = codigoDescuentoField;
    }

    public Integer getEstadoField() {
        return estadoField;
    }

    /**
     * Accepts any Integer, including null; no range of allowed states is checked here.
     */
    public void setEstadoField(Integer estadoField) {
        this.estadoField = estadoField;
    }

    public String getFechaDesdeField() {
        return fechaDesdeField;
    }

    public void setFechaDesdeField(String fechaDesdeField) {
        this.fechaDesdeField = fechaDesdeField;
    }

    public String getFechaHastaField() {
        return fechaHastaField;
    }

    public void setFechaHastaField(String fechaHastaField) {
        this.fechaHastaField = fechaHastaField;
    }

    public String getNombreField() {
        return nombreField;
    }

    public void setNombreField(String nombreField) {
        this.nombreField = nombreField;
    }

    public String getOperadorField() {
        return operadorField;
    }

    public void setOperadorField(String operadorField) {
        this.operadorField = operadorField;
    }

    public String getCodigoReserva() {
        return codigoReserva;
    }

    public void setCodigoReserva(String codigoReserva) {
        this.codigoReserva = codigoReserva;
    }
}
