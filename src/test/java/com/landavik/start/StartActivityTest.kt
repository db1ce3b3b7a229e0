/*
 * Launches the start screen for an email through its launch intent and checks that the sign-up
 * step shows that email.
 */
package com.landavik.start

import android.widget.TextView
import com.landavik.R
import com.landavik.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartActivityTest {

    @Test
    fun startsWithTheSignUpStepForTheEmail() {
        val intent = StartActivity.launchIntent(RuntimeEnvironment.getApplication(), "ann@example.com")
        val controller = Robolectric.buildActivity(StartActivity::class.java, intent).setup()

        // The step's views may appear after setup returns, so the test waits for the email field
        // before reading it.
        waitUntil { controller.get().findViewById<TextView>(R.id.start_register_user_entered_email) != null }
        assertEquals("ann@example.com", controller.get().findViewById<TextView>(R.id.start_register_user_entered_email).text.toString())
        controller.pause().stop().destroy()
    }
}
