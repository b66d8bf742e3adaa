/*
 * Runs one download on the IntentService worker thread. It fetches the URL with OkHttp into a
 * local file, can unzip it into a folder and delete the archive, and reports STARTED, PROGRESS,
 * COMPLETED or FAILED as Messages. FileDownloader is the client side: it wraps the listener in a
 * main-thread Handler and passes that Messenger with the serializable DownloadRequest in the start
 * intent. IntentService handles intents one at a time, so two requests never write the same file
 * at once.
 */
package com.privirex.quickstep.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file off the main thread, unzips it when asked and reports each step. Requests run
 * one after another, so they may share a local path.
 */
public class FileDownloadService extends IntentService {

    /**
     * Intent extra keys: FileDownloader writes them and onHandleIntent reads them.
     */
    private static final String EXTRA_REQUEST = "request";
    private static final String EXTRA_MESSENGER = "messenger";

    /**
     * Message.what codes. The handler in FileDownloader switches on the same values, so both sides
     * must change together.
     */
    private static final int STARTED = 1;
    private static final int PROGRESS = 2;
    private static final int COMPLETED = 3;
    private static final int FAILED = 4;

    /**
     * IntentService uses this name for its worker thread.
     */
    public FileDownloadService() {
        super("FileDownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DownloadRequest request = (DownloadRequest) intent.getSerializableExtra(EXTRA_REQUEST);
        Messenger messenger = intent.getParcelableExtra(EXTRA_MESSENGER);
        try {
            // The archive must be fully written before unzip reads it. The zip is deleted only
            // after extraction returns, because an exception from unzip skips the delete.
            download(request, messenger);
            if (request.requiresUnzip) {
                unzip(new File(request.localPath), new File(request.unzipAtFilePath));
                // The result of delete is ignored, so a zip that cannot be removed does not turn
                // success into failure.
                if (request.deleteZipAfterExtract)
                    new File(request.localPath).delete();
            }
            // COMPLETED is sent only after every step has returned; its value argument is unused.
            send(messenger, COMPLETED, 0);
        } catch (Exception e) {
            e.printStackTrace();
            send(messenger, FAILED, 0);
        }
    }

    private void download(DownloadRequest request, Messenger messenger) throws IOException {
        // try-with-resources closes the response on every path. A new OkHttpClient is built for
        // each download.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(request.serverFilePath).build()).execute()) {
            // A non-2xx status is turned into an IOException, so it takes the same FAILED path as
            // network errors.
            if (!response.isSuccessful())
                throw new IOException("HTTP " + response.code() + " for " + request.serverFilePath);

            // contentLength is -1 when the server sends no length. STARTED then carries 0, and no
            // PROGRESS messages follow.
            long length = response.body().contentLength();
            send(messenger, STARTED, length > 0 ? 1 : 0);

            File file = new File(request.localPath);
            // Creates any missing parent folders so the FileOutputStream can open the target. An
            // existing file is overwritten.
            file.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int percent = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // PROGRESS goes out only when the whole percent changes, so it is sent at most
                    // about 100 times. Example: with length 20000, the first 8192-byte read gives
                    // 819200/20000 = 40 and sends 40; the next read reaches 16384 and sends 81.
                    // The product is computed in long, so large files do not overflow.
                    if (length > 0 && done * 100 / length != percent) {
                        percent = (int) (done * 100 / length);
                        send(messenger, PROGRESS, percent);
                    }
                }
            }
        }
    }

    /**
     * Extracts every entry of the zip under dir, rebuilding the folder structure and overwriting
     * files with the same names.
     */
    private static void unzip(File zip, File dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Entry names are joined to dir as they stand, so a name such as
                // videos/1/video.html lands in matching subfolders.
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created here too, because an archive need not contain
                // separate directory entries.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int read;
                    // ZipInputStream.read returns -1 at the end of the current entry, not at the
                    // end of the archive, so this loop copies exactly one file.
                    while ((read = in.read(buffer)) != -1)
                        out.write(buffer, 0, read);
                }
            }
        }
    }

    /**
     * Packs what and value into a Message, with value in arg1. A RemoteException, raised when the
     * receiving side is gone, is logged and the work carries on.
     */
    private static void send(Messenger messenger, int what, int value) {
        try {
            messenger.send(Message.obtain(null, what, value, 0));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializable so it can travel as an intent extra. The two paths are fixed at construction;
     * the unzip options are set afterwards and default to off.
     */
    public static class DownloadRequest implements Serializable {
        private final String serverFilePath;
        private final String localPath;
        private boolean requiresUnzip;
        private boolean deleteZipAfterExtract;
        /**
         * Read only when requiresUnzip is true; it names the folder the archive entries are
         * extracted into.
         */
        private String unzipAtFilePath;

        public DownloadRequest(String serverFilePath, String localPath) {
            this.serverFilePath = serverFilePath;
            this.localPath = localPath;
        }

        public void setRequiresUnzip(boolean requiresUnzip) {
            this.requiresUnzip = requiresUnzip;
        }

        public void setDeleteZipAfterExtract(boolean deleteZipAfterExtract) {
            this.deleteZipAfterExtract = deleteZipAfterExtract;
        }

        public void setUnzipAtFilePath(String unzipAtFilePath) {
            this.unzipAtFilePath = unzipAtFilePath;
        }
    }

    /**
     * Every report reaches the listener on the main thread.
     */
    public interface OnDownloadStatusListener {
        /**
         * lengthAcquired is true when the server declared a content length, which means percent
         * updates will follow.
         */
        void onDownloadStarted(boolean lengthAcquired);

        void onDownloadProgress(int percent);

        void onDownloadCompleted();

        void onDownloadFailed();
    }

    public static class FileDownloader {
        private final DownloadRequest request;
        private final OnDownloadStatusListener listener;

        private FileDownloader(DownloadRequest request, OnDownloadStatusListener listener) {
            this.request = request;
            this.listener = listener;
        }

        /**
         * Returns a new downloader on every call; nothing is cached or shared between calls.
         */
        public static FileDownloader getInstance(DownloadRequest request, OnDownloadStatusListener listener) {
            return new FileDownloader(request, listener);
        }

        public void download(Context context) {
            // The handler is bound to the main looper, so listener callbacks run on the UI thread
            // even though the service reports from its worker thread.
            Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message message) {
                    // Unknown codes are ignored.
                    switch (message.what) {
                        case STARTED:
                            listener.onDownloadStarted(message.arg1 == 1);
                            break;
                        case PROGRESS:
                            listener.onDownloadProgress(message.arg1);
                            break;
                        case COMPLETED:
                            listener.onDownloadCompleted();
                            break;
                        case FAILED:
                            listener.onDownloadFailed();
                            break;
                    }
                }
            });
            // startService queues the intent. If another download is running, this one waits until
            // that one finishes.
            context.startService(new Intent(context, FileDownloadService.class)
                    .putExtra(EXTRA_REQUEST, request)
                    .putExtra(EXTRA_MESSENGER, messenger));
        }
    }
}
