/*
 * Stand-in for React Native's bridge (not served here): the application context React Native
 * hands to modules. The host sets the current activity through onHostResume, as React Native does,
 * and attaches the JavaScript side's modules; getJSModule hands calls to them.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

public class ReactApplicationContext extends ContextWrapper {
    private final Map<Class<?>, Object> jsModules = new HashMap<>();
    private Activity currentActivity;

    public ReactApplicationContext(Context context) {
        super(context);
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public <T> void attachJSModule(Class<T> type, T module) {
        jsModules.put(type, module);
    }

    public <T> T getJSModule(Class<T> type) {
        Object module = jsModules.get(type);
        if (module == null) {
            throw new IllegalStateException("No JavaScript module attached for " + type.getName());
        }
        return type.cast(module);
    }
}
