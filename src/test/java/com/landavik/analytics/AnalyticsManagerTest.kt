/*
 * Checks how AnalyticsManager prefixes event keys. The most recently started activity that has a
 * flow prefix gives the prefix; with none started, the BookingFlow state gives it; and INITIAL
 * gives none. A stub client records only the final keys. Activities are built but not created,
 * then handed straight to ActivityPrefixer's start and stop callbacks. They are kept newest first,
 * and every one still started is stopped after each test, so no flow carries into the next.
 */
package com.landavik.analytics

import android.app.Activity
import com.landavik.booking.flowstate.BookingFlow
import com.landavik.booking.onboarding.BookingOnboardingActivity
import com.landavik.campaign.CampaignFlowActivity
import com.landavik.menu.MenuActivity
import com.landavik.start.StartActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsManagerTest {

    private val tracked = mutableListOf<String>()
    private val started = mutableListOf<Activity>()

    @Before
    fun setUp() {
        AnalyticsManager.init(listOf(object : AnalyticsClient {
            override fun track(key: String, data: Map<String, Any?>) {
                tracked += key
            }
        }))
        // BookingFlow is a singleton shared across tests, so each test starts again from INITIAL,
        // which adds no prefix.
        BookingFlow.getInstance().setState(BookingFlow.State.INITIAL)
    }

    @After
    fun stopFlows() = started.forEach(AnalyticsManager.ActivityPrefixer::onActivityStopped)

    private fun start(activityClass: Class<out Activity>) {
        val activity = Robolectric.buildActivity(activityClass).get()
        AnalyticsManager.ActivityPrefixer.onActivityStarted(activity)
        // Inserting at the front keeps the newest first, so removeAt(0) later stops the most
        // recently started activity.
        started.add(0, activity)
    }

    private fun trackOpen(): String {
        AnalyticsManager.track(AnalyticsKey.OPEN)
        return tracked.last()
    }

    @Test
    fun theFirstActiveFlowGivesThePrefixElseTheBookingState() {
        assertEquals("open", trackOpen())
        BookingFlow.getInstance().setState(BookingFlow.State.TRIP_CALCULATION)
        // TRIP_CALCULATION maps to "tc"; this state stays set for the rest of the test, yet every
        // started activity below overrides it.
        assertEquals("tc__open", trackOpen())
        start(CampaignFlowActivity::class.java)
        assertEquals("campaign__open", trackOpen())
        start(BookingOnboardingActivity::class.java)
        assertEquals("bob__open", trackOpen())
        start(MenuActivity::class.java)
        assertEquals("menu__open", trackOpen())
        start(StartActivity::class.java)
        assertEquals("start__open", trackOpen())
        // Stopping the newest activity hands the prefix back to the next newest one still started,
        // here the menu.
        AnalyticsManager.ActivityPrefixer.onActivityStopped(started.removeAt(0))
        assertEquals("menu__open", trackOpen())
    }

    @Test
    fun keysThatSkipThePrefixHaveNone() {
        start(StartActivity::class.java)
        // These keys stay unprefixed even while an activity with a prefix is started.
        AnalyticsManager.track(AnalyticsKey.TRIP_CALCULATION_SUCCESS, "x")
        AnalyticsManager.track(AnalyticsKey.CAR_ASSIGNED)
        assertEquals(listOf("trip_calculation_success", "car_assigned"), tracked)
    }

    @Test
    fun confirmAndPerformShareOnePrefix() {
        BookingFlow.getInstance().setState(BookingFlow.State.CONFIRM_BOOKING)
        // CONFIRM_BOOKING and PERFORM_BOOKING both map to "cb", and BOOKED maps to "bo".
        assertEquals("cb__open", trackOpen())
        BookingFlow.getInstance().setState(BookingFlow.State.PERFORM_BOOKING)
        assertEquals("cb__open", trackOpen())
        BookingFlow.getInstance().setState(BookingFlow.State.BOOKED)
        assertEquals("bo__open", trackOpen())
    }

    @Test
    fun trackingWithoutClientsFails() {
        // Tracking with an empty client list throws IllegalStateException instead of dropping the
        // event silently.
        AnalyticsManager.init(emptyList())
        assertThrows(IllegalStateException::class.java) { AnalyticsManager.track(AnalyticsKey.OPEN) }
    }
}
