/*
 * Callback reporting a tapped row's position together with an id string.
 */
package com.nornetec.listner;

public interface ItemClick {
    void onClick(int pos,String id);
}
