// Stand-in for com.ss.android.vesdk.VEException (ByteDance VE SDK, not available): the error the SDK throws,
// carrying the SDK's return code.
package com.ss.android.vesdk;

public class VEException extends Exception {
    private final int retCode;

    public VEException(int retCode, String msg) {
        super(msg);
        this.retCode = retCode;
    }

    public int getRetCd() {
        return retCode;
    }
}
