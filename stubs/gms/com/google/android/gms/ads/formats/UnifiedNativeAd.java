// Stand-in for the Google Mobile Ads SDK (19.x names); not the real SDK.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import java.util.Collections;
import java.util.List;

/** Test ad: headline = ad unit id; no icon, images, media or video. */
public class UnifiedNativeAd {
    private final String headline;
    private final VideoController videoController = new VideoController();

    public UnifiedNativeAd(String adUnitId) { this.headline = adUnitId; }
    public String getHeadline() { return headline; }
    public String getBody() { return "Test ad"; }
    public String getCallToAction() { return "Open"; }
    public NativeAd.Image getIcon() { return null; }
    public List<NativeAd.Image> getImages() { return Collections.emptyList(); }
    public MediaContent getMediaContent() { return null; }
    public VideoController getVideoController() { return videoController; }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
