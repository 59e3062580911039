/*
 * Stand-in for React Native's bridge (not served here): the type of a native view handed to React
 * Native; nothing here makes one.
 */
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
