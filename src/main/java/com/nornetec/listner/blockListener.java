/*
 * Single-method callback that hands one int position to block().
 */
package com.nornetec.listner;

public interface blockListener {

    void block(int posotion);
}
