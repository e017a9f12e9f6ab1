package com.obrinex.adserver.util;

import com.obrinex.adserver.model.TTError;

/**
 * Answer of an asynchronous call: its result, or the error that stopped it.
 */
public interface TTResultListener<T> {
    void success(T object);

    void error(TTError error);
}
