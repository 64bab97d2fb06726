/*
 * Orders integers from largest to smallest. compare(2, 5) returns 5 - 2 = 3, so 5 sorts before 2.
 */
package com.pellatec.project.data;

import java.util.Comparator;

class DescendingIntComparator implements Comparator<Integer> {
    final DeleteSelectedListener outer;

    DescendingIntComparator(DeleteSelectedListener outer) {
        this.outer = outer;
    }

    @Override
    public int compare(Integer first, Integer second) {
        return second - first;
    }
}
