package com.solnobex.free.authority.view_adapters;

/**
 * Implemented by views whose content can be filtered by text.
 */
public interface ActivityTab {

    /**
     * Called with the filter text; each implementation decides how the text is matched.
     */
    void filter(CharSequence s);

}
