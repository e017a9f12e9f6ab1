/*
 * Stand-in for Crashlytics' com.crashlytics.android.Crashlytics (crash reporting service; not served
 * here): a Fabric kit that reports nothing; uncaught exceptions go on to the platform's handler.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
