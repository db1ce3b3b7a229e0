package com.landavik

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.landavik.booking.BookingActivity
import com.landavik.start.StartActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Starts the app under Robolectric on a phone-sized display as a user would, from the launcher
 * with an email (-Dapp.email=..., with -Dapp.phoneOnly for the phone-only sign-up of a signed-in
 * account with no phone yet) or from a link
 * (-Dapp.link=...), then does the actions in -Dapp.actions,
 * separated by ";":
 *   tap:TEXT        taps the view, or the link in a text, that shows TEXT (or has that id name)
 *   type:ID=TEXT    types into the field with that id name; TEXT "@sms" is the code of the last
 *                   SMS in the stand-in server's log
 *   sms:TEXT        delivers an SMS with that text, as the SMS retriever would
 *   link:URL        opens a link, such as https://go.landavik.com/create_booking?from=LAT,LNG&to=LAT,LNG
 *   back            presses back: an open dialog is cancelled, else the activity gets it
 * It prints the texts on the screen after each step, and saves a screenshot (-Dapp.screenshot).
 * Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
class RunApp {

    private val activities = mutableListOf<ActivityController<out Activity>>()
    private var lastToast: CharSequence? = null

    @Test
    fun run() {
        ShadowLog.stream = System.out
        val context = RuntimeEnvironment.getApplication()
        val email = System.getProperty("app.email")
        val phoneOnly = System.getProperty("app.phoneOnly") != null
        // Phone-only mode saves the phone of the signed-in user: an account with no phone yet.
        if (email != null && phoneOnly) createAccount(email)
        launch(
            if (email != null) StartActivity.launchIntent(context, email)
                .putExtra(StartActivity.EXTRA_ONLY_PHONE_NUMBER, phoneOnly)
            else linkIntent(System.getProperty("app.link"))
        )
        settle()
        printScreen("started")
        System.getProperty("app.actions").orEmpty().split(";").filter(String::isNotBlank).forEach { action ->
            act(action.trim())
            settle()
            printScreen(action)
        }
        saveScreenshot(File(System.getProperty("app.screenshot", "target/screenshot.png")))
    }

    private fun linkIntent(link: String) =
        Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), BookingActivity::class.java)

    /**
     * The booking screen is a single task: a link to it goes to the one that is open.
     */
    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent) {
        activities.firstOrNull { it.get() is BookingActivity && intent.component?.className == BookingActivity::class.java.name }?.let {
            while (activities.last() !== it) activities.removeAt(activities.size - 1).pause().stop().destroy()
            it.newIntent(intent)
            return
        }
        activities.lastOrNull()?.pause()?.stop()
        val activityClass = Class.forName(intent.component!!.className) as Class<out Activity>
        activities += Robolectric.buildActivity(activityClass, intent).setup()
    }

    /**
     * Follows the app: activities it starts in itself open, others (dialer, calendar, mail) are
     * printed; a finished activity closes.
     */
    private fun followActivities() {
        val application = RuntimeEnvironment.getApplication()
        while (true) {
            val started = shadowOf(application).nextStartedActivity ?: break
            println("Started: $started ${started.extras?.let { extras -> extras.keySet().associateWith { extras.get(it) } } ?: ""}")
            if (started.component?.packageName == application.packageName) launch(started)
        }
        while (activities.size > 1 && activities.last().get().isFinishing) {
            activities.removeAt(activities.size - 1).pause().stop().destroy()
            activities.last().restart().resume()
        }
        val toast = ShadowToast.getTextOfLatestToast()
        if (toast != null && toast != lastToast) println("Toast: $toast")
        lastToast = toast
    }

    private fun act(action: String) {
        val (verb, argument) = (action.split(":", limit = 2) + "").let { it[0] to it[1] }
        when (verb) {
            "tap" -> {
                val named = findView { it.isShown && name(it) == argument }
                if (named != null) named.performClick() else tap(argument, ::rootViews)
            }
            "type" -> {
                val (id, text) = argument.split("=", limit = 2).let { it[0] to it[1] }
                val field = findView { name(it) == id } ?: error("No field $id")
                val editText = field as? EditText ?: descendants(field).filterIsInstance<EditText>().first()
                editText.setText(if (text == "@sms") lastSmsCode() else text)
            }
            "sms" -> deliverSms(argument)
            "link" -> launch(linkIntent(argument))
            "back" -> pressBack()
            else -> error("Unknown action $action")
        }
    }

    /**
     * Back goes to the top window, as a device's does: an open dialog is cancelled, and only with
     * none open does the activity get it.
     */
    private fun pressBack() {
        val top = rootViews().last()
        top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    private fun lastSmsCode(): String = serverLog().last { it.startsWith("SMS to ") }.substringAfterLast(": ")

    /**
     * Lets the app work until the screen has not changed for a second.
     */
    private fun settle() {
        var last = ""
        var stableSince = System.currentTimeMillis()
        val end = stableSince + 15_000
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - stableSince < 1_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            drawWindows()
            followActivities()
            Thread.sleep(50)
            val screen = screenTexts().joinToString("\n")
            if (screen != last) {
                last = screen
                stableSince = System.currentTimeMillis()
            }
        }
    }

    /**
     * The windows of the activity on top: its own and its dialogs'.
     */
    private fun rootViews(): List<View> {
        val top = activities.last().get()
        return windows().filter { root -> descendants(root).firstNotNullOfOrNull { activityOf(it.context) } === top }
    }

    private fun activityOf(context: Context): Activity? =
        context as? Activity ?: (context as? ContextWrapper)?.baseContext?.let(::activityOf)

    private fun allViews() = rootViews().flatMap(::descendants)

    private fun findView(predicate: (View) -> Boolean) = allViews().lastOrNull(predicate)

    private fun name(view: View): String? =
        if (view.id == View.NO_ID) null else runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull()

    private fun screenTexts() = allViews().filterIsInstance<TextView>()
        .filter { it.isShown && (it.text.isNotEmpty() || it.error != null) }
        .map { view -> (name(view)?.let { "[$it] " } ?: "") + view.text + (view.error?.let { "  (error: $it)" } ?: "") }

    private fun printScreen(step: String) {
        println("=== Screen after: $step")
        screenTexts().forEach { println("  $it") }
    }

    private fun saveScreenshot(file: File) {
        val roots = rootViews()
        val width = roots.maxOf { it.width }.coerceAtLeast(1)
        val height = roots.maxOf { it.height }.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        roots.forEach { root ->
            val location = IntArray(2).also(root::getLocationOnScreen)
            canvas.save()
            canvas.translate(location[0].toFloat(), location[1].toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
