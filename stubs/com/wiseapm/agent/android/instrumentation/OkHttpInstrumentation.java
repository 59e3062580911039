/*
 * Stand-in for the WiseAPM monitoring agent (not served here): the instrumented OkHttp call
 * traces nothing and is the client's own call.
 */
package com.wiseapm.agent.android.instrumentation;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpInstrumentation {
    public static Call newCall3(OkHttpClient client, Request request) {
        return client.newCall(request);
    }
}
