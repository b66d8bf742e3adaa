/*
 * Turns the URL-only request built by the parent task into a POST, keeping its URL and threading,
 * with a body that each subclass supplies.
 */
package com.privirex.quickstep.android.async;

import android.content.Context;

import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class AbstractPostRequestTask extends AbstractRequestTask {

    public AbstractPostRequestTask(Context context) {
        super(context);
    }

    @Override
    protected Request buildRequest() throws Exception {
        return super.buildRequest().newBuilder().post(buildRequestBody()).build();
    }

    protected abstract RequestBody buildRequestBody();
}
