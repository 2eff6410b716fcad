/*
 * Holds the SDK's static state (application context, channel id, client-info callback) and wires
 * the ad subsystems together at start-up. init and deprecatedInit run the same sequence, except
 * that only init installs AppLifecycleHook, which takes the Application. initNatureFilter is
 * deprecatedInit with channel "B0". Each run starts a background version check, registers a policy
 * listener that initializes AdMob and resolves link data whenever a policy loads, and tries to
 * start BI tracking before registering the install receiver.
 */
package com.evbenix.ads;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.evbenix.ads.ext.AdExtensionLoader;
import com.evbenix.ads.internal.SdkInitializer;
import com.evbenix.ads.internal.adapter.AdMobInitializer;
import com.evbenix.ads.internal.helper.AdHelper;
import com.evbenix.ads.internal.network.NativeImageVolley;
import com.evbenix.ads.internal.track.business.AdInstallReceiver;
import com.evbenix.ads.internal.ui.AdUiView;
import com.evbenix.ads.internal.utils.AppInfo;
import com.evbenix.ads.internal.utils.ExecutorHolder;
import com.evbenix.ads.internal.utils.PrefsStore;
import com.evbenix.ads.internal.utils.TaskQueue;
import com.evbenix.ads.cache.AdConfig;
import com.evbenix.ads.cache.AdLinkResolver;
import com.evbenix.ads.cache.AdManager;
import com.evbenix.ads.cache.AdUiComponent;
import com.evbenix.ads.cache.AdUiComponentFactory;
import com.evbenix.ads.cache.AppLifecycleHook;
import com.evbenix.ads.cache.TrackerManager;

import org.android.ads.BiTrackConfig;

/**
 * Only init this SDK for initializing the metadata
 *
 */
public class MoreSDK {

    /**
     * Null until an init method runs, and read by the background version check and the policy
     * listener.
     */
    private static Context appContext;

    /**
     * Kept when init receives a null or empty channel.
     */
    private static String channelId = "B0";

    /**
     * Stays null until setClientInfoCallBack is called.
     */
    private static ClientInfoCallBack clientInfoCallBack;

    /**
     * Init sdk with customized bi-track implementation.
     *
     * @param context The context
     * @param channel default channel id
     */
    public static void init(final Application context, String channel) {
        // Assigned first, because initVersionCheck and registerConfigListener read this static
        // field rather than a parameter.
        appContext = context.getApplicationContext();

        if (!TextUtils.isEmpty(channel)) {
            channelId = channel;
        }

        AdHelper.checkChannel();

        // Schedule version check, do it only when app's version code upgrade.
        initVersionCheck();

        // Register configuration listener.
        registerConfigListener();

        AdHelper.setAppContext(appContext);

        // Initialize Volley image loader.
        NativeImageVolley.init(appContext);

        // Initialize lifecycle hook.
        AppLifecycleHook.install(context);

        AppInfo.init(appContext);

        // Every UI component the link resolver asks for is a new AdUiView.
        AdLinkResolver.getInstance(appContext).setFactory(new AdUiComponentFactory() {
            @Override
            public AdUiComponent create() {
                return new AdUiView();
            }
        });

        SdkInitializer.init(context);

        AdHelper.registerUserPresentReceiver();

        AdExtensionLoader.initExtensions(appContext);

        initBiTrack();


        // Initialize ad install receiver.
        AdInstallReceiver.register(appContext);
    }

    /**
     * Init sdk with the default channel id
     *
     * @param context The context
     */
    public static void initNatureFilter(final Context context) {
        // "B0" is also the field's default, so this keeps the default channel.
        deprecatedInit(context, "B0");
    }

    /**
     * Init sdk with specify bi-track implementation
     *
     * @param context - The context
     * @param channel - The application channel
     */
    public static void deprecatedInit(final Context context, String channel) {
        // Same sequence as init, but without AppLifecycleHook.install, since only a Context is
        // given here.
        appContext = context.getApplicationContext();


        if (!TextUtils.isEmpty(channel)) {
            channelId = channel;
        }

        AdHelper.checkChannel();

        initVersionCheck();

        registerConfigListener();

        AdHelper.setAppContext(appContext);
        NativeImageVolley.init(appContext);


        AppInfo.init(appContext);

        AdLinkResolver.getInstance(appContext).setFactory(new AdUiComponentFactory() {
            @Override
            public AdUiComponent create() {
                return new AdUiView();
            }
        });
        SdkInitializer.init(context);

        AdHelper.registerUserPresentReceiver();
        AdExtensionLoader.initExtensions(appContext);

        initBiTrack();

        AdInstallReceiver.register(appContext);

    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setTracker(final Tracker tracker) {
        // Replaces the delegate that TrackerManager forwards events to.
        TrackerManager.getInstance().setDelegate(tracker);
    }

    public static String getChannelId() {
        return channelId;
    }

    public static void setClientInfoCallBack(ClientInfoCallBack callBack) {
        clientInfoCallBack = callBack;
    }

    public static ClientInfoCallBack getClientInfoCallBack() {
        return clientInfoCallBack;
    }

    private static void initVersionCheck() {
        // Runs on the shared executor, so the preference reads and policy refresh do not block the
        // caller.
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Version code comparison.
                int localVersionCode = PrefsStore.getInstance(appContext).getInt("versionCode");
                int currentVersionCode = AppInfo.getVersionCode(appContext);

                // For example, a stored 12 and a current 13 trigger a policy refresh and store 13;
                // on the next start, 13 against 13 skips the refresh. The task queue is flushed
                // either way.
                if (localVersionCode < currentVersionCode) {
                    AdManager.getInstance(appContext).refreshPolicy();

                    // Remember current version code.
                    PrefsStore.getInstance(appContext).putInt("versionCode", currentVersionCode);
                }

                TaskQueue.getInstance().flush();
            }
        });
    }

    private static void registerConfigListener() {
        // A new listener is added on every init call.
        AdManager.getInstance(appContext).addListener(new AdManager.PolicyListener() {

            // AdMob is initialized on every policy load with the app id AdManager reports at that
            // moment; link data is resolved only when both the config and its link data are
            // non-null.
            @Override
            public void onPolicyLoaded(AdConfig config) {
                // init admob sdk
                AdMobInitializer.initialize(appContext,AdManager.getInstance(appContext).getAdmobAppId());

                // resolve ad link
                if (config != null && config.getLinkData() != null) {
                    AdLinkResolver.getInstance(appContext);
                    AdLinkResolver.resolveOrFetch(config.getLinkData());
                }

            }
        });
    }

    private static void initBiTrack() {
        // Any exception from starting BI tracking is printed and swallowed, so init still goes on
        // to register the install receiver.
        if (BiTrackConfig.enabled) {
            try {
                AdHelper.startBiTrack();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
