/*
 * Looks up packages by a code the user typed and downloads every package of the first organization
 * returned. It reuses the parent's endpoint and failure toast. It adds the code to the posted form
 * and replaces the success step, so no selection dialog appears.
 */
package com.privirex.quickstep.android.async;

import android.content.Context;
import android.widget.Toast;

import com.privirex.quickstep.android.R;
import com.privirex.quickstep.android.utils.DownloadHelper;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/*
    request params
    appID (app package name eg. com.example.student),
    appCode (package code entered by the user)
*/

public class PackageTask extends PackagesListTask {

    private final String code;

    public PackageTask(Context context, String code) {
        super(context);
        this.code = code;
    }

    @Override
    protected void onSuccess(String response) {
        try {
            // Only the first entry of orgs is read. An empty orgs array or a missing key throws
            // and ends in the package_not_found toast, but packages handed to DownloadHelper
            // earlier in the loop keep downloading.
            JSONObject orgJson = new JSONObject(response).getJSONArray("orgs").getJSONObject(0);
            for (int i = 0; i < orgJson.getJSONArray("package").length(); i++) {
                // download each package of the organization
                JSONObject packageJson = orgJson.getJSONArray("package").getJSONObject(i);
                new DownloadHelper(context).startDownload(
                        packageJson.getString("url"),
                        packageJson.getInt("id"),
                        orgJson.getString("name"),
                        packageJson.getString("title"),
                        packageJson.getString("modified")
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.package_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected RequestBody buildRequestBody() {
        return new FormBody.Builder()
                .add("appID", context.getPackageName())
                .add("appCode", code)
                .build();
    }
}
