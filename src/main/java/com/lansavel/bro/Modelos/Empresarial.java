/*
 * Pairs an int image value with a description; defaults are 0 and null.
 */
package com.lansavel.bro.Modelos;

public class Empresarial {
    public int Imagen;
    public String descripion;
}
