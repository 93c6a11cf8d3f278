/*
 * Serializable community record with an id, title, address and a letter field.
 */
package com.rentetec.cang.model;

import java.io.Serializable;

public class Community implements Serializable {

    private static final long serialVersionUID = 1L;
    public int id;
    public String title;
    public String address;
    public String letter;
}
