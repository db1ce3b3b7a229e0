package com.landavik

import android.app.Application
import com.appsflyer.AppsFlyerLib
import com.facebook.FacebookSdk
import com.google.firebase.analytics.FirebaseAnalytics
import com.landavik.analytics.AnalyticsManager
import com.landavik.analytics.AndroidAnalyticsClient
import com.landavik.analytics.AppsFlyerAnalytics
import com.landavik.analytics.DebugPrintAnalytics
import com.landavik.analytics.LocalHostAnalytics
import com.landavik.di.DefaultConfigDependencyInjectionAdapter
import com.landavik.di.DependencyInjector
import timber.log.Timber

/**
 * Starts the app: logging, the SDKs, the dependency graph and analytics. No library manifest is
 * merged into the app's, so the SDKs are set up here.
 */
class LandavikNewApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        initFacebook()
        AppsFlyerLib.getInstance().init(AppsFlyerAnalytics.DEVELOPER_KEY, null, this)

        DependencyInjector.init(DefaultConfigDependencyInjectionAdapter(), this)

        AnalyticsManager.init(
            listOf(
                AndroidAnalyticsClient(FirebaseAnalytics.getInstance(this)),
                AppsFlyerAnalytics(this),
                DebugPrintAnalytics(),
                LocalHostAnalytics()
            )
        )
        registerActivityLifecycleCallbacks(AnalyticsManager.ActivityPrefixer)
    }

    /**
     * The SDK gives the app its context for receivers; automatic initialisation, event logging and
     * ID collection, which would call its servers, stay off.
     */
    private fun initFacebook() {
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id))
        FacebookSdk.setClientToken(getString(R.string.facebook_client_token))
        FacebookSdk.setAutoInitEnabled(false)
        FacebookSdk.setAutoLogAppEventsEnabled(false)
        FacebookSdk.setAdvertiserIDCollectionEnabled(false)
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(this)
    }
}
