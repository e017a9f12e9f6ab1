/*
 * Groups eleven public string fields for one boarding pass; callers read and write them directly,
 * with no accessors or checks.
 */
package com.aa2000.android.Model;

public class BoardingPass {

    public String nombre;

    public String apellido;

    public String aerolinea;

    public String vuelo;

    public String fecha;

    public String origen;

    public String destino;

    public String asiento;

    public String categoria;

    public String checkInSequence;

    public String diaAnio;
}
