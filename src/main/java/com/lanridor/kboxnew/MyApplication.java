package com.lanridor.kboxnew;

import android.app.Application;

import c.c.b.c.a.n_2;
import c.c.b.c.a.z.b_2;
import c.c.b.c.a.z.c_2;

/**
 * The completion callback ignores the status, so nothing waits for initialization to finish.
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize the ads SDK.
        n_2.a(
                this,
                new c_2() {
                    @Override
                    public void a(b_2 initializationStatus) {
                    }
                });
    }
}
