/*
 * Lists the five filter kinds, in a fixed order, as enum constants.
 */
package com.valnoro.picpas.Utilities;

public enum FilterType {
    GRAYSCALE, TOON, VIGNETTE, INVERT, SKETCH
}
