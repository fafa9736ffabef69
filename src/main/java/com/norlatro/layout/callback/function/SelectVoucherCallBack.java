/*
 * Reports the PayVoucher the user picked.
 */
package com.norlatro.layout.callback.function;

import com.norlatro.layout.bean.PayVoucher;

public interface SelectVoucherCallBack {
    void onSelectDataResult(PayVoucher voucher);
}
