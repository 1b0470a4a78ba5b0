/*
 * Selects which data set CrudModel loads; only CATEGORIES is acted on there.
 */
package com.solnobex.free.authority.models;

public enum ListItems {

    CATEGORIES,CASES;
}
