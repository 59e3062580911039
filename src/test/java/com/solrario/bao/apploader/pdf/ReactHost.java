/*
 * Plays React Native's part for the tests and the example: a React context whose JavaScript side
 * records each device event, PDFModule taken from PDFPackage, and a resumed current activity.
 */
package com.solrario.bao.apploader.pdf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

class ReactHost {
    final List<String> events = new ArrayList<>();
    final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    final PDFModule module;
    final Activity current = Robolectric.buildActivity(Activity.class).setup().get();

    ReactHost() {
        context.attachJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
                (eventName, data) -> events.add(eventName + "=" + data));
        module = (PDFModule) new PDFPackage().createNativeModules(context).get(0);
        context.onHostResume(current);
    }

    /** Brings up the screen that the given activity started last and lets its download finish. */
    static Activity open(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return settle(Robolectric.buildActivity(screen, intent).setup().get());
    }

    /** Waits until the screen's HTTP calls have called back, then runs what they posted to the UI thread. */
    static Activity settle(Activity screen) throws InterruptedException {
        OkHttpClient client = ReflectionHelpers.getStaticField(screen.getClass(), "okHttpClient");
        for (int i = 0; i < 1000 && client.dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }
}
