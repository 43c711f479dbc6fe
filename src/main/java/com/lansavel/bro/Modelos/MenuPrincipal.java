/*
 * Menu entry holder: IsSpotify starts false and types starts null, so readers must check it.
 */
package com.lansavel.bro.Modelos;

import com.parse.ParseFile;

import java.util.ArrayList;

public class MenuPrincipal {
    public ParseFile Imagen;
    public String Titulo;
    public String Descripcion;
    public boolean IsSpotify=false;
    public ArrayList<String> types  = null;
}
