/*
 * Offers three buttons, and each one hands off to another path and then closes the dialog: a
 * code-entry dialog, the activity's scanner, or a background task that fetches the public package
 * list. The PackagesActivity is kept so that each path can report back to that screen.
 */
package com.privirex.quickstep.android.dialogs;

import android.app.Dialog;
import android.view.View;

import com.privirex.quickstep.android.PackagesActivity;
import com.privirex.quickstep.android.R;
import com.privirex.quickstep.android.async.PackagesListTask;

/**
 * The three ways to add a package: by code, by QR scan, or from the public list.
 */
public class AddPackageDialog extends Dialog {

    public AddPackageDialog(final PackagesActivity context) {
        super(context);
        setContentView(R.layout.dialog_add_package);
        setTitle(R.string.add_package);
        findViewById(R.id.enter_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code dialog is shown before this one is dismissed, and it is built on the
                // same activity.
                new PackageCodeDialog(context).show();
                dismiss();
            }
        });
        findViewById(R.id.scan_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startScan();
                dismiss();
            }
        });
        findViewById(R.id.public_packages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task runs asynchronously while this dialog is dismissed at once, so its
                // results arrive after the dialog is gone.
                new PackagesListTask(context).execute();
                dismiss();
            }
        });
    }
}
