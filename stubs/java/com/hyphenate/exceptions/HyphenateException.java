/*
 * Stand-in for the Hyphenate IM SDK (com.hyphenate.exceptions): a failed blocking call.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(int errorCode, String message) {
        super(errorCode + ": " + message);
    }
}
