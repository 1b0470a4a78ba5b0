/*
 * Compares one string against one or many targets: score returns a raw double for a pair, the list
 * methods return SimilarityScore objects from the imported library, and one findTop overload takes
 * the caller's Comparator.
 */
package com.solnobex.free.authority.net.ricecode.similarity;

import net.ricecode.similarity.SimilarityScore;

import java.util.Comparator;
import java.util.List;

public interface StringSimilarityService {

    double score(final String targetString, final String compareString);

    SimilarityScore findTop(final List<String> targets, final String compareString);

    SimilarityScore findTop(final List<String> targets, final String compareString, final Comparator<SimilarityScore> comparator);

    List<SimilarityScore> scoreAll(final List<String> targets, final String compareString);

} // end interface
