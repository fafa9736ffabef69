/*
 * Reports one selected value as a plain string.
 */
package com.norlatro.layout.callback.function;

public interface SelectDataCallBack {
    void onSelectDataResult(String data);
}
