/*
 * Holds one case: its id, title, HTML content, year and an availability flag. The flag is kept as
 * a boolean but can also be set and read as an int.
 */
package com.solnobex.free.authority.models;

public class Case {

    // -1 lets CaseDAO.addCase leave _id to AUTOINCREMENT.
    int id = -1;
    String title;
    String content;
    int year;
    boolean available;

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

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    /**
     * Takes the integer form: only 1 counts as available, so 0, 2 and -1 all set the flag false.
     */
    public void setAvailable(int available) {
        this.available = available == 1;
    }

    /**
     * The inverse of the int setter, giving 1 or 0, so a round trip keeps the flag.
     */
    public int getAvailableInt() {
        return available ? 1 : 0;
    }
}
