package com.landavik

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.recaptcha.Recaptcha
import com.google.android.recaptcha.RecaptchaAction
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.landavik.di.DependencyInjector
import com.landavik.network.ClientApi
import com.landavik.network.RetrofitClientApi
import com.landavik.network.models.UserAuthCredentials
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.UUID

// Helpers for tests that run the app against the stand-in API server (stubs/server), which
// tools/app.sh starts with its log in target/api-server.log.

/**
 * Runs the main looper until the condition holds; the app's requests to the stand-in server answer
 * on other threads. Each turn draws the windows, as the screen's frames would: animations such as
 * MotionLayout's advance only while drawn.
 */
fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        drawWindows()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "Timed out waiting" }
        Thread.sleep(20)
    }
}

/**
 * The root views of all windows, oldest first.
 */
@Suppress("UNCHECKED_CAST")
fun windows(): List<View> {
    val global = Class.forName("android.view.WindowManagerGlobal")
    val instance = global.getMethod("getInstance").invoke(null)
    return (global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>).toList()
}

fun drawWindows() = windows().filter { it.width > 0 && it.height > 0 }.forEach { root ->
    root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
}

fun descendants(view: View): List<View> =
    listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { descendants(group.getChildAt(it)) } } ?: emptyList())

/**
 * The texts shown in the windows, newest window last.
 */
fun shownTexts(roots: List<View> = windows()): List<String> =
    roots.flatMap(::descendants).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

/**
 * Taps the shown view, list item or link in a text that reads text; the newest window first. It
 * waits for one to show, and comes a moment after the last tap, as a person's would.
 */
fun tap(text: String, roots: () -> List<View> = ::windows) {
    var click: (() -> Unit)? = null
    waitUntil { click = clickOn(text, roots()); click != null }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    click!!()
}

private fun clickOn(text: String, roots: List<View>): (() -> Unit)? {
    val views = roots.flatMap(::descendants).filterIsInstance<TextView>().filter { it.isShown }.reversed()
    views.firstOrNull { it.text.toString() == text }?.let { return { it.performClick() } }
    for (list in roots.flatMap(::descendants).filterIsInstance<AdapterView<*>>().filter { it.isShown }) {
        val position = (0 until list.count).firstOrNull { list.getItemAtPosition(it).toString() == text } ?: continue
        return { list.performItemClick(null, position, list.getItemIdAtPosition(position)) }
    }
    for (view in views) {
        val spanned = view.text as? Spanned ?: continue
        spanned.getSpans(0, spanned.length, ClickableSpan::class.java)
            .firstOrNull { spanned.substring(spanned.getSpanStart(it), spanned.getSpanEnd(it)) == text }
            ?.let { return { it.onClick(view) } }
    }
    return null
}

/**
 * Types the text into the field, or into the first field inside the view.
 */
fun type(view: View, text: String) =
    descendants(view).filterIsInstance<EditText>().first().setText(text)

/**
 * Delivers an SMS with the text, as the SMS retriever does.
 */
fun deliverSms(text: String) = RuntimeEnvironment.getApplication().sendBroadcast(
    Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
        .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
        .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, text)
)

fun bookingLink(from: String, to: String): Uri = Uri.parse("https://go.landavik.com/create_booking?from=$from&to=$to")

fun newEmail() = "user-${UUID.randomUUID().toString().take(8)}@example.com"

fun newPhoneNumber(): Phonenumber.PhoneNumber =
    PhoneNumberUtil.getInstance().parse("070" + (1_000_000..9_999_999).random(), "SE")

fun e164(phoneNumber: Phonenumber.PhoneNumber): String =
    PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164)

/**
 * What the stand-in server logged, line by line.
 */
fun serverLog(): List<String> = File(System.getProperty("landavik.apiServerLog", "target/api-server.log")).readLines()

/**
 * The codes of the SMS the stand-in server sent to the number, oldest first.
 */
fun smsCodes(phoneNumber: Phonenumber.PhoneNumber): List<String> =
    serverLog().filter { it.startsWith("SMS to ${e164(phoneNumber)}: ") }.map { it.substringAfterLast(": ") }

/**
 * A client of the app's graph settings, for setting up what a test starts from.
 */
fun clientApi(): ClientApi = DependencyInjector.appComponent().run {
    RetrofitClientApi(getAppConfig(), userCredentialsProvider(), OkHttpClient())
}

/**
 * Creates an account with no phone for the email, with the password "secret123", and signs the app
 * in to it, as the sign-up step does.
 */
fun createAccount(email: String, api: ClientApi = clientApi()) {
    api.createUser(email, "secret123", "Test", "User").blockingAwait()
    DependencyInjector.appComponent().appRepository()
        .refreshUserAuthTokens(api.getUserAuthCredentials(UserAuthCredentials(email, "secret123")).blockingGet())
}

/**
 * Creates an account with the phone number and signs the app in to it, as the sign-up step does;
 * the number is verified when asked.
 */
fun signUp(phoneNumber: Phonenumber.PhoneNumber, verified: Boolean): String {
    val api = clientApi()
    val email = newEmail()
    createAccount(email, api)
    api.updateUser(api.getUser().blockingGet().toUserEntity().apply { unverifiedPhoneNumber = phoneNumber }).blockingAwait()
    if (verified) {
        val siteKey = DependencyInjector.appComponent().getAppConfig().reCaptchaKey
        val token = runBlocking {
            Recaptcha.fetchClient(RuntimeEnvironment.getApplication(), siteKey)
                .execute(RecaptchaAction.custom("smsVerification")).getOrThrow()
        }
        api.requestUserVerification(phoneNumber, token, siteKey).blockingGet()
        check(api.verifyPhoneNumber(phoneNumber, smsCodes(phoneNumber).last()).blockingGet())
    }
    return email
}
