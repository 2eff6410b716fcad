package com.evbenix.example;

import android.app.Application;

import com.evbenix.ads.MoreSDK;

/** The host app: starts the SDK once, with its channel. */
public class ExampleApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MoreSDK.init(this, "example");
    }
}
