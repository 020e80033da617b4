/*
 * Builds each shared download object once per process and hands it out through synchronized static
 * getters. The manager needs the database provider and the cache, and the cache needs that same
 * provider, so all three sit on one StandaloneDatabaseProvider. The tracker is created only inside
 * getDownloadManager, right after the manager. The manager, cache and database getters pass the
 * application context on. The notification helper gets the context it is called with.
 */
package com.app.common.exo;

import android.content.Context;

import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.lanridor.kboxnew.download.DownloadTracker;

import java.io.File;
import java.util.concurrent.Executors;

/**
 * Holds the app's one download machinery: database, download cache, DownloadManager, its
 * notification helper and tracker. The manager writes its index to the database that
 * StandaloneDatabaseProvider opens, which DownItemActivity reads too.
 */
public final class DemoUtil {
    private static final String DOWNLOAD_NOTIFICATION_CHANNEL_ID = "download_channel";

    /**
     * Each field is null until its getter first runs and is then kept for the life of the process.
     * All reads go through the class-locked getters, so no field is built twice.
     */
    private static DatabaseProvider databaseProvider;
    private static Cache downloadCache;
    private static DownloadManager downloadManager;
    private static DownloadNotificationHelper downloadNotificationHelper;
    /**
     * Assigned only together with downloadManager, so it is non-null exactly when the manager
     * exists.
     */
    private static DownloadTracker downloadTracker;

    public static synchronized DownloadNotificationHelper getDownloadNotificationHelper(Context context) {
        if (downloadNotificationHelper == null) {
            downloadNotificationHelper = new DownloadNotificationHelper(context, DOWNLOAD_NOTIFICATION_CHANNEL_ID);
        }
        return downloadNotificationHelper;
    }

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            Context app = context.getApplicationContext();
            // Download work runs on a fixed pool of two threads, so at most two download tasks
            // execute at the same moment.
            downloadManager = new DownloadManager(app, getDatabaseProvider(app), getDownloadCache(app),
                    new DefaultHttpDataSource.Factory(), Executors.newFixedThreadPool(2));
            // The tracker hooks its listener onto the manager in its constructor. Building it here
            // means it sees every change from the manager's first moment.
            downloadTracker = new DownloadTracker(downloadManager);
        }
        return downloadManager;
    }

    public static synchronized DownloadTracker getDownloadTracker(Context context) {
        // Called only for its side effect. Building the manager also builds the tracker, so the
        // tracker is non-null on return.
        getDownloadManager(context);
        return downloadTracker;
    }

    public static synchronized Cache getDownloadCache(Context context) {
        if (downloadCache == null) {
            // Media goes to a "downloads" folder under the app's private files dir.
            // NoOpCacheEvictor never evicts, so downloaded data stays until it is removed.
            File dir = new File(context.getApplicationContext().getFilesDir(), "downloads");
            // A SimpleCache locks its folder, and a second instance on the same folder in one
            // process throws. That is why the cache is kept in this single static field.
            downloadCache = new SimpleCache(dir, new NoOpCacheEvictor(), getDatabaseProvider(context));
        }
        return downloadCache;
    }

    /**
     * Shared by the cache and the manager, so both keep their indexes in the same database.
     */
    private static synchronized DatabaseProvider getDatabaseProvider(Context context) {
        if (databaseProvider == null) {
            databaseProvider = new StandaloneDatabaseProvider(context.getApplicationContext());
        }
        return databaseProvider;
    }
}
