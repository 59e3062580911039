/*
 * Stand-in for the WiseAPM monitoring agent (not served here): its activity trace calls record
 * nothing.
 */
package com.wiseapm.agent.android.harvest;

public class ActivityInfo {
    public static void startTraceActivity(String activityName) {
    }

    public static void endTraceActivity(String activityName) {
    }

    public static void finishActivity(String activityName) {
    }

    public static void pauseActivity(String activityName) {
    }

    public static void resumeActivity(String activityName, String traceName) {
    }

    public static void endResumeTrace(String activityName) {
    }

    public static void onStartTrace(String activityName) {
    }

    public static void endStartTrace(String activityName) {
    }

    public static void stopActivity() {
    }
}
