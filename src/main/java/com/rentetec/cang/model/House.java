/*
 * Serializable house record with an id, building, letter and room.
 */
package com.rentetec.cang.model;

import java.io.Serializable;

public class House implements Serializable {

    public int id;
    public String building;
    public String letter;
    public String room;
}
