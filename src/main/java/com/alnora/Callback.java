/*
 * Minimal callback whose one method takes no arguments and returns nothing.
 */
package com.alnora;

public interface Callback {

    void process();
}
