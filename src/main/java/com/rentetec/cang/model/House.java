package com.rentetec.cang.model;

public class House {

    /**
     * building, letter and room are strings, so values need not be numeric.
     */
    public int id;
    public String building;
    public String letter;
    public String room;
}
