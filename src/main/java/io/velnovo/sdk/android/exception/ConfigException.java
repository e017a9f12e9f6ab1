package io.velnovo.sdk.android.exception;

/**
 * Thrown when the Velnovo configuration (the manifest meta-data) is missing or unreadable.
 */
public class ConfigException extends VelnovoException {

    public ConfigException(String detailMessage) {
        super(detailMessage);
    }

    public ConfigException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
