/*
 * An issue with an id and a title that works as a ListItem whose searchable text is just its
 * title, and that can be written into a Parcel.
 */
package com.solnobex.free.authority.models;

import android.os.Parcel;

public class Category implements ListItem {

    int id;
    String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSearchableText() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes the id before the title, so whatever reads this Parcel must read them in that
        // same order.
        parcel.writeInt(id);
        parcel.writeString(title);
    }
}
