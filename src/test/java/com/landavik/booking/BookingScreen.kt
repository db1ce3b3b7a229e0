/*
 * Wraps a Robolectric ActivityController for BookingActivity so tests can open links, wait on the
 * BookingFlow state or the texts shown, and read views. The activity is built and set up in the
 * constructor. Later links reach the same activity through newIntent, and close must be called
 * after each test to pause, stop and destroy it.
 */
package com.landavik.booking

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.landavik.R
import com.landavik.booking.flowstate.BookingFlow
import com.landavik.shownTexts
import com.landavik.tap
import com.landavik.waitUntil
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/**
 * The booking screen as a test drives it: opened from a link, as the user's link would.
 */
class BookingScreen(link: Uri?) {

    /**
     * setup takes the activity through its start-up lifecycle to resumed and visible, with the
     * link's intent as its launch intent.
     */
    val controller: ActivityController<BookingActivity> =
        Robolectric.buildActivity(BookingActivity::class.java, intent(link)).setup()
    val activity: BookingActivity get() = controller.get()

    fun openLink(link: Uri) {
        // Delivers the link to the running activity as a new intent instead of starting another
        // one.
        controller.newIntent(intent(link))
    }

    fun close() {
        controller.pause().stop().destroy()
    }

    fun text(id: Int): String = activity.findViewById<TextView>(id).text.toString()

    /**
     * Reads the BookingFlow singleton, so it sees the state of whichever screen last moved it.
     */
    fun waitForState(state: BookingFlow.State) = waitUntil { BookingFlow.getInstance().state == state }

    fun waitForText(text: String) = waitUntil { shownTexts().contains(text) }

    /**
     * Calculates the link's trip through to the calculated trip, past the info modal if it shows.
     */
    fun calculate(link: Uri) {
        openLink(link)
        // The info modal may or may not show, so the method waits for whichever comes first.
        waitUntil { BookingFlow.getInstance().state == BookingFlow.State.CONFIRM_BOOKING || shownTexts().contains("Good to know") }
        // If the state is not yet CONFIRM_BOOKING, the modal is the reason the wait ended, so OK
        // dismisses it.
        if (BookingFlow.getInstance().state != BookingFlow.State.CONFIRM_BOOKING) tap("OK")
        waitForState(BookingFlow.State.CONFIRM_BOOKING)
        // The product title is filled after the state change, so callers can read the trip's views
        // as soon as this returns.
        waitUntil { text(R.id.booking_product_title).isNotEmpty() }
    }

    /**
     * A null link gives a view intent with no data; setClass points it at BookingActivity.
     */
    private fun intent(link: Uri?) =
        Intent(Intent.ACTION_VIEW, link).setClass(RuntimeEnvironment.getApplication(), BookingActivity::class.java)
}
