/*
 * Declares one method that returns an object's text for searching.
 */
package com.solnobex.free.authority.tools;

public interface Searchable {
    public String getSearchableText();
}
