/*
 * Orders Integer objects from largest to smallest by returning the second minus the first. For
 * example, compare(2, 5) returns 3, so 5 sorts before 2. The parent reference is stored but not
 * read in compare.
 */
package com.peldevex.komadori.lite;

import java.util.Comparator;

final class DescendingIntegerComparator implements Comparator {
    final PasteConfirmListener parent;

    DescendingIntegerComparator (PasteConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public final int compare(Object object1, Object object2) {
    	Integer int1 = (Integer) object1;
    	Integer int2 = (Integer) object2;
      return int2 - int1;
	}
}
