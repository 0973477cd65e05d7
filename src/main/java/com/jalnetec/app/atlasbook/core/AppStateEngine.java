/*
 * Downloads the admin fileset on a worker thread, one download at a time, saves it privately under
 * its build-config name, and parses it into an EnhanceDataPathReader. The result always comes back
 * on the main thread. There downloadEnded clears the running flag, keeps the new reader on success
 * and runs whichever one-shot event was set. The engine's lock guards the state shared by the
 * caller, the worker and the main thread, and the events run outside the lock.
 */
package com.jalnetec.app.atlasbook.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalnetec.ab.fileset.ConfigElement;
import com.jalnetec.app.atlasbook.AppBuildConfig;
import com.jalnetec.app.atlasbook.fileset.EnhanceDataPathReader;
import com.jalnetec.app.util.log.Nimlog;
import com.jalnetec.nb.NBContext;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's state: the admin fileset, downloaded from the server, kept in the app's files and read
 * into the enhanced-data paths.
 */
public class AppStateEngine {

    private final Context context;
    private final NBContext nbContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True from downloadAdminFileset until downloadEnded runs on the main thread.
     */
    private boolean filesetDownloading;
    private Runnable completeEvent;
    private Runnable failEvent;
    private EnhanceDataPathReader enhanceDataPathReader;

    AppStateEngine(Context context, NBContext nbContext) {
        this.context = context;
        this.nbContext = nbContext;
    }

    public synchronized boolean isFilesetDownloading() {
        return filesetDownloading;
    }

    /**
     * Sets what runs, once, on the main thread when the running download ends: the first where it
     * succeeds, the second where it fails.
     */
    public synchronized void setFilesetCompleteEvent(Runnable complete, Runnable fail) {
        completeEvent = complete;
        failEvent = fail;
    }

    /** The paths read from the admin fileset; null until a download has succeeded. */
    public synchronized EnhanceDataPathReader getEnhanceDataPathReader() {
        return enhanceDataPathReader;
    }

    /**
     * Downloads the admin fileset off the main thread, unless a download is running.
     */
    public synchronized void downloadAdminFileset() {
        // A call made during a running download returns without starting another, and its caller
        // learns the outcome through the events set for the running download.
        if (filesetDownloading) {
            return;
        }
        filesetDownloading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                EnhanceDataPathReader reader = null;
                try {
                    byte[] fileset = nbContext.request("/fileset/" + AppBuildConfig.FILESET_ADMIN, null)
                            .getBytes(StandardCharsets.UTF_8);
                    // Writes the file before parsing, so a fileset that fails to parse is still
                    // saved while the download counts as failed.
                    try (OutputStream out = context.openFileOutput(AppBuildConfig.FILESET_ADMIN, Context.MODE_PRIVATE)) {
                        out.write(fileset);
                    }
                    reader = new EnhanceDataPathReader(ConfigElement.parse(new ByteArrayInputStream(fileset)));
                } catch (Exception e) {
                    Nimlog.e(AppStateEngine.this, "admin fileset download failed: " + e);
                }
                final EnhanceDataPathReader result = reader;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadEnded(result);
                    }
                });
            }
        }, "fileset-download").start();
    }

    private void downloadEnded(EnhanceDataPathReader reader) {
        Runnable event;
        synchronized (this) {
            filesetDownloading = false;
            // A failed download keeps the reader from an earlier success.
            if (reader != null) {
                enhanceDataPathReader = reader;
            }
            event = reader != null ? completeEvent : failEvent;
            // Clears both events whichever one ran, so each pair applies to one download only.
            completeEvent = null;
            failEvent = null;
        }
        // Runs after leaving the lock, so the event may call back into the engine.
        if (event != null) {
            event.run();
        }
    }
}
