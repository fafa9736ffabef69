/*
 * Checked exception whose message is set by either constructor.
 */
package com.lanritra.basicprj.base;

public class BaseYLException extends Exception {

    public BaseYLException(String msg) {
        super(msg);
    }

    public BaseYLException(int errorCode, String msg) {
        super(msg);
    }

}
