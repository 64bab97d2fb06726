/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.pellatec.base.widget;

@SuppressWarnings("unused")
class WidgetPlaceholder {};
