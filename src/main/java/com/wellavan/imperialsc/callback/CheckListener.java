/*
 * Callback that passes a boolean checked state to its implementer through onCheck.
 */
package com.wellavan.imperialsc.callback;

public interface CheckListener {
    void onCheck(boolean isChecked);
}
