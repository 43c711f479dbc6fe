/*
 * Restaurant record marked Serializable, holding three Parse file references plus text and flag
 * fields.
 */
package com.lansavel.bro.Modelos;

import com.parse.ParseFile;

import java.io.Serializable;

public class Restaurant implements Serializable{

    public String ID;
    public String Name;
    public ParseFile Logo;
    public ParseFile Menu;
    public ParseFile BackgroundImagen;
    public String facebookLink;
    public String facebookName;
    public String whatsAppPhoneNumber;
    /**
     * Boxed, so null until set, while Delivery and TakeOut below are primitive and start false.
     */
    public Boolean enabled;
    public String cuisineType;
    public String FoodType;
    public boolean Delivery;
    public boolean TakeOut;
}
