/*
 * Stand-in for the WiseAPM monitoring agent (not served here): its click trail records nothing.
 */
package com.wiseapm.agent.android.harvest.crash;

import android.view.View;

public class CrashTrail {
    private static final CrashTrail INSTANCE = new CrashTrail();

    public static CrashTrail getInstance() {
        return INSTANCE;
    }

    public void onClickEventEnter(View view, Object listener) {
    }
}
