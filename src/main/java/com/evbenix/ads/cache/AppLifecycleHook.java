package com.evbenix.ads.cache;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Watches the app's activities: each resume asks AdManager for the policy, which reloads an
 * expired one in the background.
 */
public final class AppLifecycleHook implements Application.ActivityLifecycleCallbacks {

    /**
     * Registers one hook per call.
     */
    public static void install(Application application) {
        application.registerActivityLifecycleCallbacks(new AppLifecycleHook());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AdManager.getInstance(activity.getApplicationContext()).getPolicy();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
