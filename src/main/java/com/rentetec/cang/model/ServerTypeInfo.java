/*
 * A serializable record pairing a service type's id with the title that PropertyAdapter displays.
 */
package com.rentetec.cang.model;

import java.io.Serializable;

public class ServerTypeInfo implements Serializable {
    
    private static final long serialVersionUID = 1L;
    public int id;
    public String title;
}
