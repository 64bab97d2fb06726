package com.pellatec.base.custom;

/**
 * Empty class that declares no fields, constructors or methods.
 */
class GridImageAdapterStub {
}
