// Stand-in for the vivo ad SDK, which no registry serves: an error with its message.
package com.vivo.ad.model;

public class AdError {
    private final String mErrorMsg;

    public AdError(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
