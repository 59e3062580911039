/*
 * Stand-in for React Native's bridge (not served here): a native module, found by JavaScript
 * under its name.
 */
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
