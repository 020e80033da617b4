/*
 * Sets up the ads SDK when the process starts and creates one AppOpenManager. The manager is wired
 * to the activity callbacks and to the process lifecycle, so it can track the current activity and
 * react when the app comes to the foreground.
 */
package com.lanridor.kboxnew;

import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.lanridor.kboxnew.adutils.AppOpenManager;

public class MyApplication extends Application {
    public AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize the ads SDK.
        MobileAds.initialize(
                this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });

        // Shows or loads the app-open ad whenever the process comes to the foreground.
        appOpenManager = new AppOpenManager();
        // The manager uses this application as the context for ad loads, so the field is set
        // before either registration can trigger a load.
        appOpenManager.application = this;
        registerActivityLifecycleCallbacks(appOpenManager);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appOpenManager);
    }
}
