/*
 * Tour entry with the same fields as BarPub in another order; enabled is boxed and starts null.
 */
package com.lansavel.bro.Modelos;

import com.parse.ParseFile;

public class Tour {
    public String ID;
    public String Name;
    public String Type;
    public ParseFile Logo;
    public ParseFile BackgroundImagen;
    public String facebookLink;
    public String facebookName;
    public Boolean enabled;
    public String whatsAppPhoneNumber;
}
