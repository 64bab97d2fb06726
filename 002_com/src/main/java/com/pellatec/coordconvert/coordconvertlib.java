/*
 * Gives access to the library's constants through the interface it implements and declares no
 * members of its own.
 */
package com.pellatec.coordconvert;

public class coordconvertlib implements coordconvertlibConstants {
}
