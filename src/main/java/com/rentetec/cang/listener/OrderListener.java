/*
 * Callbacks for an order row's left action, right action and buy-again action, each given a
 * position and an int f.
 */
package com.rentetec.cang.listener;

public interface OrderListener {
    void onOrderLeft(int pos, int f);

    void onOrderRight(int pos, int f);

    void onBuyAgain(int pos, int f);

}
