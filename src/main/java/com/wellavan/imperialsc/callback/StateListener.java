/*
 * Callback that carries one boolean state to its implementer through onStateChanged.
 */
package com.wellavan.imperialsc.callback;

public interface StateListener {
    void onStateChanged(boolean state);
}
