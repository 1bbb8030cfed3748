package com.alnora.util;

/**
 * Request codes for the intents started by the app.
 */
public interface IntentCode {
    /**
     * Must differ from every other request code the app uses, so that results can be told apart.
     */
    public final static int SHARE_INTENT = 100;
}
