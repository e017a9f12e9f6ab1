/*
 * Stand-in for Azure Notification Hubs' com.microsoft.windowsazure.messaging.Registration (push
 * service; not served here): one device registration of a hub.
 */
package com.microsoft.windowsazure.messaging;

import java.util.Set;

public class Registration {

    private final String registrationId;
    final String pnsHandle;
    final Set<String> tags;

    Registration(String registrationId, String pnsHandle, Set<String> tags) {
        this.registrationId = registrationId;
        this.pnsHandle = pnsHandle;
        this.tags = tags;
    }

    public String getRegistrationId() {
        return registrationId;
    }
}
