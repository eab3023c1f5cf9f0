/*
 * Keeps a static reference to the running Application, assigned in onCreate.
 */
package com.melvera.livesdk;

import android.app.Application;

public class LApplication extends Application {

    private static LApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
