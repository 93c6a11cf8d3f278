/*
 * Data holder for a shop record tied to a community, with its images, text, contact, address and
 * map position.
 */
package com.rentetec.cang.model;

public class AroundShop {
    public int id;
    public int cid;
    public int community_id;
    public String community_name;
    public String imgs;
    public String title;
    public String content;
    public int user_id;
    public String phone;
    /**
     * Both coordinates are strings, so they must be parsed before any distance or map math.
     */
    public String x; // longitude
    public String y; // latitude
    public String map_content; // describe
    public String create_time;
    public String address;
    public String category_name;
    public String products;
}
