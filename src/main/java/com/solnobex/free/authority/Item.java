/*
 * Plain holder for one list row: a title, an icon resource id, and an item count kept as a string
 * for display.
 */
package com.solnobex.free.authority;

public class Item {
    String title, noOfItems;
    int icon;

    public void setIcon(int ic){icon = ic;}
    public int getIcon(){return icon;}

    public void setTitle(String tit){title = tit;}
    public String getTitle(){return title;}

    public void setNoOfItems(String noOfItems){this.noOfItems = noOfItems;}
    public String getNoOfItems(){return noOfItems;}

}
