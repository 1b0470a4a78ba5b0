/*
 * Contract for loaders that fill the database in the background and notify listeners.
 */
package com.solnobex.free.authority.installation;

public interface Loader {
    void doWork();
    void addListener(LoaderListener listener);
    void reportFinished();
    void reportProgress(int i, String task);
}
