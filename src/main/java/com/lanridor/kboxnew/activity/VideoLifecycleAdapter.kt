package com.lanridor.kboxnew.activity

import com.google.android.gms.ads.VideoController

/**
 * Attached to the native ad's video controller. It overrides nothing and keeps every default of
 * VideoController.VideoLifecycleCallbacks.
 */
class VideoLifecycleAdapter : VideoController.VideoLifecycleCallbacks()
