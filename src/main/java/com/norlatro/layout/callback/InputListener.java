/*
 * An empty interface with no methods; it only names a listener type.
 */
package com.norlatro.layout.callback;

public interface InputListener {
}
