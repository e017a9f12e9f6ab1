package io.velnovo.sdk.android.exception;

/**
 * Thrown when platform or device data can't be read, merged or saved.
 */
public class DataException extends VelnovoException {

    public DataException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
