/*
 * Question and answer text with a tour id, serializable with standard Java serialization.
 */
package com.lansavel.bro.Modelos;

import java.io.Serializable;

public class FAQs implements Serializable {
    public String question;
    public String answer;
    public String FAQ;
    public  String tourId;
}
