/*
 * Runs ExoPlayer downloads as a foreground service. The constructor fixes the progress
 * notification id and channel. getDownloadManager hands the library the shared manager from
 * DemoUtil, and getScheduler supplies a job scheduler on newer platforms. While downloads run,
 * getForegroundNotification rebuilds the progress notification from the current download list, and
 * DownloadNotificationListener posts a separate notice under its own id when a download finishes
 * or fails. Tapping either kind of notification opens DownItemActivity.
 */
package com.lanridor.kboxnew.exodownutils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.common.exo.DemoUtil;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.google.android.exoplayer2.util.NotificationUtil;
import com.google.android.exoplayer2.util.Util;
import com.lanridor.kboxnew.R;
import com.lanridor.kboxnew.activity.DownItemActivity;

import java.util.List;

public class DemoDownloadService extends DownloadService {
    public DemoDownloadService() {
        // Id 1 belongs to the ongoing progress notification, and completion notices start at 2 so
        // they never replace it. A description resource of 0 gives the channel no description.
        super(/* foregroundNotificationId= */ 1,
                DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL,
                "download_channel",
                R.string.exo_download_notification_channel_name,
                /* channelDescriptionResourceId= */ 0);
    }

    @NonNull
    @Override
    public DownloadManager getDownloadManager() {
        DownloadManager downloadManager = DemoUtil.getDownloadManager(/* context= */ this);
        DownloadNotificationHelper downloadNotificationHelper =
                DemoUtil.getDownloadNotificationHelper(/* context= */ this);
        // Registers the listener that turns finished and failed downloads into notices, with ids
        // counting up from 2.
        downloadManager.addListener(
                new DownloadNotificationListener(
                        this, downloadNotificationHelper, /* firstNotificationId= */ 2));
        return downloadManager;
    }

    @Override
    public PlatformScheduler getScheduler() {

        // Below API 21 null is returned, so the service has no scheduler to restart it once its
        // download requirements are met again.
        return Util.SDK_INT >= 21 ? new PlatformScheduler(this, /* jobId= */ 1) : null;
    }

    @NonNull
    @Override
    public Notification getForegroundNotification(@NonNull List<Download> downloads, int notMetRequirements) {
        // Build the notification.
        Intent intent = new Intent(this, DownItemActivity.class);
        // This pending intent is shared with the completion notices, so it is not one-shot.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        // notMetRequirements is passed through so the progress notification can show why downloads
        // are paused.
        return DemoUtil.getDownloadNotificationHelper(/* context= */ this)
                .buildProgressNotification(this, R.drawable.ic_download, contentIntent, null, downloads, notMetRequirements);
    }

    /** Posts a notification when a download completes or fails. */
    public static final class DownloadNotificationListener
            implements DownloadManager.Listener {

        public final Context appContext;
        public final DownloadNotificationHelper notificationHelper;

        /**
         * Id for the next notice; it grows by one per posted notice, so the first completed
         * download uses 2 and a later failure uses 3, leaving each notice visible instead of
         * overwriting the one before.
         */
        public int nextNotificationId;

        public DownloadNotificationListener(
                Context context, DownloadNotificationHelper notificationHelper, int firstNotificationId) {
            // Holds the application context rather than the one passed in, so the listener does
            // not keep the service itself alive.
            appContext = context.getApplicationContext();
            this.notificationHelper = notificationHelper;
            nextNotificationId = firstNotificationId;
        }

        @Override
        public void onDownloadChanged(
                DownloadManager downloadManager, Download download, @Nullable Exception finalException) {
            Notification notification;
            Intent intent = new Intent(appContext, DownItemActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(appContext, 0, intent, 0);
            int state = download.state;
            if (state == Download.STATE_COMPLETED) {
                notification =
                        notificationHelper.buildDownloadCompletedNotification(
                                appContext,
                                R.drawable.ic_download_done,
                                contentIntent, download.request.id

                        );
            } else if (state == Download.STATE_FAILED) {
                notification =
                        notificationHelper.buildDownloadFailedNotification(
                                appContext,
                                R.drawable.ic_download_done,
                                contentIntent, download.request.id

                        );
            } else {
                // Queued, downloading, stopped and other states post nothing and do not use up an
                // id.
                return;
            }
            NotificationUtil.setNotification(appContext, nextNotificationId++, notification);
        }
    }

}
