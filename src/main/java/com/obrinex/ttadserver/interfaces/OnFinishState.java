package com.obrinex.ttadserver.interfaces;

import com.obrinex.ttadserver.models.Response;

import java.util.List;

/**
 * Callback of the SDK's services: a single answer, a list of answers or an error message.
 * Callers override only the forms they expect.
 */
public abstract class OnFinishState {

    public void onFinish(Response response) {
    }

    public void onFinish(List<Response> responses) {
    }

    public abstract void onError(String error);
}
