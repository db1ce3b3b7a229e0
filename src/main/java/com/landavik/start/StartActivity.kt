/*
 * Hosts the sign-up screens directly in the content view and keeps the action bar in step with
 * whichever screen is resumed. A fragment lifecycle callback attaches each resumed screen's
 * TopBarDelegateImpl to this activity as its Host. The state that arrives in showTopBarViewState
 * decides the up arrow and whether a Skip item exists. On a fresh start the first screen is added
 * only after the client config loads. Later screens go through transitionToFragment, which builds
 * a back stack that the back key and the up arrow unwind.
 */
package com.landavik.start

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.landavik.R
import com.landavik.application.AppRepository
import com.landavik.arch.BackPressedHandler
import com.landavik.arch.TopBarDelegateImpl
import com.landavik.arch.TopBarDelegateSupplier
import com.landavik.arch.TopBarTransitionListener
import com.landavik.arch.TopBarViewState
import com.landavik.booking.BookingActivity
import com.landavik.booking.ClientConfigUseCase
import com.landavik.di.DependencyInjector
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposables
import javax.inject.Inject

/**
 * The start flow: sign-up for the email in the Intent, phone verification, then on to booking. The
 * top bar follows the screen shown. A registered user goes straight to the booking screen.
 */
class StartActivity : AppCompatActivity(), TopBarDelegateImpl.Host {

    @Inject
    lateinit var appRepository: AppRepository

    @Inject
    lateinit var clientConfigUseCase: ClientConfigUseCase

    private var topBarViewState = TopBarViewState.Builder().build()
    /**
     * Starts already disposed, so onDestroy can dispose it even when no request was made, as after
     * recreation or the early finish.
     */
    private var clientConfigRequest = Disposables.disposed()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DependencyInjector.activityComponent(this).inject(this)
        // Phone-only mode serves a user who is already registered, so it cancels the redirect
        // below.
        val onlyPhoneNumber = intent.getBooleanExtra(EXTRA_ONLY_PHONE_NUMBER, false)
        if (appRepository.hasRegisteredUser() && !onlyPhoneNumber) {
            startActivity(Intent(this, BookingActivity::class.java))
            // Returning here means no fragment callback and no config request are set up for an
            // activity that is finishing.
            finish()
            return
        }
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                // Only the screen in the content container drives the top bar; dialog fragments
                // and others are ignored.
                if (f.id != CONTAINER_ID) return
                val topBarDelegate = (f as? TopBarDelegateSupplier)?.topBarDelegate as? TopBarDelegateImpl
                // A screen without a TopBarDelegateImpl gets a fresh default state, so the
                // previous screen's Skip action and up arrow don't linger.
                topBarDelegate?.attachHost(this@StartActivity) ?: showTopBarViewState(TopBarViewState.Builder().build())
            }
        }, false)
        // After recreation the fragment manager restores the shown screen, so no config is fetched
        // and no first screen is added.
        if (savedInstanceState == null) {
            // The sign-up step shows the terms link of the client config, so that comes first.
            clientConfigRequest = clientConfigUseCase.fetchClientConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ showFirstStep(onlyPhoneNumber) }, {
                    Toast.makeText(this, R.string.error_api_no_connection, Toast.LENGTH_LONG).show()
                })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing keeps the success callback from adding a fragment to a destroyed activity.
        clientConfigRequest.dispose()
    }

    private fun showFirstStep(onlyPhoneNumber: Boolean) {
        val email = intent.getStringExtra(EXTRA_EMAIL).orEmpty()
        // Phone-only mode wins over the no-account flag when both are set.
        val fragment = when {
            onlyPhoneNumber -> StartRegisterUserFragment.newInstanceVerifyPhoneNumber(email, true)
            intent.getBooleanExtra(EXTRA_NO_ACCOUNT, false) -> StartRegisterUserFragment.newInstanceWithNoAccountMessage(email)
            else -> StartRegisterUserFragment.newInstanceWithoutRegistration(email)
        }
        // Not put on the back stack, so back from the first screen leaves the activity.
        supportFragmentManager.beginTransaction().replace(CONTAINER_ID, fragment).commit()
    }

    override fun showTopBarViewState(state: TopBarViewState) {
        topBarViewState = state
        // The menu is rebuilt so onCreateOptionsMenu sees the new skipAction.
        supportActionBar?.setDisplayHomeAsUpEnabled(state.showNavigation)
        invalidateOptionsMenu()
    }

    /**
     * Replaces the screen, which stays on the back stack; both hear of the transition.
     */
    override fun transitionToFragment(fragment: Fragment) {
        val current = supportFragmentManager.findFragmentById(CONTAINER_ID)
        (current as? TopBarTransitionListener)?.onTransitionStarted()
        supportFragmentManager.beginTransaction()
            .replace(CONTAINER_ID, fragment)
            .addToBackStack(null)
            .commit()
        // Runs the replace at once, so when onTransitionEnded is called the outgoing view is
        // already destroyed (view == null) and the incoming one exists.
        supportFragmentManager.executePendingTransactions()
        (current as? TopBarTransitionListener)?.onTransitionEnded(current.view == null)
        (fragment as? TopBarTransitionListener)?.onTransitionEnded(fragment.view == null)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (topBarViewState.skipAction != null) {
            menu.add(Menu.NONE, R.id.menu_skip, Menu.NONE, R.string.skip).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.menu_skip -> {
            // The action is read again because the state may have changed since the menu was
            // built, and it may be null.
            topBarViewState.skipAction?.invoke()
            true
        }
        android.R.id.home -> {
            // Up acts like back, so the screen's BackPressedHandler also gets it first.
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * The screen shown gets the back press first.
     */
    override fun onBackPressed() {
        val current = supportFragmentManager.findFragmentById(CONTAINER_ID)
        if ((current as? BackPressedHandler)?.handleBackPressed() == true) return
        super.onBackPressed()
    }

    companion object {
        const val EXTRA_EMAIL = "com.landavik.start.EMAIL"
        const val EXTRA_NO_ACCOUNT = "com.landavik.start.NO_ACCOUNT"
        const val EXTRA_ONLY_PHONE_NUMBER = "com.landavik.start.ONLY_PHONE_NUMBER"
        /**
         * The screens sit directly in the activity's content view rather than in a layout
         * container.
         */
        private const val CONTAINER_ID = android.R.id.content

        fun launchIntent(context: Context, email: String): Intent =
            Intent(context, StartActivity::class.java).putExtra(EXTRA_EMAIL, email)
    }
}
