/*
 * Stand-in for Azure Notification Hubs' com.microsoft.windowsazure.messaging.NotificationHub (push
 * service; not served here): registering keeps this device's push handle and tags for the hub in
 * the app's preferences (one registration per hub, replaced on each register) and gives its id.
 */
package com.microsoft.windowsazure.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class NotificationHub {

    private final String path;
    private final SharedPreferences preferences;

    public NotificationHub(String notificationHubPath, String connectionString, Context context) {
        if (notificationHubPath == null || connectionString == null) {
            throw new IllegalArgumentException("hub path and connection string are required");
        }
        this.path = notificationHubPath;
        this.preferences = context.getSharedPreferences("notification_hub_stand_in", Context.MODE_PRIVATE);
    }

    public synchronized Registration register(String pnsHandle, String... tags) throws Exception {
        if (pnsHandle == null || pnsHandle.isEmpty()) {
            throw new IllegalArgumentException("pnsHandle");
        }
        String id = preferences.getString(path + ".id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
        }
        Set<String> tagSet = new LinkedHashSet<>(Arrays.asList(tags));
        preferences.edit().putString(path + ".id", id).putString(path + ".handle", pnsHandle)
                .putStringSet(path + ".tags", new HashSet<>(tagSet)).apply();
        return new Registration(id, pnsHandle, tagSet);
    }

    public synchronized void unregister() throws Exception {
        preferences.edit().remove(path + ".id").remove(path + ".handle").remove(path + ".tags").apply();
    }
}
