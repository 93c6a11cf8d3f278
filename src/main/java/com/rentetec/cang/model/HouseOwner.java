/*
 * Owner record with estate, community, name, mobile number and room.
 */
package com.rentetec.cang.model;

public class HouseOwner {
    public String estate_name;
    public String community;
    public String name;
    public String mobile;
    public String room;

}
