// Stand-in for Facebook Audience Network (ad services are not rebuilt here): a failed load's
// error. The stand-in's loads never fail.
package com.facebook.ads;

public class AdError {

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
