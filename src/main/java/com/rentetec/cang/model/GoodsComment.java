/*
 * Review record with the author's name and avatar, text, time, a float score, and images as both a
 * list and a path string.
 */
package com.rentetec.cang.model;

import java.util.ArrayList;

public class GoodsComment {
    public String comment_id;
    public String user_name;
    public String avatar;
    public String content;
    public String add_time;
    public float score;
    public ArrayList<String> img_src;
    public String img_src_path;

}
