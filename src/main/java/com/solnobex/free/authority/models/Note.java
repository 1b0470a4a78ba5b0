/*
 * Holds one note: an id, a title, content, and a time string of milliseconds since the epoch. The
 * time is taken when the object is constructed, and a later setTime call replaces it with any
 * string it is given.
 */
package com.solnobex.free.authority.models;

public class Note {

    int id;
    String title;
    String content;
    // The notes list is ordered by time, and no caller sets it, so a note carries its creation time.
    String time = String.valueOf(System.currentTimeMillis());

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
