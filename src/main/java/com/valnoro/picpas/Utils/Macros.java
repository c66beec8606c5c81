/*
 * Holds two fixed integer constants, 100 and 99, for use across the code.
 */
package com.valnoro.picpas.Utils;

public class Macros {
    public static final int MultiImageChooserResult = 100;
    public static final int MyBaceInfoResult = 99;
}
