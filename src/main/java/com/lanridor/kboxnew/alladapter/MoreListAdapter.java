/*
 * Lists videos as cards with a cover, name, status tag and tag text, and opens VidInfoActivity
 * with the video's id when a card is tapped. The list passed in is used directly, and the row
 * count and every bound field come from the same position in videos. Covers load through Glide
 * tied to the activity.
 */
package com.lanridor.kboxnew.alladapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.lanridor.kboxnew.R;
import com.lanridor.kboxnew.activity.VidInfoActivity;
import com.lanridor.kboxnew.model.HomeInfoModel;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.ArrayList;
import java.util.Arrays;

public final class MoreListAdapter extends RecyclerView.Adapter<BaseHolder> {

    public final ArrayList<HomeInfoModel.InfoBean.HjVideoBean> videos;
    public final Activity activity;

    public final ArrayList<HomeInfoModel.InfoBean.HjVideoBean> getVideos() {
        return this.videos;
    }

    public final Activity getActivity() {
        return this.activity;
    }

    @Override
    public int getItemCount() {
        return this.videos.size();
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        if (holder instanceof MoreVideoHolder) {
            ((MoreVideoHolder) holder).getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    Intent intent = new Intent(MoreListAdapter.this.getActivity(), VidInfoActivity.class);
                    intent.putExtra("videoid", MoreListAdapter.this.getVideos().get(position).getId());
                    MoreListAdapter.this.getActivity().startActivity(intent);
                }
            });
            ((MoreVideoHolder) holder).getNameText().setText(this.videos.get(position).getName());
            com.bumptech.glide.RequestManager requestManager = Glide.with(this.activity);
            // Glide.with(activity) ties the request to the activity's lifecycle, and into on a
            // reused ImageView replaces any earlier request for that view.
            requestManager.load(this.videos.get(position).getPic()).into(((MoreVideoHolder) holder).getCover());
            // State 0 shows the wanjie string; any other value, including a negative one, is
            // formatted into tvup. Example: state 12 passes 12 as the only format argument.
            if (this.videos.get(position).getState() == 0) {
                ((MoreVideoHolder) holder).getTagText().setText(this.activity.getString(R.string.wanjie));
            } else {
                QMUIAlphaTextView tagText = ((MoreVideoHolder) holder).getTagText();
                String format = this.activity.getString(R.string.tvup);
                Object[] args = new Object[]{this.videos.get(position).getState()};
                // Arrays.copyOf hands a fresh copy of the one-element array to the varargs
                // parameter, so the output matches passing args itself; String.format uses the
                // default locale.
                String text = String.format(format, Arrays.copyOf(args, args.length));
                tagText.setText(text);
            }

            ((MoreVideoHolder) holder).getActorText().setText(this.videos.get(position).getTag());
        }
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, because RecyclerView
        // adds the view itself.
        View view = LayoutInflater.from(this.activity)
                .inflate(R.layout.item_morevideo, parent, false);
        return new MoreVideoHolder(view);
    }

    /**
     * Both references are kept without copying; ty becomes videos.
     */
    public MoreListAdapter(Activity context, ArrayList<HomeInfoModel.InfoBean.HjVideoBean> ty) {
        super();
        this.activity = context;
        this.videos = ty;
    }

    public static final class MoreVideoHolder extends BaseHolder {

        public final QMUIRadiusImageView cover;
        public final QMUIAlphaTextView nameText;
        public final QMUIAlphaTextView tagText;
        public final QMUIAlphaTextView actorText;
        public final RelativeLayout root;

        public final QMUIRadiusImageView getCover() {
            return this.cover;
        }

        public final RelativeLayout getRoot() {
            return this.root;
        }

        public final QMUIAlphaTextView getNameText() {
            return this.nameText;
        }

        public final QMUIAlphaTextView getTagText() {
            return this.tagText;
        }

        public final QMUIAlphaTextView getActorText() {
            return this.actorText;
        }

        /**
         * The casts assume item_morevideo holds a QMUIRadiusImageView with id iv, a RelativeLayout
         * with id rlmain, and QMUIAlphaTextView views with ids tv_name, tv_tag and tv_actor; a
         * missing id leaves that field null.
         */
        public MoreVideoHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.iv);

            this.cover = (QMUIRadiusImageView) findViewById;
            findViewById = view.findViewById(R.id.rlmain);

            this.root = (RelativeLayout) findViewById;
            findViewById = view.findViewById(R.id.tv_name);

            this.nameText = (QMUIAlphaTextView) findViewById;

            findViewById = view.findViewById(R.id.tv_tag);

            this.tagText = (QMUIAlphaTextView) findViewById;
            findViewById = view.findViewById(R.id.tv_actor);

            this.actorText = (QMUIAlphaTextView) findViewById;
        }
    }
}
