/*
 * An empty class with no fields, methods or behaviour.
 */
package io.velnovo.sdk.android.task;

public class SendNotificationsLogTask {
}
