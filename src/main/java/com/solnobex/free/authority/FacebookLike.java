/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.solnobex.free.authority;

public class FacebookLike {
}
