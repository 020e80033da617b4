/*
 * Acts as a caller of TrackSelectionDialog. show maps one video group and one audio group to a
 * video renderer (0) and an audio renderer (1). It adds one page fragment and one tab title per
 * requested renderer, records the OK and dismiss callbacks in events, and shows the dialog. The
 * test then checks the tabs and their titles and the choice that OK reports, and that cancel
 * reports only the dismissal. It also checks that a single page hides the tab bar and that
 * getTitle rejects a metadata track type.
 */
package com.lanridor.kboxnew

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.RendererCapabilities
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource.MediaPeriodId
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride
import com.google.android.exoplayer2.ui.TrackSelectionView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.material.tabs.TabLayout
import com.lanridor.kboxnew.exodownutils.TrackSelectionDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Nothing in the app starts TrackSelectionDialog; show() is a caller's part, from the main screen. */
@RunWith(RobolectricTestRunner::class)
class TrackSelectionDialogTest {
    private val server = AppRun.startServer()
    /**
     * Filled by the dialog's callbacks in the order they fire: a map of overrides on OK, then
     * "dismissed".
     */
    private val events = mutableListOf<Any>()
    private fun format(mime: String, id: String) = Format.Builder().setId(id).setSampleMimeType(mime).build()
    /**
     * A group of two H.264 tracks, "v1" and "v2"; audio is the same with AAC tracks "a1" and "a2".
     */
    private val video = TrackGroup(format(MimeTypes.VIDEO_H264, "v1"), format(MimeTypes.VIDEO_H264, "v2"))
    private val audio = TrackGroup(format(MimeTypes.AUDIO_AAC, "a1"), format(MimeTypes.AUDIO_AAC, "a2"))

    @After
    fun stop() = server.stop()

    /**
     * A renderer of this track type that reports every format as handled, so each group is mapped
     * to the renderer of its own type.
     */
    private fun renderer(type: Int) = object : RendererCapabilities {
        override fun getName() = "r$type"
        override fun getTrackType() = type
        override fun supportsFormat(format: Format) = RendererCapabilities.create(C.FORMAT_HANDLED)
        override fun supportsMixedMimeTypeAdaptation() = RendererCapabilities.ADAPTIVE_NOT_SUPPORTED
    }

    /** The caller's part: a video and an audio renderer's mapped tracks, one page for each of [renderers]. */
    private fun show(main: MainActivity, vararg renderers: Int) = TrackSelectionDialog().apply {
        // selectTracks needs init first; the invalidation listener does nothing here.
        val selector = DefaultTrackSelector(main).apply { init({}, DefaultBandwidthMeter.getSingletonInstance(main)) }
        // Renderer 0 gets the video group and renderer 1 gets the audio group. The MappedTrackInfo
        // of that selection is what the pages are built from.
        val info = selector.selectTracks(arrayOf(renderer(C.TRACK_TYPE_VIDEO), renderer(C.TRACK_TYPE_AUDIO)),
            TrackGroupArray(video, audio), MediaPeriodId(Any()), Timeline.EMPTY).info as MappedTrackInfo
        titleId = R.string.app_name
        for (r in renderers) {
            // Fragments are keyed by renderer index. tabTitleIds receives the renderer's track
            // type, which the dialog turns into a tab title.
            trackSelectionFragments.put(r, TrackSelectionDialog.TrackSelectionViewFragment().also {
                it.rendererIndex = r; it.mappedTrackInfo = info; it.selectionOverrides = emptyMap()
            })
            tabTitleIds.add(info.getRendererType(r))
        }
        // Records a copy of the first page's overrides, so later changes cannot alter the recorded
        // event.
        okClickListener = DialogInterface.OnClickListener { _, _ -> events += HashMap(trackSelectionFragments.valueAt(0).selectionOverrides) }
        dismissListener = DialogInterface.OnDismissListener { events += "dismissed" }
        show(main.supportFragmentManager, "tracks")
        // Runs the looper so that the dialog's views exist before the test reads them.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun click(d: TrackSelectionDialog, id: Int) {
        d.requireView().findViewById<View>(id).performClick()
        // Runs the looper after the click so that callbacks and the dismissal have finished.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun tabPerRendererOkReadsThePageChoiceAndEveryDismissalIsReported() {
        val main = AppRun.start()
        val d = show(main, 0, 1)
        val tabs = d.requireView().findViewById<TabLayout>(R.id.track_selection_dialog_tab_layout)
        assertEquals(View.VISIBLE, tabs.visibility)
        // One tab per page, titled video and audio in the order the renderers were passed.
        assertEquals(listOf(R.string.exo_track_selection_title_video, R.string.exo_track_selection_title_audio).map(main::getString),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        val view = d.trackSelectionFragments[0].requireView().findViewById<TrackSelectionView>(R.id.exo_track_selection_view)
        (0 until view.childCount).map(view::getChildAt).filter { it.tag != null }[1].performClick()
        click(d, R.id.track_selection_dialog_ok_button)
        assertEquals(listOf(mapOf(video to TrackSelectionOverride(video, 1)), "dismissed"), events)

        events.clear()
        val one = show(main, 1)
        // A dialog with a single page hides the tab bar.
        assertEquals(View.GONE, one.requireView().findViewById<View>(R.id.track_selection_dialog_tab_layout).visibility)
        click(one, R.id.track_selection_dialog_cancel_button)
        assertEquals(listOf("dismissed"), events)
        // A metadata track type has no title and throws.
        assertThrows(IllegalArgumentException::class.java) { TrackSelectionDialog.getTitle(main.resources, C.TRACK_TYPE_METADATA) }
    }
}
