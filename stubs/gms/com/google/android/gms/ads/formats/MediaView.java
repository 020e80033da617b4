// Stand-in for the Google Mobile Ads SDK (19.x names); not the real SDK.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.google.android.gms.ads.MediaContent;

/** Shows nothing: the test ads have no media. */
public final class MediaView extends FrameLayout {
    public MediaView(Context context) { super(context); }
    public MediaView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setMediaContent(MediaContent mediaContent) {}
    public void setImageScaleType(ImageView.ScaleType scaleType) {}
}
