/*
 * Keeps one Adapter for the process. init must run before appComponent or activityComponent,
 * because reading the lateinit adapter earlier throws UninitializedPropertyAccessException. init
 * has the adapter build the app graph, and later calls read graphs back through it.
 */
package com.landavik.di

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.landavik.LandavikNewApplication
import com.landavik.di.components.ActivityComponent
import com.landavik.di.components.AppComponent

/**
 * Holds the graph of the running app, made by an Adapter.
 */
object DependencyInjector {

    interface Adapter {
        fun createAppComponent(landavikNewApplication: LandavikNewApplication)

        fun createActivityComponent(appCompatActivity: AppCompatActivity): ActivityComponent

        fun getAppComponent(): AppComponent
    }

    private lateinit var adapter: Adapter

    @JvmStatic
    fun init(adapter: Adapter, application: LandavikNewApplication) {
        this.adapter = adapter
        adapter.createAppComponent(application)
    }

    @JvmStatic
    fun appComponent(): AppComponent = adapter.getAppComponent()

    /**
     * A new graph for the activity; its injectable fragments and dialogs, children too, get it
     * when they attach.
     */
    @JvmStatic
    fun activityComponent(activity: AppCompatActivity): ActivityComponent {
        val component = adapter.createActivityComponent(activity)
        // Pre-attach fires before the fragment's onAttach, so injection finishes before its own
        // attach code runs; fragments that are not InjectableFragment are skipped. Each call
        // registers one more callback, so two calls for one activity make each fragment accept
        // twice.
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentPreAttached(fm: FragmentManager, f: Fragment, context: Context) {
                    (f as? InjectableFragment)?.accept(component)
                }
            },
            true
        )
        return component
    }
}
