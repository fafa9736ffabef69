/*
 * Returns the chosen address text together with its code string.
 */
package com.norlatro.layout.callback.function;

public interface SelectAddressCallBack {
    void onSelectAddressResult(String address, String code);
}
