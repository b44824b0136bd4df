/*
 * Callback that passes a boolean toggle result to its implementer through onToggle.
 */
package com.wellavan.imperialsc.callback;

public interface ToggleListener {
    void onToggle(boolean isChecked);
}
