/*
 * Checks that AndroidAppConfig picks its API URLs and keys by whether the system setting
 * "firebase.test.lab" is "true". Without it, the production values are used; with it, every value
 * comes from the development environment, including the core API. Both tests pass "device" as the
 * second argument.
 */
package com.landavik.application

import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AndroidAppConfigTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun productionIsUsedOutsideTheTestLab() {
        val config = AndroidAppConfig(context, "device")
        assertEquals("http://127.0.0.1:8080/api/", config.clientApiBaseUrl)
        assertEquals("lv-prod-5c1e7a", config.clientApiKey)
        assertEquals("6Lc-prod-site-key-landavik", config.reCaptchaKey)
        assertEquals("https://www.landavik.com/en/landavik/legal", config.legalUrl)
    }

    @Test
    fun theTestLabUsesTheDevelopmentEnvironmentThroughout() {
        // The setting is written through Robolectric's settings provider before the config is
        // built, and the config is expected to see it.
        Settings.System.putString(context.contentResolver, "firebase.test.lab", "true")
        val config = AndroidAppConfig(context, "device")
        assertFalse(config.useProductionApi())
        // Development URLs add "/dev/" after the host for both the client API and the core API.
        assertEquals("http://127.0.0.1:8080/dev/api/", config.clientApiBaseUrl)
        assertEquals("http://127.0.0.1:8080/dev/core/", config.coreClientApiBaseUrl)
        assertEquals("lv-dev-0b94d2", config.clientApiKey)
        assertEquals("6Lc-dev-site-key-landavik", config.reCaptchaKey)
    }
}
