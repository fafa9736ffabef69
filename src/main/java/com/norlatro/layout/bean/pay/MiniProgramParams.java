/*
 * Wraps mini-program payment parameters as a list of name/value pairs. The setter stores the given
 * list itself, so later changes to that list show through here.
 */
package com.norlatro.layout.bean.pay;

import com.lanritra.basicprj.utils.http.NameValuePair;
import java.util.ArrayList;

/**
 * 微信小程序支付参数，含 result_code
 */
public class MiniProgramParams {
    private ArrayList<NameValuePair> params;

    public ArrayList<NameValuePair> getParams() {
        return params;
    }

    public void setParams(ArrayList<NameValuePair> params) {
        this.params = params;
    }
}
