/*
 * Static argument guards that stop at the first null, or at a null or empty string or collection,
 * so nothing after a failed check runs.
 */
package io.velnovo.sdk.android.helper;

import java.util.Collection;

/**
 * Argument checks; each failure is an IllegalArgumentException with the given message.
 */
public final class Preconditions {

    /**
     * Private, so the class is only used through its static methods.
     */
    private Preconditions() {
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNotNullOrEmpty(String value, String message) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNotNullOrEmpty(Collection<?> values, String message) {
        if (values == null || values.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
    }
}
