/*
 * Stand-in for the WiseAPM monitoring agent (not served here): marks a class its build step has
 * instrumented.
 */
package com.wiseapm.agent.android.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Instrumented {
}
