/*
 * Lists ExoPlayer downloads for DownItemActivity, showing each download's id, progress for
 * unfinished items, and a checkbox for select mode. In normal mode, tapping a finished item builds
 * a playlist of all finished downloads and opens LocalPlayActivity at the tapped one. selectMode,
 * allChecked and pendingDownload are set through setters and take effect on the next bind.
 * allChecked resets every checkbox, and pendingDownload makes binding send a remove request for
 * each row whose checkbox is checked. Each checkbox keeps its state both in its checked flag and
 * in its tag: "a" for unchecked, "b" for checked.
 */
package com.lanridor.kboxnew.alladapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.offline.Download;

import com.google.android.exoplayer2.offline.DownloadService;
import com.lanridor.kboxnew.R;
import com.lanridor.kboxnew.activity.DownItemActivity;
import com.lanridor.kboxnew.activity.LocalPlayActivity;
import com.lanridor.kboxnew.exodownutils.DemoDownloadService;
import com.lanridor.kboxnew.model.LocalPlaylistModel;
import com.lanridor.kboxnew.model.LocalVidModel;

import java.util.ArrayList;
import java.util.Iterator;

public final class LocalVidAdapter extends RecyclerView.Adapter<BaseHolder> {
    /**
     * When true, binding a row whose checkbox is already checked asks DemoDownloadService to
     * remove that download.
     */
    public boolean pendingDownload;

    public final ArrayList<Download> items;
    public final DownItemActivity activity;
    public boolean selectMode;
    /**
     * Applied to every row on bind, so it overrides checks made by taps since the last bind.
     */
    public boolean allChecked;

    public final ArrayList<Download> getItems() {
        return this.items;
    }

    public final DownItemActivity getActivity() {
        return this.activity;
    }

    public final boolean isSelectMode() {
        return this.selectMode;
    }

    public final boolean isAllChecked() {
        return this.allChecked;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public final void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public final void setAllChecked(boolean allChecked) {
        this.allChecked = allChecked;
    }

    public final void setPendingDownload(boolean pendingDownload) {
        this.pendingDownload = pendingDownload;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        if (holder instanceof MovieItemHolder) {
            ((MovieItemHolder) holder).getNumberText()
                    .setText(this.items.get(position).request.id);
            RelativeLayout rootView;
            MovieItemHolder itemHolder;
            // An unfinished download gets a visible bar filled to its percent, truncated to an
            // int; for example, 42.7 becomes 42.
            if (this.items.get(position).state != Download.STATE_COMPLETED) {
                MovieItemHolder progressHolder = (MovieItemHolder) holder;
                progressHolder.getProgressBar().setVisibility(View.VISIBLE);
                ProgressBar progressBar = progressHolder.getProgressBar();
                Download download = this.items.get(position);
                progressBar.setProgress((int) download.getPercentDownloaded());
            }

            itemHolder = (MovieItemHolder) holder;
            rootView = itemHolder.getRoot();
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    if (LocalVidAdapter.this.isSelectMode()) {
                        // The tag, not isChecked, decides the toggle: "a" counts as unchecked and
                        // any other tag as checked.
                        if ("a".equals(((MovieItemHolder) holder).getCheckBox().getTag())) {
                            ((MovieItemHolder) holder).getCheckBox().setTag("b");
                            ((MovieItemHolder) holder).getCheckBox().setChecked(true);
                        } else {
                            ((MovieItemHolder) holder).getCheckBox().setTag("a");
                            ((MovieItemHolder) holder).getCheckBox().setChecked(false);
                        }
                    } else {
                        // Outside select mode, taps on unfinished downloads do nothing.
                        if (LocalVidAdapter.this.getItems().get(position).state == Download.STATE_COMPLETED) {
                            ArrayList<LocalVidModel> playlist = new ArrayList<>();
                            Iterator<Download> iterator = LocalVidAdapter.this.getItems().iterator();
                            // The tapped row's place in the playlist, where playback starts.
                            int start = 0;

                            // Example: with items [done A, running B, done C] and a tap on C, A is
                            // added, B is skipped, and C matches while the playlist size is 1. So
                            // start is 1 and the playlist is [A, C].
                            while (iterator.hasNext()) {
                                Download download = iterator.next();
                                // Compared by reference, so only this exact Download object from
                                // items matches.
                                if (download == LocalVidAdapter.this.getItems().get(position)) {
                                    // Taken before the tapped item is added, so start is its index
                                    // within the playlist of completed items only.
                                    start = playlist.size();
                                }
                                if (download.state == Download.STATE_COMPLETED) {
                                    String id = download.request.id;

                                    String uri = download.request.uri.toString();
                                    playlist.add(new LocalVidModel(id, uri));
                                }
                            }

                            LocalPlaylistModel localPlaylistModel = new LocalPlaylistModel(start, playlist);
                            Intent intent = new Intent(LocalVidAdapter.this.getActivity(), LocalPlayActivity.class);
                            intent.putExtra("localvidid", localPlaylistModel);
                            // Request code 1234 identifies this launch when the result comes back
                            // to DownItemActivity.
                            LocalVidAdapter.this.getActivity().startActivityForResult(intent, 1234);
                        }

                    }

                }
            };
            rootView.setOnClickListener(onClickListener);
            // Runs before the allChecked block below resets the checkbox, so it acts on the state
            // left by earlier taps or binds. Passing false for foreground asks the service to
            // handle the removal without starting it in the foreground.
            if (this.pendingDownload && itemHolder.getCheckBox().isChecked()) {
                Context context = this.activity;
                Download item = this.items.get(position);
                String downloadId = item.request.id;
                boolean foreground = false;
                DownloadService.sendRemoveDownload(context, DemoDownloadService.class, downloadId, foreground);
            }

            // Every bind overwrites the checked flag and tag from allChecked.
            if (this.allChecked) {
                itemHolder.getCheckBox().setChecked(true);
                itemHolder.getCheckBox().setTag("b");
            } else {
                itemHolder.getCheckBox().setChecked(false);
                itemHolder.getCheckBox().setTag("a");
            }

            // Hidden checkboxes stay bound and keep their state; only their visibility follows
            // selectMode.
            if (this.selectMode) {
                itemHolder.getCheckBox().setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the checkbox's space in the layout.
                itemHolder.getCheckBox().setVisibility(View.INVISIBLE);
            }

            // A CheckBox toggles itself before this listener runs; setting the checked flag from
            // the tag keeps flag and tag in step, so tapping the box matches tapping the row in
            // select mode.
            itemHolder.getCheckBox().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    if ("a".equals(((MovieItemHolder) holder).getCheckBox().getTag())) {
                        ((MovieItemHolder) holder).getCheckBox().setTag("b");
                        ((MovieItemHolder) holder).getCheckBox().setChecked(true);
                    } else {
                        ((MovieItemHolder) holder).getCheckBox().setTag("a");
                        ((MovieItemHolder) holder).getCheckBox().setChecked(false);
                    }

                }
            });
        }
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.activity)
                .inflate(R.layout.item_downitem, parent, false);
        return new MovieItemHolder(view);
    }

    /**
     * alist is stored without copying; pendingDownload, selectMode and allChecked start false.
     */
    public LocalVidAdapter(DownItemActivity context, ArrayList<Download> alist) {
        super();
        this.activity = context;
        this.items = alist;
    }

    public static final class MovieItemHolder extends BaseHolder {

        public final RelativeLayout root;
        public final TextView numberText;

        public final CheckBox checkBox;
        public final ProgressBar progressBar;

        public final RelativeLayout getRoot() {
            return this.root;
        }

        public final TextView getNumberText() {
            return this.numberText;
        }

        public final CheckBox getCheckBox() {
            return this.checkBox;
        }

        public final ProgressBar getProgressBar() {
            return this.progressBar;
        }

        public MovieItemHolder(View view) {
            super(view);
            Object findViewById = view.findViewById(R.id.rl_total);
            this.root = (RelativeLayout) findViewById;
            findViewById = view.findViewById(R.id.tv_num);
            this.numberText = (TextView) findViewById;
            findViewById = view.findViewById(R.id.rb_fav);
            this.checkBox = (CheckBox) findViewById;
            // The casts assume item_downitem holds views with ids rl_total, tv_num, rb_fav and
            // qpbar of these types; a missing id leaves that field null.
            this.progressBar = (ProgressBar) view.findViewById(R.id.qpbar);
        }
    }
}
