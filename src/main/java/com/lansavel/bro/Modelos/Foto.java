/*
 * Pairs a Parse file reference with its text description; both start null.
 */
package com.lansavel.bro.Modelos;

import com.parse.ParseFile;

public class Foto {
    public ParseFile imagen;
    public String descripcion;
}
