/*
 * Binds one button per entry of links, labelled with its num. The button at anewBean's position is
 * coloured as the last one played. A tap starts PlayActivity for request code 213 with the link,
 * the video's id, name and picture, and the tapped index.
 */
package com.lanridor.kboxnew.alladapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.kboxnew.R;
import com.lanridor.kboxnew.activity.PlayActivity;
import com.lanridor.kboxnew.model.OneHistoryBean;
import com.lanridor.kboxnew.model.VinfoBean;

import java.util.ArrayList;

/**
 * One button per episode of the play source. A tap plays that episode; the episode of the user's
 * last play (anewBean) is marked.
 */
public final class PidAdapter extends RecyclerView.Adapter<BaseHolder> {

    public final Activity activity;
    public final ArrayList<VinfoBean.InfoBean.PdBean.LinkBeanX> links;
    public final int vid;
    public final String name;
    public final String pic;
    /**
     * Null means no episode is marked.
     */
    public OneHistoryBean anewBean;

    public PidAdapter(Activity activity, ArrayList<VinfoBean.InfoBean.PdBean.LinkBeanX> links, int vid, String name, String pic) {
        this.activity = activity;
        this.links = links;
        this.vid = vid;
        this.name = name;
        this.pic = pic;
    }

    /**
     * Does not notify the adapter, so rows already shown keep their colour until the caller
     * refreshes them.
     */
    public void setAnewBean(OneHistoryBean anewBean) {
        this.anewBean = anewBean;
    }

    @Override
    public int getItemCount() {
        return links.size();
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_play_bt_down, parent, false);
        // Reuses DownVidAdapter's holder for the same button layout. onBindViewHolder casts back
        // to that holder, so the two must stay matched.
        return new DownVidAdapter.MovieItemHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        DownVidAdapter.MovieItemHolder itemHolder = (DownVidAdapter.MovieItemHolder) holder;
        itemHolder.getButton().setText(links.get(position).getNum());
        // The history position is the same list index PlayActivity sends, so a stored position 2
        // marks the third button.
        boolean played = anewBean != null && anewBean.getInfo().getPosition() == position;
        itemHolder.getButton().setBackgroundColor(activity.getResources().getColor(played ? R.color.colorAccent : R.color.colorPrimary));
        itemHolder.getButton().setOnClickListener(it -> {
            Intent intent = new Intent(activity, PlayActivity.class);
            intent.putExtra("link", links.get(position).getLink());
            intent.putExtra("vid", vid);
            intent.putExtra("name", name);
            intent.putExtra("pic", pic);
            intent.putExtra("position", position);
            // The result comes back to this activity's onActivityResult under request code 213.
            activity.startActivityForResult(intent, 213);
        });
    }
}
