/*
 * Static string constants plus two int values, grouped under comment headers for tours, bars,
 * addresses, leisure places, restaurants, FAQs, news and weather. Most string values match their
 * field names or a close form of them. None of the fields is final, so one assignment anywhere
 * changes the value for every later reader. Several groups repeat the same value under different
 * names.
 */
package com.lansavel.bro.Modelos;

public class Constantes {

    public static String LogTag = "ADE";
    /**
     * An int, 30, kept as a reassignable static like the strings.
     */
    public static int MaxLenghtSearchView = 30;
    /**
     * Value equals the field name; most keys below follow this pattern, with a group suffix added
     * only to the field name.
     */
    public static String objectId = "objectId";

    /* Tour */
    public static String Tour = "Tour";
    /**
     * Tour keys share values with the bar, leisure and restaurant groups: name_tour, name_bar,
     * name_les and name_res all hold "name", so choosing one over another changes no value.
     */
    public static String tourId = "tourId";
    public static String name_tour = "name";
    public static String logo_tour = "logo";
    public static String backgroundImage_tour = "backgroundImage";
    public static String facebookLink_tour = "facebookLink";
    public static String facebookName_tour = "facebookName";
    public static String type_tour = "type";
    public static String whatsAppPhoneNumber_tour = "whatsAppPhoneNumber";

    /* Bars */
    public static String name_bar = "name";
    public static String logo_bar = "logo";
    public static String backgroundImage_bar = "backgroundImage";
    public static String facebookLink_bar = "facebookLink";
    public static String facebookName_bar = "facebookName";
    public static String type_bar = "type";
    public static String whatsAppPhoneNumber_bar = "whatsAppPhoneNumber";
    /**
     * These cell strings carry a per-group prefix (bars_cell_image against leisure_cell_image),
     * so, unlike the field keys, each group has its own distinct pair.
     */
    public static String barCellImage = "bars_cell_image";
    public static String barCellName = "bars_cell_name";
    public static String BarPub = "BarPub";

    /* Address */
    public static String Address = "Address";
    /**
     * Address, address and addresses differ only in case or plural; Java string equality is
     * case-sensitive, so all three are distinct values.
     */
    public static String address = "address";
    public static String addresses = "addresses";

    /* Leisure Places */
    public static String LeisurePlace = "LeisurePlace";
    public static String name_les = "name";
    public static String logo_les = "logo";
    public static String backgroundImage_les = "backgroundImage";
    public static String facebookLink_les = "facebookLink";
    public static String facebookName_les = "facebookName";
    public static String type_les = "type";
    public static String whatsAppPhoneNumber_les = "whatsAppPhoneNumber";

    public static String leisureCellImage = "leisure_cell_image";
    public static String leisureCellName = "leisure_cell_name";

    /* Business Screen */
    public static String businessCellImage = "business_cell_image";
    public static String businessCellName = "business_cell_name";

    /* Restaurant */
    public static String Restaurant = "Restaurant";
    public static String name_res = "name";
    public static String logo_res = "logo";
    public static String backgroundImage_res = "backgroundImage";
    public static String facebookLink_res = "facebookLink";
    public static String facebookName_res = "facebookName";
    public static String whatsAppPhoneNumber_res = "whatsAppPhoneNumber";
    /**
     * No _res suffix on this name, but the value sits beside foodType as a separate key; the
     * Restaurant model also keeps both fields.
     */
    public static String cuisineType = "cuisineType";
    public static String foodType_res = "foodType";
    public static String delivery_res = "delivery";
    public static String takeOut_res = "takeOut";
    public static String menuImage_res = "menuImage";
    /**
     * menuImage_bar, menuImage_les and menuImage_tour sit in the restaurant group yet hold the
     * same "menuImage" value as menuImage_res.
     */
    public static String menuImage_bar = "menuImage";
    public static String menuImage_les = "menuImage";
    public static String menuImage_tour = "menuImage";
    public static String restauranCellImage = "restaurants_cell_image";
    public static String restauranCellName = "restaurants_cell_name";

    /* Food Types */
    public static String food_types = "food_types";


    /****** FAQ**********/
    public static String FAQ = "FAQ";
    public static String FAQs = "FAQs";
    public static String question = "question";
    public static String answer = "answer";
    /**
     * The text "enabled"; the News model starts its own String enabled field with this same text.
     */
    public static String enabled = "enabled";

    /******NEWS*********/
    public static String News = "News";
    public static String newsPhotos = "newsPhotos";
    public static String title = "title";
    public static String subtitle = "subtitle";
    public static String author = "author";
    public static String content = "content";
    public static String tags = "tags";
    public static String random = "random";
    /**
     * Field name is singular, but the value ends in s ("foodPhotos"), so matching must use the
     * value.
     */
    public static String foodPhoto = "foodPhotos";

    /**
     * An int, 10, not a key; being non-final it can change for all readers at runtime.
     */
    public static int CantFotos = 10;




    public static String productWebSite = "productWebSite";


    public static String description = "description";


    public static String Parameter = "Parameter";
    public static String photo = "photo";
    public static String hours = "hours";
    public static String geolocation = "geolocation";
    public static String menuPhotos = "menuPhotos";


    /***** Weather Forecast *****/
    public static String neighbourhood = "neighbourhood";
    public static String weatherForecast = "weatherForecast";
    public static String weatherIcon = "weatherIcon";
    public static String mainPhone = "mainPhone";
    public static String secondaryPhone = "secondaryPhone";


}
