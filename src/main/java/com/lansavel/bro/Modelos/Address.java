/*
 * A plain holder for one place record: text fields for name, location and phones, two double
 * coordinates that default to 0.0, and two boxed flags.
 */
package com.lansavel.bro.Modelos;

public class Address {
    public String Id;
    public String placeName;
    public String direccion;
    public String zona;
    public String horarios;
    public String telefonoPrincipal;
    public String telefonoSecundario;
    public double latitud;
    public double longitud;
    /**
     * isTour and enabled are boxed Booleans, so they start as null rather than false, and unboxing
     * them unset throws NullPointerException.
     */
    public  Boolean isTour;
    public  Boolean enabled;
}
