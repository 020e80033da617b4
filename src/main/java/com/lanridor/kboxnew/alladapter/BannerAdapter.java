/*
 * Shows banner images in a RecyclerView from two parallel lists. imgs gives the image URL that
 * Glide loads for each row, and banners gives the video id sent to VidInfoActivity when that row
 * is tapped. The row count comes from imgs alone, so banners must have at least as many entries as
 * imgs.
 */
package com.lanridor.kboxnew.alladapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.lanridor.kboxnew.R;
import com.lanridor.kboxnew.activity.VidInfoActivity;
import com.lanridor.kboxnew.model.HomeInfoModel;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.ArrayList;
import java.util.List;

public final class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    /**
     * Indexed by adapter position; its size sets the item count.
     */
    public final ArrayList<String> imgs;
    /**
     * Read at the same position as imgs when a row is clicked.
     */
    public final List<HomeInfoModel.InfoBean.BannerBean> banners;

    public final Context getContext() {
        return this.context;
    }

    public final List<HomeInfoModel.InfoBean.BannerBean> getBanners() {
        return this.banners;
    }

    @Override
    public int getItemCount() {
        return this.imgs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImagesHolder) {
            Context context = this.context;
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(this.imgs.get(position));
            ImagesHolder imagesHolder = (ImagesHolder) holder;
            requestBuilder.into(imagesHolder.getImage());
            // The listener captures the position passed to this bind; binding the recycled row
            // again replaces the listener.
            imagesHolder.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    Intent intent = new Intent(BannerAdapter.this.getContext(), VidInfoActivity.class);
                    // Throws IndexOutOfBoundsException on click if banners is shorter than imgs at
                    // this position.
                    intent.putExtra("videoid", BannerAdapter.this.getBanners().get(position).getId());
                    BannerAdapter.this.getContext().startActivity(intent);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, because RecyclerView
        // adds the view itself.
        View view = LayoutInflater.from(this.context)
                .inflate(R.layout.item_banner_txt, parent, false);
        return new ImagesHolder(view);
    }

    public BannerAdapter(Context context, ArrayList<String> imgs, List<HomeInfoModel.InfoBean.BannerBean> banners) {
        super();
        this.context = context;
        this.imgs = imgs;
        this.banners = banners;
    }

    public static final class ImagesHolder extends BaseHolder {

        public final QMUIRadiusImageView image;
        public final RelativeLayout root;

        public final QMUIRadiusImageView getImage() {
            return this.image;
        }

        public final RelativeLayout getRoot() {
            return this.root;
        }

        public ImagesHolder(View view) {
            super(view);
            // The casts assume item_banner_txt holds a QMUIRadiusImageView with id img and a
            // RelativeLayout with id rl_banner_main.
            View findViewById = view.findViewById(R.id.img);

            this.image = (QMUIRadiusImageView) findViewById;
            Object findViewById2 = view.findViewById(R.id.rl_banner_main);

            this.root = (RelativeLayout) findViewById2;
        }
    }
}
