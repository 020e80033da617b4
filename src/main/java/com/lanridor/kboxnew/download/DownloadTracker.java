/*
 * Adds one listener to the given DownloadManager at construction. It turns both the change and the
 * removal callbacks into a single onDownloadsChanged call for every registered listener. Listeners
 * live in a copy-on-write set, so adding or removing one during a notification does not disturb
 * the loop in progress.
 */
package com.lanridor.kboxnew.download;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tells its listeners when the download manager reports a changed or removed download.
 */
public class DownloadTracker {

    /** Called on the main thread after any download changed state or was removed. */
    public abstract static class Listener {
        public abstract void onDownloadsChanged();
    }

    /**
     * Being a set, adding the same listener twice keeps a single entry, so it is called once per
     * event.
     */
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();

    public DownloadTracker(DownloadManager downloadManager) {
        downloadManager.addListener(new DownloadManager.Listener() {
            @Override
            public void onDownloadChanged(DownloadManager manager, Download download, @Nullable Exception finalException) {
                // Neither the download nor any final exception is passed on, so listeners must
                // read the current state from the manager.
                notifyListeners();
            }

            @Override
            public void onDownloadRemoved(DownloadManager manager, Download download) {
                notifyListeners();
            }
        });
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        // Walks a snapshot of the set taken when the loop starts.
        for (Listener listener : listeners) {
            listener.onDownloadsChanged();
        }
    }
}
