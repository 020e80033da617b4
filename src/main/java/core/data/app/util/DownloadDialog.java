/*
 * Shows a dialog titled with the video name, whose message formats in the episode count. Cancel
 * uses the shared dismiss listener. OK dismisses the dialog and sends one add-download request per
 * episode to DemoDownloadService, without asking the service to start in the foreground.
 */
package core.data.app.util;

import android.app.Activity;
import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.lanridor.kboxnew.R;
import com.lanridor.kboxnew.exodownutils.DemoDownloadService;
import com.lanridor.kboxnew.fragment.DismissDialogListener;
import com.lanridor.kboxnew.model.ToDownListBean;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.ArrayList;

/**
 * Asks to download the selected episodes of one video; OK queues each with the download service,
 * its request id made of the video name and the episode num.
 */
public final class DownloadDialog {
    private final Activity activity;
    private final ArrayList<ToDownListBean> episodes;
    private final String name;

    public DownloadDialog(Activity activity, ArrayList<ToDownListBean> episodes, String name) {
        this.activity = activity;
        this.episodes = episodes;
        this.name = name;
    }

    public void show() {
        new QMUIDialog.MessageDialogBuilder(activity)
                .setTitle(name)
                .setMessage(activity.getString(R.string.downconfirm, episodes.size()))
                .addAction(activity.getString(R.string.tv_quxiao), DismissDialogListener.INSTANCE)
                .addAction(activity.getString(R.string.itsok), (dialog, index) -> {
                    dialog.dismiss();
                    for (ToDownListBean episode : episodes) {
                        // The id is the name, a space and the num, so name "A" with num "03" gives
                        // "A 03". A request whose id already exists updates that download rather
                        // than adding a second one.
                        DownloadRequest request = new DownloadRequest.Builder(name + " " + episode.getNum(), Uri.parse(episode.getUrl())).build();
                        DownloadService.sendAddDownload(activity, DemoDownloadService.class, request, false);
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }
}
