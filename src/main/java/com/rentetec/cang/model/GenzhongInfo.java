/*
 * Serializable entry pairing a time string with a message.
 */
package com.rentetec.cang.model;

import java.io.Serializable;

public class GenzhongInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public String time;
    public String msg;

}
