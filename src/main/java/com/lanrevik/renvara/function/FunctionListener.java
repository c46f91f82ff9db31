/*
 * Callback that receives one boolean answer from a feature-switch lookup.
 */
package com.lanrevik.renvara.function;

public interface FunctionListener {
    void isFunctionOn(boolean isFunctionOn);
}
