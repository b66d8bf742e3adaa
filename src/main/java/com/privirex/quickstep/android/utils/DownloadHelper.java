/*
 * Downloads one server package into this app's data directory and records it in preferences once
 * the download and unzip succeed. startDownload looks up an existing record by id and may ask the
 * user first. downloadPackage removes the old extracted folder, then sets up an unzip-and-delete
 * download through FileDownloadService and drives a progress dialog from its callbacks. Both
 * success and failure update the stored list and broadcast ACTION_UPDATE_LIST.
 */
package com.privirex.quickstep.android.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

import com.privirex.quickstep.android.model.StoredPackage;
import com.privirex.quickstep.android.service.FileDownloadService;

import java.io.File;
import java.util.List;

public class DownloadHelper {

    private Context context;

    public DownloadHelper(Context context) {
        this.context = context;
    }

    public void startDownload(final String serverFilePath, final int packageId, final String organization, final String packageName, final String date) {
        // check if package already exists
        List<StoredPackage> packageList = PrefManager.getInstance(context).getPackages();
        int index = packageList.indexOf(new StoredPackage(packageId));
        // A record with the same id and the same modified date triggers a confirmation dialog. A
        // new id or a different date downloads at once, so an updated package replaces the old one
        // without asking.
        if (index != -1) {
            StoredPackage pack = packageList.get(index);
            if (date.equals(pack.getDate())) {
                new AlertDialog.Builder(context)
                        .setTitle("Package exists")
                        .setMessage("Do you want to replace package: " + packageName)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downloadPackage(serverFilePath, packageId, organization, packageName, date);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            // Choosing No does nothing, leaving the installed package and its
                            // record untouched.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            } else {
                downloadPackage(serverFilePath, packageId, organization, packageName, date);
            }
        } else {
            downloadPackage(serverFilePath, packageId, organization, packageName, date);
        }
    }

    private void downloadPackage(final String serverFilePath, final int packageId, final String organization, final String packageName, final String date) {
        // This directory number is saved with the new record, so a later replacement deletes from
        // wherever this copy was put, even if the setting has changed since.
        final int storageDir = PrefManager.getInstance(context).getExternalDir();
        String path = FileUtils.getDataDir(context, storageDir).getAbsolutePath();
        // Every download writes to the same temp_file name in the data directory; the zip is
        // deleted after extraction.
        String fileName = "temp_file";
        File file = new File(path, fileName);
        String localPath = file.getAbsolutePath();

        // delete existing package
        StoredPackage storedPackage = PrefManager.getInstance(context).getStoredPackage(packageId);
        // The old copy is deleted before the new one downloads, using its recorded directory
        // rather than the current one.
        if (storedPackage != null)
            FileUtils.deleteRecursive(FileUtils.getDataDir(context, Constants.EXTRACT_LOCATION + packageId, storedPackage.getDir()));
        // unzip to package id folder
        String unzipPath = FileUtils.getDataDir(context, Constants.EXTRACT_LOCATION + packageId, storageDir).getAbsolutePath();

        // setup download request
        final FileDownloadService.DownloadRequest downloadRequest = new FileDownloadService.DownloadRequest(serverFilePath, localPath);
        downloadRequest.setRequiresUnzip(true);
        downloadRequest.setDeleteZipAfterExtract(true);
        downloadRequest.setUnzipAtFilePath(unzipPath);

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Downloading " + packageName + "...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressNumberFormat(null);
        progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        FileDownloadService.OnDownloadStatusListener listener = new FileDownloadService.OnDownloadStatusListener() {
            @Override
            public void onDownloadStarted(boolean lengthAcquired) {
                // When the total length is unknown, a spinner replaces the bar because no
                // percentage can be computed.
                progressDialog.setProgressStyle(lengthAcquired ? ProgressDialog.STYLE_HORIZONTAL : ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
            }

            @Override
            public void onDownloadCompleted() {
                PrefManager.getInstance(context).addPackage(new StoredPackage(packageId, packageName, organization, date, storageDir));
                // Clearing the cache makes later reads return the newly extracted files instead of
                // contents remembered from the old package.
                AssetsHelper.clearCache();
                progressDialog.dismiss();
                context.sendBroadcast(new Intent("ACTION_UPDATE_LIST"));
            }

            @Override
            public void onDownloadFailed() {
                // the old package's files were deleted above, so its entry goes too
                if (storedPackage != null) {
                    PrefManager.getInstance(context).deletePackage(storedPackage);
                    context.sendBroadcast(new Intent("ACTION_UPDATE_LIST"));
                }
                progressDialog.dismiss();
            }

            @Override
            public void onDownloadProgress(int percent) {
                progressDialog.setProgress(percent);
                // At 100 percent only the transfer is done and extraction still follows, so the
                // message changes to warn about the wait.
                if (percent == 100)
                    progressDialog.setMessage("Unzipping files (this may take several minutes)...");
            }
        };

        FileDownloadService.FileDownloader downloader = FileDownloadService.FileDownloader.getInstance(downloadRequest, listener);
        downloader.download(context);
    }
}
