/*
 * Stand-in for the WiseAPM monitoring agent (not served here): its app start trace calls record
 * nothing.
 */
package com.wiseapm.agent.android.harvest.appstartinfo;

public class AppStaticUtils {
    public static void onAppRestart(String activityName) {
    }

    public static void onAppLoadEnded(String activityName) {
    }
}
