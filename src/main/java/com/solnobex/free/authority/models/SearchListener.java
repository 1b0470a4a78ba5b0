/*
 * Callbacks for a search: the starting items, each match as it is found, then the final items.
 */
package com.solnobex.free.authority.models;

import java.util.ArrayList;

public interface SearchListener {

    public void searchStarted(ArrayList<ListItem> items);

    public void searchFound(ListItem list);

    public void searchFinished(ArrayList<ListItem> items);
}
