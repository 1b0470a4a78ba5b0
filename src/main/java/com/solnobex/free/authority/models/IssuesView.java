/*
 * Plain value holder pairing a title with the text actually displayed and an integer index, each
 * set and read through its own accessor, with no validation.
 */
package com.solnobex.free.authority.models;

public class IssuesView {

    String title;
    String displayedText;
    int index;


    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setDisplayedText(String text)
    {
        this.displayedText = text;
    }

    public String getDisplayedText()
    {
        return this.displayedText;
    }

    public String getTitle()
    {
        return this.title;
    }

    public void setIndex(int a)
    {
        this.index = a;
    }

    public int getIndex()
    {
        return this.index;
    }



}
