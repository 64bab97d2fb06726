/*
 * Supplies a list of CadPoint items that callers fetch on demand.
 */
package com.pellatec.cad.three_dimensional;

import com.pellatec.cad.CadPoint;

import java.util.ArrayList;

public interface ItemSource {
    ArrayList<CadPoint> getItems();
}
