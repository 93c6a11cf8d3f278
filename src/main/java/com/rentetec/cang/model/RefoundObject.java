/*
 * Empty Serializable class that declares no fields or methods.
 */
package com.rentetec.cang.model;

import java.io.Serializable;

public class RefoundObject implements Serializable{
}
