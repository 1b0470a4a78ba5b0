/*
 * Common contract for list rows: a settable title, a searchable text and, through Parcelable, the
 * ability to travel in an Intent or Bundle.
 */
package com.solnobex.free.authority.models;

import android.os.Parcelable;

public interface ListItem extends Parcelable {


    //+++++++++++++++++++++++++++++++++++ all the put methods ++++++++++++++++++++++++++++++++++++++++++

    public void setTitle(String title);


    //++++++++++++++++++++++++++++++++++++++++++ all the get methods ++++++++++++++++++++++++++++++++++


    public String getTitle();

    public String getSearchableText();

}
