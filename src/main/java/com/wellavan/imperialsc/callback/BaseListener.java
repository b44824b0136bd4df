/*
 * Empty marker interface with no methods; implementing it adds no behavior.
 */
package com.wellavan.imperialsc.callback;

public interface BaseListener {
}
