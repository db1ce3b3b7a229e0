/*
 * Calls ClientApi, taken from a set-up BookingActivity's use cases, against the server the tests
 * run with. It checks trip calculation, SMS verification and calls that need a signed-in user.
 * Every call is made blocking. Trip calculation and verification give RxEvent values that report
 * their outcome by calling one of a handler's methods. callOf finds which one by giving the event
 * a dynamic proxy of the handler interface that records the method name and arguments.
 */
package com.landavik.network

import com.google.android.recaptcha.Recaptcha
import com.google.android.recaptcha.RecaptchaAction
import com.landavik.booking.BookingActivity
import com.landavik.booking.TripCalculation
import com.landavik.booking.TripCalculationEvent
import com.landavik.di.DependencyInjector
import com.landavik.location.Coordinate
import com.landavik.network.booking.model.TripCalculationQuery
import com.landavik.network.models.UserAuthCredentials
import com.landavik.newEmail
import com.landavik.newPhoneNumber
import com.landavik.smsCodes
import com.landavik.user.UserVerification
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ClientApiTest {

    private val controller = Robolectric.buildActivity(BookingActivity::class.java).setup()
    /**
     * The API comes from the activity, so the test uses the instance the booking screen is wired
     * with.
     */
    private val clientApi = controller.get().bookingUseCases.clientApi

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    /**
     * The handler callback the event calls, with its arguments.
     */
    private fun <H> callOf(event: com.landavik.event.RxEvent<H>, handlerClass: Class<H>): Pair<String, List<Any?>> {
        // The proxy writes here; call!! fails if accept called no handler method.
        var call: Pair<String, List<Any?>>? = null
        // newProxyInstance implements the handler interface at run time; args is null for methods
        // without parameters, hence orEmpty.
        event.accept(handlerClass.cast(Proxy.newProxyInstance(handlerClass.classLoader, arrayOf(handlerClass)) { _, method, args ->
            call = method.name to args.orEmpty().toList()
            null
        }))
        return call!!
    }

    private fun calculate(from: String, to: String) = callOf(
        clientApi.getTripCalculation(TripCalculationQuery.create(Coordinate.parse(from), Coordinate.parse(to), null, null, null, null, null))
            .blockingGet(),
        TripCalculationEvent.Handler::class.java
    )

    @Test
    fun aTripCalculationPricesTheRouteItIsGiven() {
        val (call, args) = calculate("59.3303,18.0580", "59.3470,18.0720")
        assertEquals("onResult", call)
        val short = args[0] as TripCalculation
        assertEquals("Centralplan 15, Stockholm", short.fromAddress.fullDescription)
        assertEquals("Valhallavägen 79, Stockholm", short.toAddress.fullDescription)
        assertEquals("SEK", short.bookingPrice.currency)
        assertTrue(short.isTravelNow)

        // A longer trip from the same pickup must cost more than the short one.
        val long = calculate("59.3303,18.0580", "59.3544,17.9417").second[0] as TripCalculation
        assertTrue(long.bookingPrice.totalAmount > short.bookingPrice.totalAmount)
    }

    @Test
    fun eachRefusalOfTheServerIsItsEvent() {
        // Each refusal reaches its own handler method rather than an error.
        assertEquals("onNoDistance", calculate("59.3303,18.0580", "59.3303,18.0580").first)
        assertEquals("onNoFleetAvailable", calculate("59.3303,18.0580", "55.6050,13.0038").first)
        assertEquals("onNoRoute", calculate("59.3303,18.0580", "57.6390,18.2948").first)
        assertEquals("onOrderTooLong", calculate("59.3303,18.0580", "59.8586,17.6389").first)
    }

    @Test
    fun aVerificationRequestWithAValidTokenSendsTheSms() {
        val phoneNumber = newPhoneNumber()
        val siteKey = DependencyInjector.appComponent().getAppConfig().reCaptchaKey
        // Fetches a real reCAPTCHA token through the client SDK with the app's configured site
        // key; runBlocking waits for the suspending calls.
        val token = runBlocking {
            Recaptcha.fetchClient(RuntimeEnvironment.getApplication(), siteKey).execute(RecaptchaAction.custom("smsVerification")).getOrThrow()
        }

        val (call, args) = callOf(clientApi.requestUserVerification(phoneNumber, token, siteKey).blockingGet(), UserVerificationHandler::class.java)
        assertEquals("onResult", call)
        assertEquals(UserVerification(true), args[0])
        // Exactly one SMS code must have gone to the new number.
        assertEquals(1, smsCodes(phoneNumber).size)
        // A token not issued by reCAPTCHA must be refused through onRecaptchaError.
        assertEquals("onRecaptchaError", callOf(clientApi.requestUserVerification(phoneNumber, "forged", siteKey).blockingGet(),
            UserVerificationHandler::class.java).first)
    }

    @Test
    fun theCredentialsThatAppRepositoryKeepsAreSent() {
        val email = newEmail()
        clientApi.createUser(email, "secret123", "Ann", "Lee").blockingAwait()
        // Creating a user does not sign in: getUser is refused with HTTP 401 until tokens are
        // stored.
        assertEquals(401, assertThrows(HttpException::class.java) { clientApi.getUser().blockingGet() }.code())

        DependencyInjector.appComponent().appRepository()
            .refreshUserAuthTokens(clientApi.getUserAuthCredentials(UserAuthCredentials(email, "secret123")).blockingGet())
        assertEquals(email, clientApi.getUser().blockingGet().email)
    }
}
