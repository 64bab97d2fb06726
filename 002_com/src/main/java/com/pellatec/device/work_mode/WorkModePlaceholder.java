/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.pellatec.device.work_mode;

class WorkModePlaceholder {
}
