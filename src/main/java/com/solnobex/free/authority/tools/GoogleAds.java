/*
 * Declares a class whose only member is an empty constructor.
 */
package com.solnobex.free.authority.tools;

public class GoogleAds{

    public GoogleAds(){


    }
}
