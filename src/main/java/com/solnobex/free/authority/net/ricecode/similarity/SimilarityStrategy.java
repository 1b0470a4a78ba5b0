/*
 * Contract for any algorithm that rates how alike two strings are, as a double.
 */
package com.solnobex.free.authority.net.ricecode.similarity;

public interface SimilarityStrategy {

    double score(final String string1, final String string2);
    
} // end interface
