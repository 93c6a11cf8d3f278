/*
 * Identity option with a numeric id and a title.
 */
package com.rentetec.cang.model;

public class Identity {

    public int id;
    public String title;
}
