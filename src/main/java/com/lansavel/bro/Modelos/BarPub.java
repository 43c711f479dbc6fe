/*
 * Holds one bar entry in public mutable fields, with two Parse SDK file references for its images.
 */
package com.lansavel.bro.Modelos;

import com.parse.ParseFile;

public class BarPub {
    public String ID;
    public String Name;
    public String Type;
    public ParseFile Logo;
    public ParseFile BackgroundImagen;
    public String facebookLink;
    public String facebookName;
    public String whatsAppPhoneNumber;
    /**
     * This is a boxed Boolean, so it is null until assigned.
     */
    public Boolean enabled;

}
