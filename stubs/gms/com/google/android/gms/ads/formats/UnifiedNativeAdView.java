// Stand-in for the Google Mobile Ads SDK (19.x names); not the real SDK.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Holds the asset views; draws nothing. */
public final class UnifiedNativeAdView extends FrameLayout {
    private MediaView mediaView;
    private View imageView, headlineView, bodyView, callToActionView, iconView;

    public UnifiedNativeAdView(Context context) { super(context); }
    public UnifiedNativeAdView(Context context, AttributeSet attrs) { super(context, attrs); }
    public MediaView getMediaView() { return mediaView; }
    public void setMediaView(MediaView view) { mediaView = view; }
    public View getImageView() { return imageView; }
    public void setImageView(View view) { imageView = view; }
    public View getHeadlineView() { return headlineView; }
    public void setHeadlineView(View view) { headlineView = view; }
    public View getBodyView() { return bodyView; }
    public void setBodyView(View view) { bodyView = view; }
    public View getCallToActionView() { return callToActionView; }
    public void setCallToActionView(View view) { callToActionView = view; }
    public View getIconView() { return iconView; }
    public void setIconView(View view) { iconView = view; }
    /**
     * Does nothing here, whereas the SDK's version registers the ad with this view so it can track
     * impressions and clicks.
     */
    public void setNativeAd(UnifiedNativeAd ad) {}
}
