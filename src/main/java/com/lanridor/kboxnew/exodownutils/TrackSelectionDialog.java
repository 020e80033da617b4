/*
 * Shows ExoPlayer track choices in a dialog with one tab per renderer. Each tab is a
 * TrackSelectionViewFragment that edits that renderer's disabled flag and overrides.
 * trackSelectionFragments and tabTitleIds must be filled in matching order, and titleId and both
 * listeners set, before the dialog is shown, because the pager adapter reads those shared
 * collections by position. Each page turns the renderer's mapped track info into Tracks.Group
 * entries, shows them in a TrackSelectionView and keeps the latest choice in its own fields. OK
 * calls okClickListener while the dialog is still up, so those fields can be read, then dismisses.
 */
package com.lanridor.kboxnew.exodownutils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.material.tabs.TabLayout;
import com.lanridor.kboxnew.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class TrackSelectionDialog extends DialogFragment {
    public int titleId;
    public DialogInterface.OnClickListener okClickListener;
    public DialogInterface.OnDismissListener dismissListener;
    /**
     * Pages in key order; the adapter reads them with valueAt, so position n is the n-th smallest
     * key, not key n.
     */
    public final SparseArray<TrackSelectionViewFragment> trackSelectionFragments;
    /**
     * Track types for the tab titles, indexed by page position. Entry n must match the n-th value
     * of trackSelectionFragments, and each must be a video, audio or text type or getTitle throws.
     */
    public final ArrayList<Integer> tabTitleIds;

    public static final class TrackSelectionViewFragment extends Fragment implements TrackSelectionView.TrackSelectionListener {

        public int rendererIndex;
        public MappingTrackSelector.MappedTrackInfo mappedTrackInfo;
        public boolean allowAdaptiveSelections;
        public boolean allowMultipleOverrides;
        public boolean isDisabled;
        public Map<TrackGroup, TrackSelectionOverride> selectionOverrides;

        public TrackSelectionViewFragment() {
            // Retained across configuration changes because its inputs live only in public fields,
            // not in an arguments bundle, and would otherwise be lost when the fragment is
            // recreated.
            setRetainInstance(true);
        }

        @Override
        public void onTrackSelectionChanged(
                boolean isDisabled, @NonNull Map<TrackGroup, TrackSelectionOverride> selectionOverrides) {
            // Keeps the latest state from the view so it can be read after OK is pressed.
            this.isDisabled = isDisabled;
            this.selectionOverrides = selectionOverrides;
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.exo_track_selection_dialog, container, /* attachToRoot= */ false);
            TrackSelectionView trackSelectionView = rootView.findViewById(R.id.exo_track_selection_view);
            trackSelectionView.setShowDisableOption(true);
            trackSelectionView.setAllowMultipleOverrides(allowMultipleOverrides);
            trackSelectionView.setAllowAdaptiveSelections(allowAdaptiveSelections);
            // mappedTrackInfo must be set before the view is created; isDisabled and
            // selectionOverrides seed the view's initial state.
            trackSelectionView.init(
                    buildTrackGroups(mappedTrackInfo, rendererIndex), isDisabled, selectionOverrides, /* trackFormatComparator= */ null, /* listener= */ this);
            return rootView;
        }

        /**
         * Converts one renderer's groups into Tracks.Group entries. Per-track support levels come
         * from getTrackSupport, a group counts as adaptive unless getAdaptiveSupport reports not
         * supported, and the selected array starts all false. A group of 3 tracks yields a support
         * array of length 3 and a selected array [false, false, false].
         */
        static List<Tracks.Group> buildTrackGroups(MappingTrackSelector.MappedTrackInfo info, int rendererIndex) {
            TrackGroupArray groups = info.getTrackGroups(rendererIndex);
            List<Tracks.Group> result = new ArrayList<>();
            for (int g = 0; g < groups.length; g++) {
                TrackGroup group = groups.get(g);
                int[] support = new int[group.length];
                for (int t = 0; t < group.length; t++) support[t] = info.getTrackSupport(rendererIndex, g, t);
                // Passing false leaves out tracks that exceed the renderer's capabilities when
                // judging adaptive support.
                boolean adaptive = info.getAdaptiveSupport(rendererIndex, g, false) != RendererCapabilities.ADAPTIVE_NOT_SUPPORTED;
                result.add(new Tracks.Group(group, adaptive, support, new boolean[group.length]));
            }
            return result;
        }
    }

    /**
     * Inner rather than static so it can read the dialog's two collections; the page count and
     * titles come straight from them.
     */
    public final class TrackSelectionPagerAdapter extends FragmentPagerAdapter {

        public TrackSelectionPagerAdapter(FragmentManager fm) {

            // Only the visible page is resumed; the other pages stay created but are not resumed.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return trackSelectionFragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return trackSelectionFragments.valueAt(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTitle(getResources(), tabTitleIds.get(position));
        }
    }

    public TrackSelectionDialog() {
        trackSelectionFragments = new SparseArray<>();
        tabTitleIds = new ArrayList<>();
        // Retained so the page fragments and listeners held in fields survive configuration
        // changes.
        setRetainInstance(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatDialog dialog = new AppCompatDialog(getActivity(), R.style.TrackSelectionDialogThemeOverlay);
        // titleId must be a valid string resource, because setTitle(int) resolves it here.
        dialog.setTitle(titleId);
        return dialog;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View dialogView = inflater.inflate(R.layout.track_selection_dialog, container, false);
        TabLayout tabLayout = dialogView.findViewById(R.id.track_selection_dialog_tab_layout);
        ViewPager viewPager = dialogView.findViewById(R.id.track_selection_dialog_view_pager);
        Button cancelButton = dialogView.findViewById(R.id.track_selection_dialog_cancel_button);
        Button okButton = dialogView.findViewById(R.id.track_selection_dialog_ok_button);

        // Uses the child fragment manager so the pages are owned by this dialog and go away with
        // it.
        viewPager.setAdapter(new TrackSelectionPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // The tab strip is shown only when there is more than one renderer page.
        tabLayout.setVisibility(trackSelectionFragments.size() > 1 ? View.VISIBLE : View.GONE);
        cancelButton.setOnClickListener(view -> dismiss());
        okButton.setOnClickListener(
                view -> {
                    // okClickListener must be set. The dialog is still showing when it runs, so
                    // the page fields are read before dismiss tears down the views.
                    okClickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                    dismiss();
                });

        return dialogView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // dismissListener must be set; it runs after the base class has handled the dismiss,
        // whether it came from Cancel or from OK.
        dismissListener.onDismiss(dialogInterface);
    }

    /**
     * Maps a track type to its tab label; any type other than video, audio or text throws
     * IllegalArgumentException.
     */
    public static String getTitle(Resources resources, int trackType) {
        switch (trackType) {
            case C.TRACK_TYPE_VIDEO:
                return resources.getString(R.string.exo_track_selection_title_video);
            case C.TRACK_TYPE_AUDIO:
                return resources.getString(R.string.exo_track_selection_title_audio);
            case C.TRACK_TYPE_TEXT:
                return resources.getString(R.string.exo_track_selection_title_text);
            default:
                throw new IllegalArgumentException();
        }
    }

}
