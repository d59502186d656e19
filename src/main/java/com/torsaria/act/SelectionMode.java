/*
 * Integer constants for the FileDialog selection modes: create or open.
 */
package com.torsaria.act;

public class SelectionMode {
    public static final int MODE_CREATE = 0;
    public static final int MODE_OPEN = 1;
}
