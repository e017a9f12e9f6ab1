/*
 * Declares an empty manager class that holds no state and no behaviour.
 */
package io.velnovo.sdk.android.manager;

public class DeviceProfileManager
{
}
