/*
 * Declares an empty public class with no fields or methods.
 */
package com.map.dxflib;

public class dxflib {
}
