package core.data.app.util;

import android.app.Activity;

import com.google.android.exoplayer2.offline.DownloadService;
import com.lanridor.kboxnew.exodownutils.DemoDownloadService;

/**
 * Makes sure the download service runs before downloads are queued from a screen.
 */
public final class DownloadHelper {
    public static void attach(Activity activity) {
        DownloadService.start(activity, DemoDownloadService.class);
    }
}
