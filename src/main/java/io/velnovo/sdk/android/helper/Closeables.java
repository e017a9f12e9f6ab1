/*
 * Null-tolerant helpers for releasing I/O resources and Apache HTTP responses. The two close
 * overloads take a suppress flag that either swallows or rethrows the IOException from close; each
 * closeQuietly variant calls them with suppression on, so the checked exception can only surface
 * as an AssertionError. HTTP responses are released by closing the content stream of a streaming
 * entity.
 */
package io.velnovo.sdk.android.helper;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.channels.Channel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public final class Closeables {
    private Closeables() {
    }

    /**
     * Null is a no-op. With suppress true an IOException from close is swallowed; with false it
     * propagates to the caller.
     */
    public static void close(Closeable closeable, boolean suppress) throws IOException {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            if (suppress) {
                return;
            } else {
                throw e;
            }
        }
    }

    public static void closeQuietly(InputStream inputStream) {
        try {
            close(inputStream, true);
        } catch (IOException e) {
            throw new AssertionError(e); // We should never reach this.
        }
    }

    public static void closeQuietly(OutputStream outputStream) {
        try {
            close(outputStream, true);
        } catch (IOException e) {
            throw new AssertionError(e); // We should never reach this.
        }
    }

    /**
     * Same contract as the Closeable overload; the more specific Channel parameter makes
     * closeQuietly(Channel) bind here.
     */
    public static void close(Channel channel, boolean suppress) throws IOException {
        if(channel == null){
            return;
        }

        try{
            channel.close();
        } catch (IOException e) {
            if (suppress) {
                return;
            } else {
                throw e;
            }
        }
    }

    public static void closeQuietly(Channel channel){
        try {
            close(channel, true);
        } catch (IOException e) {
            throw new AssertionError(e); // We should never reach this.
        }
    }

    public static void closeQuietly(Reader reader){
        try {
            close(reader, true);
        } catch (IOException e) {
            throw new AssertionError(e); // We should never reach this.
        }
    }

    /**
     * Only the entity is consumed; a null response or a null entity does nothing.
     */
    public static void closeQuietly(final HttpResponse response) {
        if (response != null) {
            consumeQuietly(response.getEntity());
        }
    }

    public static void consumeQuietly(final HttpEntity entity) {
        try {
            consume(entity, false);
        } catch (IOException e) {
            throw new AssertionError(e); // We should never reach this.
        }
    }

    /**
     * Null and non-streaming entities are left alone; for streaming ones the content stream is
     * closed. rethrow decides whether an IOException from getContent or close escapes, and
     * consumeQuietly passes false.
     */
    public static void consume(final HttpEntity entity, boolean rethrow) throws IOException {
        try {
            if (entity != null && entity.isStreaming()) {
                InputStream inputStream = entity.getContent();
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        }  catch (IOException e) {
            if (rethrow) {
                throw e;
            }
        }
    }
}
