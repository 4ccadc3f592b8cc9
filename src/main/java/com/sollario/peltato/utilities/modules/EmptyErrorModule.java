/*
 * Holds a single message string passed in at construction.
 */
package com.sollario.peltato.utilities.modules;

public class EmptyErrorModule {
    public String message;

    public EmptyErrorModule(String message) {
        this.message = message;
    }
}
