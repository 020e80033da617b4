package com.lanridor.kboxnew.alladapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.kboxnew.R;
import com.lanridor.kboxnew.activity.VidInfoActivity;
import com.lanridor.kboxnew.model.ToDownListBean;
import com.lanridor.kboxnew.model.VinfoBean;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Objects;

public final class DownVidAdapter extends RecyclerView.Adapter<BaseHolder> {

    public final ArrayList<VinfoBean.InfoBean.VdBean.LinkBean> links;
    public final VidInfoActivity context;
    /**
     * Created empty in the constructor; an entry matches a link when its URL equals the link's
     * dlink.
     */
    public ArrayList<ToDownListBean> selectedList;

    public final ArrayList<VinfoBean.InfoBean.VdBean.LinkBean> getLinks() {
        return this.links;
    }

    public final VidInfoActivity getContext() {
        return this.context;
    }

    public final ArrayList<ToDownListBean> getSelectedList() {
        return this.selectedList;
    }

    @Override
    public int getItemCount() {
        return this.links.size();
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        if (holder instanceof MovieItemHolder) {
            ((MovieItemHolder) holder).getButton().setText(this.links.get(position).getNum());
            // A recycled button takes this link's selection state from selectedList.
            boolean selected = false;
            for (ToDownListBean bean : this.selectedList) {
                // ORs the result over every entry, so a match anywhere marks the link selected,
                // and an empty list leaves it unselected. Example: with entry URLs [a, b] and this
                // link's dlink b, selected ends true and the tag becomes "2".
                selected |= Objects.equals(bean.getUrl(), this.links.get(position).getDlink());
            }
            ((MovieItemHolder) holder).getButton().setTag(selected ? "2" : "1");
            ((MovieItemHolder) holder).getButton().setBackgroundColor(selected ? this.context.getResources().getColor(R.color.colorPrimaryDark) : -1);
            ((MovieItemHolder) holder).getButton().setOnClickListener(new View.OnClickListener() {
                // Selection state shows in the button's tag and background, set again on binding.
                @Override
                public final void onClick(View it) {
                    // Tag "2" marks a link selected for download, any other tag an unselected one.
                    if (Objects.equals(((MovieItemHolder) holder).getButton().getTag(), "2")) {
                        ((MovieItemHolder) holder).getButton().setTag("1");
                        ((MovieItemHolder) holder).getButton().setBackgroundColor(-1);
                        // Removes only the first entry whose URL equals this link's dlink, then
                        // breaks, so the loop never reads past the list it just shrank.
                        int index = 0;

                        for (int size = DownVidAdapter.this.getSelectedList().size(); index < size;
                             ++index) {
                            if (Objects.equals(DownVidAdapter.this.getSelectedList().get(index).getUrl(),
                                    DownVidAdapter.this.getLinks().get(position).getDlink())) {
                                DownVidAdapter.this.getSelectedList().remove(index);
                                break;
                            }
                        }
                    } else {
                        ((MovieItemHolder) holder).getButton().setTag("2");
                        ((MovieItemHolder) holder).getButton().setBackgroundColor(DownVidAdapter.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        ArrayList<ToDownListBean> list = DownVidAdapter.this.getSelectedList();
                        String num = DownVidAdapter.this.getLinks().get(position).getNum();
                        // The new entry gets the episode number, the link's dlink as its URL, and
                        // an empty string as its third constructor argument.
                        String str = "";
                        list.add(new ToDownListBean(num, DownVidAdapter.this.getLinks().get(position).getDlink(), str));
                    }

                }
            });
        }
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context)
                .inflate(R.layout.item_play_bt_down, parent, false);
        return new MovieItemHolder(view);
    }

    /**
     * alist is stored as given, without copying.
     */
    public DownVidAdapter(VidInfoActivity context, ArrayList<VinfoBean.InfoBean.VdBean.LinkBean> alist) {
        super();
        this.context = context;
        this.links = alist;
        this.selectedList = new ArrayList<>();
    }

    public static final class MovieItemHolder extends BaseHolder {

        public final QMUIRoundButton button;

        public final QMUIRoundButton getButton() {
            return this.button;
        }

        public MovieItemHolder(View view) {
            super(view);
            // The cast assumes item_play_bt_down holds a QMUIRoundButton with id bt_num.
            Object findViewById = view.findViewById(R.id.bt_num);
            this.button = (QMUIRoundButton) findViewById;
        }
    }
}
