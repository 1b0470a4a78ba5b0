/*
 * Callback interface whose single method receives a message string on completion.
 */
package com.solnobex.free.authority;

public interface AuthenticationListenr {
    void onComplete(String message);
}
