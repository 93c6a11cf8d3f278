/*
 * Name and value pair for a goods parameter, built on Model.
 */
package com.rentetec.cang.model;

public class GoodParam extends Model {

    public String name;
    public String value;

}
