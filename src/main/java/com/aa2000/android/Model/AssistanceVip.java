/*
 * Holds one VIP assistance record as twenty-two plain properties, each with a getter and setter
 * that store and return the value unchanged. Beside them sit twenty-two string constants ending in
 * "Field", listed in the same order as the properties, one per property; nothing in this class
 * reads them, so code that fills a record by key uses these constants to name each value. Setters
 * accept any value, including null, and no property is checked against another.
 */
package com.aa2000.android.Model;

public class AssistanceVip {

    /**
     * Each constant is the key for the property in the same position below, so PARSER_MINUTOS goes
     * with minutos and PARSER_PATENTE with patente; when adding a property, add its key here in
     * the same order.
     */
    public static String PARSER_AEROPUERTO =  "aeropuertoField";
    public static String PARSER_NUMERO     =  "asistencia_NroField";
    public static String PARSER_MINUTOS    =  "cantidad_de_minutosField";
    public static String PARSER_CODIGO_VERIFICACION    =  "codigo_de_VerificacionField";
    public static String PARSER_ESTADO     =  "estadoField";
    public static String PARSER_FECHA_DESDE=  "fecha_DesdeField";
    public static String PARSER_FECHA_HASTA=  "fecha_HastaField";
    public static String PARSER_COCHERA_ID =  "iD_CocheraField";
    public static String PARSER_DESCUENTO_ID=  "iD_de_descuentoField";
    public static String PARSER_CUENTA_ID  =  "iD_de_la_cuentaField";
    public static String PARSER_NUMERO_ID  =  "iD_NroField";
    public static String PARSER_MARCA      =  "marcaField";
    public static String PARSER_MODELO     =  "modeloField";
    public static String PARSER_CUENTA_NOMBRE = "nombre_CuentaField";
    public static String PARSER_CUPON_NUMERO =  "numero_de_CuponField";
    public static String PARSER_OBSERVACIONES = "observacionesField";
    public static String PARSER_PATENTE    =  "patenteField";
    public static String PARSER_PAX_PRINCIPAL= "pax_PrincipalField";
    public static String PARSER_TIPO_VUELO =  "tipoVueloField";
    public static String PARSER_UBICACION_COCHERA= "ubicacion_CocheraField";
    public static String PARSER_UTILIZA    =  "utilizaField";
    public static String PARSER_VEHICULO_ID=  "vehiculo_IDField";

    /**
     * Fields start as null and stay null until their setter runs, since no constructor fills them.
     */
    private String aeropuerto;
    private String numero;
    /**
     * minutos, estado, descuentoId and tipoVuelo are boxed Integers, so they can hold null; code
     * that unboxes one to int, for example in arithmetic, throws a NullPointerException when the
     * value was never set.
     */
    private Integer minutos;
    private String codVerif;
    private Integer estado;
    /**
     * Both dates are kept as raw strings, so nothing here parses them or checks that fechaDesde
     * comes before fechaHasta; comparing them as strings orders them correctly only if every value
     * uses the same fixed-width format.
     */
    private String fechaDesde;
    private String fechaHasta;
    /**
     * cocheraId, cuentaId, numeroId and vehiculoId are strings while descuentoId is an Integer, so
     * identifiers cannot be swapped across these properties without conversion.
     */
    private String cocheraId;
    private Integer descuentoId;
    private String cuentaId;
    private String numeroId;
    private String marca;
    private String modelo;
    private String cuentaNombre;
    private String cuponNumero;
    private String observaciones;
    private String patente;
    private String paxPrincipal;
    private Integer tipoVuelo;
    private String ubicacionCochera;
    private String utiliza;
    private String vehiculoId;

    public String getAeropuerto() {
        return aeropuerto;
    }

    public void setAeropuerto(String aeropuerto) {
        this.aeropuerto = aeropuerto;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    /**
     * Returns the boxed value as stored; null means the minutes were never set, not zero.
     */
    public Integer getMinutos() {
        return minutos;
    }

    public void setMinutos(Integer minutos) {
        this.minutos = minutos;
    }

    public String getCodVerif() {
        return codVerif;
    }

    public void setCodVerif(String codVerif) {
        this.codVerif = codVerif;
    }

    public Integer getEstado() {
        return estado;
    }

    public void setEstado(Integer estado) {
        this.estado = estado;
    }

    public String getFechaDesde() {
        return fechaDesde;
    }

    public void setFechaDesde(String fechaDesde) {
        this.fechaDesde = fechaDesde;
    }

    public String getFechaHasta() {
        return fechaHasta;
    }

    public void setFechaHasta(String fechaHasta) {
        this.fechaHasta = fechaHasta;
    }

    public String getCocheraId() {
        return cocheraId;
    }

    public void setCocheraId(String cocheraId) {
        this.cocheraId = cocheraId;
    }

    public Integer getDescuentoId() {
        return descuentoId;
    }

    public void setDescuentoId(Integer descuentoId) {
        this.descuentoId = descuentoId;
    }

    public String getCuentaId() {
        return cuentaId;
    }

    public void setCuentaId(String cuentaId) {
        this.cuentaId = cuentaId;
    }

    public String getNumeroId() {
        return numeroId;
    }

    public void setNumeroId(String numeroId) {
        this.numeroId = numeroId;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getCuentaNombre() {
        return cuentaNombre;
    }

    public void setCuentaNombre(String cuentaNombre) {
        this.cuentaNombre = cuentaNombre;
    }

    public String getCuponNumero() {
        return cuponNumero;
    }

    public void setCuponNumero(String cuponNumero) {
        this.cuponNumero = cuponNumero;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public String getPatente() {
        return patente;
    }

    public void setPatente(String patente) {
        this.patente = patente;
    }

    public String getPaxPrincipal() {
        return paxPrincipal;
    }

    public void setPaxPrincipal(String paxPrincipal) {
        this.paxPrincipal = paxPrincipal;
    }

    public Integer getTipoVuelo() {
        return tipoVuelo;
    }

    public void setTipoVuelo(Integer tipoVuelo) {
        this.tipoVuelo = tipoVuelo;
    }

    public String getUbicacionCochera() {
        return ubicacionCochera;
    }

    public void setUbicacionCochera(String ubicacionCochera) {
        this.ubicacionCochera = ubicacionCochera;
    }

    public String getUtiliza() {
        return utiliza;
    }

    public void setUtiliza(String utiliza) {
        this.utiliza = utiliza;
    }

    public String getVehiculoId() {
        return vehiculoId;
    }

    public void setVehiculoId(String vehiculoId) {
        this.vehiculoId = vehiculoId;
    }
}
