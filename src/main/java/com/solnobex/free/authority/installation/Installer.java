/*
 * Chooses a Loader by install type: SQL gives SqlLoader, JSON gives JsonLoader, and any other
 * value leaves loader null.
 */
package com.solnobex.free.authority.installation;

import android.content.Context;

public class Installer {

    public Loader loader;

    public Installer(String install_type, Context context) {
        switch (install_type){
            case "SQL":
                loader = new SqlLoader(context);
                break;
            case "JSON":
                loader = new JsonLoader(context);
                break;
        }

    }




}
