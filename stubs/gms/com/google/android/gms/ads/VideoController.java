// Stand-in for the Google Mobile Ads SDK (19.x names); not the real SDK.
package com.google.android.gms.ads;

/** The test ads carry no video, so callbacks are never fired. */
public final class VideoController {
    public VideoController() {}
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {}
    public boolean hasVideoContent() { return false; }

    public abstract static class VideoLifecycleCallbacks {
        public VideoLifecycleCallbacks() {}
    }
}
