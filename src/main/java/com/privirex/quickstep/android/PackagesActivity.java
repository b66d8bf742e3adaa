/*
 * Shows the stored packages from PrefManager and lets the user sort them by package name or by
 * organization. Tapping a package saves its id and storage dir to PrefManager and opens
 * MainActivity. A long press deletes its files and its record. A package is added after an
 * optional storage choice and the storage permission, or through a QR scan whose text goes to
 * PackageTask. While the screen is resumed, an ACTION_UPDATE_LIST broadcast reloads the list.
 */
package com.privirex.quickstep.android;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.privirex.quickstep.android.adapters.PackagesAdapter;
import com.privirex.quickstep.android.adapters.SortingSpinnerAdapter;
import com.privirex.quickstep.android.async.PackageTask;
import com.privirex.quickstep.android.dialogs.AddPackageDialog;
import com.privirex.quickstep.android.model.StoredPackage;
import com.privirex.quickstep.android.model.comparators.PackageNameComparator;
import com.privirex.quickstep.android.model.comparators.PackageOrganizationComparator;
import com.privirex.quickstep.android.utils.AssetsHelper;
import com.privirex.quickstep.android.utils.FileUtils;
import com.privirex.quickstep.android.utils.PrefManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PackagesActivity extends AbstractPrefColorsActivity {

    /**
     * Sending a broadcast with this action while the screen is resumed rebuilds the list from
     * PrefManager.
     */
    public static final String ACTION_UPDATE_LIST = "ACTION_UPDATE_LIST";

    /**
     * Request codes that onRequestPermissionsResult uses to tell which flow to resume.
     */
    private static final int PERMISSION_PACKAGE = 11;
    private static final int PERMISSION_CAMERA = 12;

    /**
     * These are spinner positions, so the order of entries in R.array.sorting must match them.
     */
    private static final int SORT_PACKAGE_NAME = 0;
    private static final int SORT_ORGANIZATION_NAME = 1;

    private View deleteHint;
    private Spinner sortSpinner;
    private PackagesAdapter adapter;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packages);
        deleteHint = findViewById(R.id.delete_hint);
        sortSpinner = (Spinner) findViewById(R.id.sort_spinner);


        //Set empty view and adapter
        ListView list = (ListView) findViewById(R.id.list);
        // The empty view appears whenever the adapter holds no packages.
        list.setEmptyView(findViewById(R.id.empty_list));
        adapter = new PackagesAdapter(this);
        list.setAdapter(adapter);

        SortingSpinnerAdapter sortAdapter = new SortingSpinnerAdapter(this);
        sortAdapter.addAll(getResources().getStringArray(R.array.sorting));
        sortSpinner.setAdapter(sortAdapter);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a sort re-sorts the adapter in place. Positions other than the two
                // known ones leave the order as it is.
                sortPackagesList(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both values are read later by the asset-dependent screens to find this package's
                // extracted files.
                PrefManager.getInstance(PackagesActivity.this).setPackageId(adapter.getItem(position).getId());
                PrefManager.getInstance(PackagesActivity.this).setPackageStorageDir(adapter.getItem(position).getDir());
                startActivity(new Intent(PackagesActivity.this, MainActivity.class));
            }
        });

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeletePackageDialog(position);

                // Returning true consumes the long press, so the item click does not fire as well.
                return true;
            }
        });

        setTitle(R.string.packages);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setLogo(R.mipmap.logo);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // The storage picker is shown on creation only when no dir has been saved yet and more
        // than one is available.
        if(isSelectingStorageNeeded()){
            showPackageStorageDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume so that packages added or deleted elsewhere appear.
        updateList();

        // The receiver is registered here and unregistered in onPause, and the two must stay
        // paired. Unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        registerReceiver(receiver, new IntentFilter(ACTION_UPDATE_LIST));
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(receiver);
    }

    private void updateList() {
        adapter.clear();
        adapter.addAll(PrefManager.getInstance(this).getPackages());
        // The current sort is re-applied after the reload. If nothing is selected the position is
        // -1, which hits the default branch and keeps the PrefManager order.
        sortPackagesList(sortSpinner.getSelectedItemPosition());

        // The delete hint is only shown when there is a row to long-press.
        if (adapter.isEmpty()) {
            deleteHint.setVisibility(View.GONE);
        } else {
            deleteHint.setVisibility(View.VISIBLE);
        }
    }

    private void sortPackagesList(int sort) {
        Comparator<StoredPackage> comparator;
        switch (sort) {
            case SORT_PACKAGE_NAME:
                comparator = new PackageNameComparator();
                break;
            case SORT_ORGANIZATION_NAME:
                comparator = new PackageOrganizationComparator();
                break;
            default:
                return;
        }

        adapter.sort(comparator);
    }

    /**
     * position is captured when the long press happens and is used for every getItem call in the
     * handler.
     */
    private void showDeletePackageDialog(final int position) {
        new AlertDialog.Builder(this).setTitle(R.string.delete_package)
                .setMessage(R.string.delete_package_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every getItem(position) call here has to come before adapter.remove,
                        // because removing the row shifts later items into that position.
                        FileUtils.deleteRecursive(FileUtils.getDataDir(PackagesActivity.this, "ExtractLoc/"+adapter.getItem(position).getId(), adapter.getItem(position).getDir()));
                        PrefManager.getInstance(PackagesActivity.this).deletePackage(adapter.getItem(position));
                        adapter.remove(adapter.getItem(position));
                        adapter.notifyDataSetChanged();

                        // Clears AssetsHelper's cache once the package folder is gone.
                        AssetsHelper.clearCache();

                        if (adapter.isEmpty()) {
                            deleteHint.setVisibility(View.GONE);
                        }
                    }
                }).setNegativeButton(R.string.no, null).show();
    }

    /**
     * Starts the QR scan if the camera permission is granted. Otherwise it asks for the
     * permission, and onRequestPermissionsResult calls this method again once it is granted.
     */
    public void startScan() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
            integrator.setPrompt("Scan code");
            integrator.setCameraId(0);
            integrator.setBeepEnabled(false);
            integrator.setBarcodeImageEnabled(false);
            integrator.setOrientationLocked(false);
            integrator.initiateScan();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
        }
    }

    /**
     * Runs in order: storage choice, then storage permission, then the add dialog. The storage
     * dialog's Save button and the permission callback both call it again with a null view.
     */
    public void onClickAddPackage(View v) {
        if(isSelectingStorageNeeded()){
            showPackageStorageDialog();
            return;
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            new AddPackageDialog(this).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_PACKAGE);
        }
    }


    /**
     * Returns true only on KitKat or later, when no dir has been saved yet (-1) and there is more
     * than one non-null external files dir. With exactly one dir, index 0 is saved silently so the
     * user is never asked. For example, [primary, null] counts 1, saves 0 and returns false, while
     * [primary, sdcard] counts 2 and returns true.
     */
    private boolean isSelectingStorageNeeded(){
        if (PrefManager.getInstance(this).getExternalDir() == -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            File[] files = getExternalFilesDirs(null);
            int validDirs = 0;
            for (File f : files) {
                if (f != null)
                    validDirs++;
            }
            if (validDirs == 1)
                PrefManager.getInstance(this).setExternalDir(0);

            return validDirs > 1;
        }

        return false;
    }

    /**
     * Only reached after isSelectingStorageNeeded returned true, which already requires KitKat.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void showPackageStorageDialog(){
        AlertDialog.Builder adb= new AlertDialog.Builder(this);
        List<CharSequence> files = new ArrayList<>();
        for (File f : getExternalFilesDirs(null)){
            if (f != null)
                files.add(f.getAbsolutePath());
        }

        // Index 0 is saved before the dialog opens, so the pre-checked first entry is kept if the
        // user only presses Save. It also makes isSelectingStorageNeeded false, so Save continues
        // the add flow instead of reopening this dialog.
        PrefManager.getInstance(PackagesActivity.this).setExternalDir(0);
        adb.setSingleChoiceItems(files.toArray(new CharSequence[files.size()]), 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes the filtered list of non-null dirs, not the raw
                // getExternalFilesDirs array.
                PrefManager.getInstance(PackagesActivity.this).setExternalDir(which);
            }
        });

        adb.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Save continues straight into the add-package flow.
                onClickAddPackage(null);
            }
        });
        // The dialog is not cancelable, so it can only close through Save.
        adb.setCancelable(false);
        adb.setTitle(R.string.select_packages_storage);
        adb.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_PACKAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onClickAddPackage(null);
                }
                break;
            case PERMISSION_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScan();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that are not from a scan, and those are
        // passed to super.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            switch (requestCode) {
                case IntentIntegrator.REQUEST_CODE:
                    // Contents are null when the scan is cancelled. On success the device vibrates
                    // for 400 ms and the scanned text is handed to PackageTask.
                    if (scanResult.getContents() != null) {
                        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(400);
                        new PackageTask(this, scanResult.getContents()).execute();
                    }
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The settings menu appears only on KitKat or later, because SettingsActivity needs
        // getExternalFilesDirs and is marked as requiring KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getMenuInflater().inflate(R.menu.menu_packages, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // The settings item opens the storage directory choice.
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));

                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
