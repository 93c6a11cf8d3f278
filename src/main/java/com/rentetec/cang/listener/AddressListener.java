/*
 * Callbacks that report, by list position, setting an address as default, editing it or deleting
 * it.
 */
package com.rentetec.cang.listener;

import android.widget.CheckBox;

/****
 * address listener
 *
 */
public interface AddressListener {
    void setDefault(int pos, CheckBox cb);

    void addressUpdate(int pos);

    void addressDelete(int pos);
}
