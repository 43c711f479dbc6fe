/*
 * Same fields as BarPub for a leisure entry; enabled is boxed, so null until set.
 */
package com.lansavel.bro.Modelos;

import com.parse.ParseFile;

public class Leisure {
    public String ID;
    public String Name;
    public String Type;
    public ParseFile Logo;
    public ParseFile BackgroundImagen;
    public String facebookLink;
    public String facebookName;
    public String whatsAppPhoneNumber;
    public Boolean enabled;

}
