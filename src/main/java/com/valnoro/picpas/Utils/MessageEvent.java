/*
 * Enumerates fourteen named event constants for classes to pass and compare.
 */
package com.valnoro.picpas.Utils;

public enum MessageEvent {
    TIXIAN, LOGIN, GETOUT, PERSONALSET,
    ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT,
    CHANGE, NEED
}
