// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): a failed load.
package com.facebook.ads;

/**
 * Only a message is kept, unlike the SDK's AdError, which also carries an error code.
 */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
