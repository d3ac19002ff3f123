// Stand-in for the Altamob SDK (com.mobi.sdk): loads nothing, reports no fill.
package com.mobi.sdk;

public class ADError {
    /** 1001: no fill. */
    public int errorCode;

    public ADError(int errorCode) {
        this.errorCode = errorCode;
    }
}
