/*
 * News item, serializable with standard Java serialization, whose text fields start as strings
 * equal to their own names rather than null.
 */
package com.lansavel.bro.Modelos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class News implements Serializable {
    public String title="title";
    public String subtitle="subtitle";
    public String author="author";
    public String content="content";
    /**
     * tags and createdAt have no initial value, so they stay null until set.
     */
    public ArrayList<String> tags;
    public String objectID;
    public Date createdAt;
    /**
     * enabled is a String here, starting as the text "enabled", not a Boolean as in the other
     * models.
     */
    public String enabled="enabled";
}
