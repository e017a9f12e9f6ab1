/*
 * Checked exception offering all four Throwable constructor shapes, so callers can wrap a
 * lower-level failure with or without their own message.
 */
package io.velnovo.sdk.android.exception;

/**
 * A general exception thrown by the Velnovo SDK.
 */
public class VelnovoException extends Exception {

    public VelnovoException() {
    }

    public VelnovoException(String detailMessage) {
        super(detailMessage);
    }

    public VelnovoException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public VelnovoException(Throwable throwable) {
        super(throwable);
    }
}
