/*
 * Fills a list with StoredPackage rows, each showing the package name and the organization name in
 * the secondary color taken from PrefManager. That color is cached when the adapter is built and
 * read again on each clear(), so clearing and refilling the adapter picks up a changed preference.
 */
package com.privirex.quickstep.android.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.privirex.quickstep.android.R;
import com.privirex.quickstep.android.model.StoredPackage;
import com.privirex.quickstep.android.utils.PrefManager;

/**
 * Packages list adapter.
 *
 */
public class PackagesAdapter extends ArrayAdapter<StoredPackage> {
    private int secondaryColor;

    public PackagesAdapter(Context context) {
        // Resource id 0 is passed because getView inflates item_package itself and never uses the
        // default view.
        super(context, 0);
        secondaryColor = PrefManager.getInstance(context).getSecondaryColor();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused, and only its texts and color are set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_package, null);
        }

        ((TextView)convertView.findViewById(R.id.package_name)).setText(getItem(position).getPackageName());
        TextView organizationName = (TextView)convertView.findViewById(R.id.organization_name);
        organizationName.setText(getItem(position).getOrganizationName());
        // The color is set on every bind so recycled rows also pick up a color refreshed by
        // clear().
        organizationName.setTextColor(secondaryColor);

        return convertView;
    }

    @Override
    public void clear() {
        // The color is read before the items are dropped, so rows added after clearing are drawn
        // with the current preference.
        secondaryColor = PrefManager.getInstance(getContext()).getSecondaryColor();
        super.clear();
    }
}
