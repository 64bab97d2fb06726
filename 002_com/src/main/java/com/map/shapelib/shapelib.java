/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.map.shapelib;

public class shapelib {
}
