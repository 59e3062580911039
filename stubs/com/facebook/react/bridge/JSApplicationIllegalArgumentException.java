/*
 * Stand-in for React Native's bridge (not served here): an error a module method reports to
 * JavaScript.
 */
package com.facebook.react.bridge;

public class JSApplicationIllegalArgumentException extends RuntimeException {
    public JSApplicationIllegalArgumentException(String detailMessage) {
        super(detailMessage);
    }
}
