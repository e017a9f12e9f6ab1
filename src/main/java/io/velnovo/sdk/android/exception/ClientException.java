/*
 * Checked exception carrying either a detail message or a wrapped cause, never both at once.
 */
package io.velnovo.sdk.android.exception;

public class ClientException extends Exception {
    public ClientException(String detailMessage) {
        super(detailMessage);
    }

    public ClientException(Throwable throwable) {
        super(throwable);
    }
}
