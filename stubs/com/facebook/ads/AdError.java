// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): a failed load.
package com.facebook.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    /**
     * The error's message.
     */
    public String b() {
        return message;
    }
}
