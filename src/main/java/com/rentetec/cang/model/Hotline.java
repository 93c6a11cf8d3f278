/*
 * Hotline entry with an id, title, image URL and phone number.
 */
package com.rentetec.cang.model;

public class Hotline {

    public int id;
    public String title;
    public String img_src; // url
    public String phone;
}
