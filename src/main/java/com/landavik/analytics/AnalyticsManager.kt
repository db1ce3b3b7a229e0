/*
 * Sends analytics events to every registered AnalyticsClient and adds to most of them a short
 * prefix that marks where the user is in the app. Clients are supplied through init or add, and at
 * least one must exist before any tracking call, or check throws IllegalStateException. The nested
 * ActivityPrefixer sets the flow flags as StartActivity, MenuActivity, BookingOnboardingActivity
 * and CampaignFlowActivity are started and stopped. getPrefix reads those flags first and falls
 * back to the current BookingFlow state. Trip calculations and purchases skip the prefix and go
 * straight to the clients.
 */
package com.landavik.analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.landavik.booking.BookingOrder
import com.landavik.booking.TripCalculation
import com.landavik.booking.flowstate.BookingFlow
import com.landavik.booking.onboarding.BookingOnboardingActivity
import com.landavik.campaign.CampaignFlowActivity
import com.landavik.menu.MenuActivity
import com.landavik.start.StartActivity
import com.landavik.util.CrashUtil

import java.util.Locale

object AnalyticsManager {

    /**
     * Shared by every tracking method. The only initialization check is that the list is not
     * empty, so a single add call is enough to make tracking work.
     */
    private val clients = mutableListOf<AnalyticsClient>()

    // Flows.
    private var startFlowActive = false
    /**
     * Each flag is true from onActivityStarted to onActivityStopped of its activity type, and only
     * ActivityPrefixer changes it.
     */
    private var campaignFlowActive = false
    private var bookingOnboardingFlowActive = false
    /**
     * Set from menuActivityActiveCounter rather than toggled directly, so it stays true while any
     * menu instance is started.
     */
    private var menuFlowActive = false

    /**
     * Get prefix based on state of the [BookingFlow] or current [Activity].
     */
    private fun getPrefix(key: AnalyticsKey): String {
        // Keys listed in AnalyticsKey.prefixSkipAnalytics always get an empty prefix, whatever
        // flow is active.
        if (shouldSkipPrefix(key)) {
            return ""
        }

        // The flags are tested in a fixed order, and the first one set wins. With both the menu
        // and campaign flows active the prefix is menu. BookingFlow is consulted only when no flag
        // is set.
        if (startFlowActive) {
            return "start"
        } else if (menuFlowActive) {
            return "menu"
        } else if (bookingOnboardingFlowActive) {
            return "bob"
        } else if (campaignFlowActive) {
            return "campaign"
        } else {
            return when (BookingFlow.getInstance().state) {
                BookingFlow.State.FROM_MAP -> "fm"
                BookingFlow.State.TO_SEARCH -> "ts"
                BookingFlow.State.TO_MAP -> "tm"
                BookingFlow.State.FROM_SEARCH -> "fs"
                // Both booking steps share one prefix pair and differ only by whether an active
                // booking is being edited: editing yields eb, otherwise cb.
                BookingFlow.State.CONFIRM_BOOKING, BookingFlow.State.PERFORM_BOOKING -> {
                    if (BookingFlow.getInstance().isEditingActiveBooking) {
                        "eb"
                    } else {
                        "cb"
                    }
                }
                BookingFlow.State.BOOKED -> "bo"
                BookingFlow.State.EDIT_FROM_MAP -> "efm"
                BookingFlow.State.EDIT_FROM_SEARCH -> "efs"
                BookingFlow.State.EDIT_TO_SEARCH -> "ets"
                BookingFlow.State.EDIT_TO_MAP -> "etm"
                BookingFlow.State.VIA_SEARCH -> "vs"
                BookingFlow.State.VIA_MAP -> "vm"
                BookingFlow.State.EDIT_VIA_SEARCH -> "evs"
                BookingFlow.State.EDIT_VIA_MAP -> "evm"
                BookingFlow.State.TRIP_CALCULATION -> "tc"
                else -> ""
            }
        }
    }

    @JvmStatic
    fun track(key: AnalyticsKey, value: String) {
        // The prefix is computed once per call, and every client receives the same string.
        check(clients.isNotEmpty()) { "Analytics instance must be initialized before being used!" }

        val prefix = getPrefix(key)
        clients.forEach { it.track(prefix, key, value) }
    }

    @JvmStatic
    fun track(key: AnalyticsKey, data: Map<String, Any>) {
        check(clients.isNotEmpty()) { "Analytics instance must be initialized before being used!" }

        val prefix = getPrefix(key)
        clients.forEach { it.track(prefix, key, data) }
    }

    @JvmStatic
    fun track(key: AnalyticsKey) {
        check(clients.isNotEmpty()) { "Analytics instance must be initialized before being used!" }

        val prefix = getPrefix(key)
        clients.forEach { it.track(prefix, key) }
    }

    @JvmStatic
    fun trackPurchase(bookingOrder: BookingOrder) {
        // Purchases carry no prefix. The whole BookingOrder goes to each client, which builds its
        // own event from it.
        check(clients.isNotEmpty()) { "Analytics instance must be initialized before being used!" }

        clients.forEach { it.trackPurchase(bookingOrder) }
    }

    /**
     * @param clients New clients. Note: all old clients will be removed.
     */
    @JvmStatic
    fun init(clients: List<AnalyticsClient>) {
        // Clearing first makes init replace the clients instead of appending to them, so calling
        // it twice does not send every event twice.
        this.clients.clear()
        this.clients.addAll(clients)
    }

    @JvmStatic
    fun add(client: AnalyticsClient) {
        // Unlike init, this appends without removing anything, so adding the same client twice
        // makes it receive each event twice.
        this.clients.add(client)
    }

    /**
     * Keeps the flow flags in step with started activities. Only the started and stopped callbacks
     * do any work.
     */
    object ActivityPrefixer : Application.ActivityLifecycleCallbacks {
        private var menuActivityActiveCounter = 0

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        /**
         * For the start, booking onboarding and campaign flows, a second start before a stop is
         * passed to CrashUtil first, and the flag is then set to true anyway.
         */
        override fun onActivityStarted(activity: Activity) {
            when (activity) {
                is StartActivity -> {
                    if (startFlowActive) {
                        CrashUtil.reportBadStateOrCrash("Start flow already reported as active")
                    }
                    startFlowActive = true
                }
                is MenuActivity -> {
                    // Several MenuActivity instances may be started; the menu prefix stays until all of them are stopped
                    menuActivityActiveCounter += 1
                    menuFlowActive = true
                }
                is BookingOnboardingActivity -> {
                    if (bookingOnboardingFlowActive) {
                        CrashUtil.reportBadStateOrCrash("Booking onboarding flow already reported as active")
                    }
                    bookingOnboardingFlowActive = true
                }
                is CampaignFlowActivity -> {
                    if (campaignFlowActive) {
                        CrashUtil.reportBadStateOrCrash("Campaign flow already reported as active")
                    }
                    campaignFlowActive = true
                }
            }
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        /**
         * Mirrors onActivityStarted: a stop while the flag is already false is passed to
         * CrashUtil, and the flag is then cleared.
         */
        override fun onActivityStopped(activity: Activity) {
            when (activity) {
                is StartActivity -> {
                    if (!startFlowActive) {
                        CrashUtil.reportBadStateOrCrash("Start flow already reported as inactive")
                    }
                    startFlowActive = false
                }
                is MenuActivity -> {
                    // Example: two started menu instances give a count of 2. Stopping one leaves 1
                    // and keeps the menu prefix. Stopping the second reaches 0 and clears it.
                    menuActivityActiveCounter -= 1
                    menuFlowActive = menuActivityActiveCounter > 0
                }
                is BookingOnboardingActivity -> {
                    if (!bookingOnboardingFlowActive) {
                        CrashUtil.reportBadStateOrCrash("Booking onboarding flow already reported as inactive")
                    }
                    bookingOnboardingFlowActive = false
                }
                is CampaignFlowActivity -> {
                    if (!campaignFlowActive) {
                        CrashUtil.reportBadStateOrCrash("Campaign flow already reported as inactive")
                    }
                    campaignFlowActive = false
                }
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }

    private fun shouldSkipPrefix(key: AnalyticsKey): Boolean {
        return key in AnalyticsKey.prefixSkipAnalytics
    }

    @JvmStatic
    fun trackTripCalculation(key: AnalyticsKey, tripCalculation: TripCalculation) {
        check(clients.isNotEmpty()) { "Analytics instance must be initialized before being used!" }

        // No prefix is added here. The event name is the key's enum name lower-cased with
        // Locale.ROOT, so a constant named TRIP_PRICE is sent as trip_price whatever the device
        // language.
        clients.forEach { it.trackCalculation(key.name.lowercase(Locale.ROOT), tripCalculation) }
    }
}
