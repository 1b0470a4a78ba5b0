/*
 * Record of one search: the searched title, whether it was found and whether it was reported, a
 * long time value and an id, all plain fields with getters and setters.
 */
package com.solnobex.free.authority.models;

public class Search {


    String title;

    boolean found;

    boolean reported;


    /**
     * Stored exactly as given; no unit or clock is applied here.
     */
    long time;


    int id;


    public void setTitle(String tit)
    {
        this.title= tit;
    }
    public String getTitle()
    {
        return this.title;
    }




    public void setFound(boolean bool)
    {
        this.found = bool;
    }

    public boolean getFound()
    {
        return  found;
    }


    public void setReported(boolean bool)
    {
        this.reported = bool;
    }

    public boolean getReported()
    {
        return  reported;
    }


    public void setTime(long time)
    {
        this.time = time;
    }

    public long getTime()
    {
        return time;
    }


    public void setId(int id)
    {
        this.id = id;
    }

    public int getId()
    {
        return id;
    }
}
