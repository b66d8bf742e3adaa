/*
 * Posts this app's package name to the server's packages/getAppPackages path. The organizations
 * that come back are shown in a selection dialog, or a toast appears when there are none or the
 * reply can't be parsed.
 */
package com.privirex.quickstep.android.async;

import android.content.Context;
import android.widget.Toast;

import com.privirex.quickstep.android.R;
import com.privirex.quickstep.android.dialogs.SelectPackageDialog;
import com.privirex.quickstep.android.utils.Constants;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

import org.json.JSONObject;

/*
    request params
    appID (app package name eg. com.example.student)
 */

public class PackagesListTask extends AbstractPostRequestTask {

    public PackagesListTask(Context context) {
        super(context);
    }

    @Override
    protected String buildRequestUrl() {
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.SERVER_URL).newBuilder();
        urlBuilder.addPathSegment("packages");
        urlBuilder.addPathSegment("getAppPackages");
        return urlBuilder.build().toString();
    }

    @Override
    protected void onSuccess(String response) {
        try {
            // The raw response string, not the parsed object, goes to the dialog, which parses
            // orgs again itself.
            if (new JSONObject(response).getJSONArray("orgs").length() == 0)
                Toast.makeText(context, R.string.no_public_packages, Toast.LENGTH_SHORT).show();
            else
                new SelectPackageDialog(context, response).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.failed_to_connect, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onFailure(String response) {
        // The text is either the server's non-empty reply body or the failed_to_connect string set
        // when the call threw.
        Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected RequestBody buildRequestBody() {
        return new FormBody.Builder()
                .add("appID", context.getPackageName())
                .build();
    }
}
