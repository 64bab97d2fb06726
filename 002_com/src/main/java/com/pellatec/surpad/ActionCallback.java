/*
 * Declares a single no-argument callback whose perform method returns nothing.
 */
package com.pellatec.surpad;

public interface ActionCallback {
    void perform();
}
