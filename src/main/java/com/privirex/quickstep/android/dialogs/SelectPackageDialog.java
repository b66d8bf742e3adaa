/*
 * Lets the user pick one organization and then one of its packages from two spinners built from
 * the orgs array of a server reply, then starts downloading the chosen package. The package
 * spinner stays hidden until an organization is chosen. The okay button stays hidden until a
 * package is chosen, which keeps the button's index arithmetic in range.
 */
package com.privirex.quickstep.android.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privirex.quickstep.android.R;
import com.privirex.quickstep.android.adapters.SpinnerAdapter;
import com.privirex.quickstep.android.model.Organization;
import com.privirex.quickstep.android.utils.DownloadHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectPackageDialog extends Dialog {

    public SelectPackageDialog(final Context context, final String data) {
        super(context);
        setContentView(R.layout.dialog_select_package);
        try {
            setTitle(R.string.select_package);
            final Spinner organizations = (Spinner) findViewById(R.id.organizations);
            final Spinner packages = (Spinner) findViewById(R.id.packages);
            final View addContent = findViewById(R.id.okay);
            // Gson maps the orgs array to Organization objects, in the same order the organization
            // spinner lists them from position 1 on.
            final List<Organization> organizationList = new Gson().fromJson(
                    new JSONObject(data).getJSONArray("orgs").toString(),
                    new TypeToken<List<Organization>>() {
                    }.getType()
            );
            final SpinnerAdapter organizationAdapter = new SpinnerAdapter(context);
            final SpinnerAdapter packagesAdapter = new SpinnerAdapter(context);
            // Position 0 of each spinner holds placeholder text, so spinner position p matches
            // list index p - 1; for example, position 2 picks the second organization.
            organizationAdapter.add("Select organization");
            organizationAdapter.addAll(organizationList);
            organizations.setAdapter(organizationAdapter);
            packages.setAdapter(packagesAdapter);
            addContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // get selected organization
                    Organization org = organizationList.get(organizations.getSelectedItemPosition() - 1);
                    // get selected package
                    com.privirex.quickstep.android.model.Package pack = org.getPackages().get(packages.getSelectedItemPosition() - 1);

                    new DownloadHelper(context).startDownload(
                            pack.getUrl(),
                            pack.getId(),
                            org.getName(),
                            pack.getTitle(),
                            pack.getModified()
                    );
                    dismiss();
                }
            });
            organizations.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Any change of organization hides the button first, so a package chosen under
                    // the previous organization can't be confirmed against the new one.
                    addContent.setVisibility(View.GONE);
                    if (position > 0) {
                        // The package list is rebuilt and reset to its placeholder, which keeps
                        // the button hidden until a package is picked.
                        packagesAdapter.clear();
                        packagesAdapter.add("Select package");
                        packagesAdapter.addAll(organizationList.get(position - 1).getPackages());
                        packagesAdapter.notifyDataSetChanged();
                        packages.setSelection(0);
                        packages.setVisibility(View.VISIBLE);
                    } else
                        packages.setVisibility(View.GONE);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            packages.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    addContent.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (JSONException e) {
            // If the reply has no orgs array, the dialog still shows, but without adapters or
            // listeners attached.
            e.printStackTrace();
        }
    }

}
