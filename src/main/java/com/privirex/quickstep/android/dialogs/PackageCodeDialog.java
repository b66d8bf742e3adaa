/*
 * Asks the user for a package code and starts a PackageTask with it, closing itself only once a
 * non-blank code was entered.
 */
package com.privirex.quickstep.android.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.privirex.quickstep.android.R;
import com.privirex.quickstep.android.async.PackageTask;

public class PackageCodeDialog extends Dialog {

    public PackageCodeDialog(final Context context) {
        super(context);
        setContentView(R.layout.dialog_package_code);
        setTitle(R.string.package_code);
        final EditText code = (EditText) findViewById(R.id.code);
        findViewById(R.id.okay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty, so a prompt toast shows and the dialog
                // stays open; otherwise the trimmed code is sent and the dialog is dismissed right
                // after the task starts.
                if (TextUtils.isEmpty(code.getText().toString().trim()))
                    Toast.makeText(context, R.string.enter_code_please, Toast.LENGTH_SHORT).show();
                else {
                    new PackageTask(context, code.getText().toString().trim()).execute();
                    dismiss();
                }
            }
        });
    }
}
