/*
 * Holds at most one app-open ad, loads it, and shows it over the current activity. The activity
 * callbacks record the started or resumed activity in currentActivity and clear it when any
 * activity is destroyed. The process ON_START observer calls showAdIfAvailable only when that
 * activity's local class name is SplashStartActivity. Showing needs an ad loaded less than four
 * hours ago and no ad already on screen; otherwise, and after each dismissal, loadAd requests a
 * new one. loadAd depends on application having been set by the code that created this manager.
 */
package com.lanridor.kboxnew.adutils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import com.lanridor.kboxnew.MyApplication;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Static, so the flag is shared by every instance; it becomes true only once the ad has
     * appeared on screen and goes back to false on dismissal.
     */
    public static boolean isShowingAd = false;

    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public MyApplication application;
    public Activity currentActivity;

    /**
     * Milliseconds since the epoch when the held ad arrived; stays 0 until the first load
     * completes.
     */
    public long loadTime = 0;

    /**
     * An ad counts as usable only when one is held and it was loaded less than four hours ago.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadedWithin(4);
    }

    /** Shows the ad if one isn't already showing. */
    public void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Set the reference to null so isAdAvailable() returns false.
                    AppOpenManager.this.appOpenAd = null;
                    isShowingAd = false;

                    // The dismissed ad was just dropped, so a replacement is requested at once,
                    // ready for the next start.
                    loadAd();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isShowingAd = true;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                }
            };
            appOpenAd.show(currentActivity, fullScreenContentCallback);
        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            // Reached both when an ad is already showing and when none is usable; loadAd returns
            // at once if a fresh ad is still held.
            loadAd();
        }
    }

    public void loadAd() {
        // Do not load ad if there is an unused ad.
        if (isAdAvailable()) {
            return;
        }

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            /**
             * Called when an app open ad has loaded.
             *
             * @param ad the loaded app open ad.
             */
            @Override
            public void onAppOpenAdLoaded(AppOpenAd ad) {
                AppOpenManager.this.appOpenAd = ad;
                // The timestamp is taken when the ad arrives, not when it was requested, so the
                // four-hour window counts from here.
                AppOpenManager.this.loadTime = (new Date()).getTime();
            }

            /**
             * Called when an app open ad has failed to load.
             *
             * @param loadAdError the error.
             */
            @Override
            public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
            }
        };
        AdRequest request = createAdRequest();
        AppOpenAd.load(application, "YOUR_AD_UNIT_ID", request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /** Check if ad was loaded less than n hours ago. */
    public final boolean wasLoadedWithin(long numHours) {
        // Example: an ad loaded 5 hours ago gives 18,000,000 ms, which is not below 3,600,000 × 4
        // = 14,400,000, so the result is false.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public final AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Any destroyed activity clears the reference, even one that is not the stored activity,
        // so onStart sees null until another activity starts.
        currentActivity = null;
    }


    /**
     * LifecycleObserver method that shows the app open ad on start while SplashStartActivity is current.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (currentActivity != null) {
            // getLocalClassName gives the class name relative to the application package, and this
            // string must match it exactly.
            if (currentActivity.getLocalClassName().equals("SplashStartActivity")) {
                showAdIfAvailable();
                Log.d("AppOpenManager", "onStart");
            }
        }

    }
}
