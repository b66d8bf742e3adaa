/*
 * Runs one HTTP call off the UI thread while a non-cancelable loading dialog covers the screen. It
 * then hands the response text to onSuccess or onFailure on the UI thread. Subclasses supply the
 * URL, may reshape the request, and decide what to do with the text. The responseMessage field
 * carries that text from the background step to the UI step.
 */
package com.privirex.quickstep.android.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.privirex.quickstep.android.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class AbstractRequestTask extends AsyncTask<String, Void, Boolean> {

    protected final Context context;
    private final OkHttpClient client;
    private ProgressDialog dialog;
    private String responseMessage;

    public AbstractRequestTask(Context context) {
        this.context = context;

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // All three timeouts are 30 seconds, so a server that stalls in any phase makes the call
        // throw, and doInBackground then reports the connection error text.
        builder.connectTimeout(30l, TimeUnit.SECONDS).writeTimeout(30l, TimeUnit.SECONDS).readTimeout(30l, TimeUnit.SECONDS);
        client = builder.build();
    }

    protected boolean performTask() throws Exception {
        Response response = client.newCall(buildRequest()).execute();
        String resp = response.body().string();
        // An empty body leaves responseMessage as it was, so a non-200 reply with no body reaches
        // onFailure with null.
        if (!TextUtils.isEmpty(resp))
            responseMessage = resp;
        // Only status 200 counts as success; a 201 or 204 goes to onFailure even though its body
        // is still kept.
        return response.code() == 200;
    }

    protected Request buildRequest() throws Exception {
        return new Request.Builder().url(buildRequestUrl()).build();
    }

    protected abstract String buildRequestUrl();

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.loading));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (dialog != null)
            dialog.dismiss();

        if (success) {
            onSuccess(responseMessage);
        } else {
            onFailure(responseMessage);
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        boolean result;
        try {
            result = performTask();
        } catch (Exception e) {
            e.printStackTrace();
            responseMessage = context.getString(R.string.failed_to_connect);
            result = false;
        }
        return result;
    }

    protected abstract void onSuccess(String response);

    protected abstract void onFailure(String response);
}
