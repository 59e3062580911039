/*
 * Stand-in for React Native's bridge (not served here): the JavaScript side's device event
 * emitter, which passes an event name and its data to JavaScript listeners.
 */
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
