/*
 * Declares an empty public class with no members.
 */
package com.solnobex.free.authority.tools;

public class Facebook {
}
