/*
 * Runs the booking screen as a view of the shared BookingFlow state. Each emitted state goes to
 * showState, which toggles the hint, confirm and booked panels and starts the
 * TripCalculationPresenter in TRIP_CALCULATION. Order data lives in the shared FORM. Deep links
 * and trips from the options dialogs fill the form and then set TRIP_CALCULATION. Confirming
 * checks the street number and phone verification, creates the booking with device data, and moves
 * to BOOKED or back to CONFIRM_BOOKING. Calculation dialogs report back here and are passed on to
 * the presenter. All subscriptions sit in one CompositeDisposable cleared in onDestroy.
 */
package com.landavik.booking

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.google.i18n.phonenumbers.Phonenumber
import com.landavik.R
import com.landavik.analytics.AnalyticsKey
import com.landavik.analytics.AnalyticsManager
import com.landavik.api.entity.Address
import com.landavik.booking.flowstate.BookingFlow
import com.landavik.booking.form.FORM
import com.landavik.booking.presenter.BookingUseCases
import com.landavik.booking.presenter.MapPresenterView
import com.landavik.booking.presenter.MapViewHolder
import com.landavik.booking.presenter.TripCalculationPresenter
import com.landavik.booking.trip.TripId
import com.landavik.content.booking.dialog.BookTripDescription
import com.landavik.content.booking.dialog.DateTimePickerDialog
import com.landavik.content.booking.dialog.NoQuotaErrorDialog
import com.landavik.content.booking.dialog.StreetNumberDialog
import com.landavik.content.booking.dialog.TimeRestrictionErrorDialog
import com.landavik.content.booking.dialog.TripOptionsDialog
import com.landavik.content.booking.dialog.VerifyPhoneNumberDialog
import com.landavik.content.dialog.MessageDialog
import com.landavik.deeplink.DeeplinkEventHandler
import com.landavik.di.DependencyInjector
import com.landavik.error.Inform
import com.landavik.fleet.Fleets
import com.landavik.fleet.SubProductType
import com.landavik.loader.LoaderViewManager
import com.landavik.models.address.StreetLocation
import com.landavik.models.address.StreetLocationAddress
import com.landavik.models.address.StreetLocationArea
import com.landavik.navigation.Navigator
import com.landavik.network.address.transformer.StreetLocationTransformer
import com.landavik.payment.braintree.BraintreeUseCase
import com.landavik.trips.TripUseCase
import com.landavik.user.UserUseCase
import com.landavik.util.showIf
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import timber.log.Timber
import javax.inject.Inject

/**
 * The booking screen. It follows BookingFlow: the map, the trip calculation, the calculated trip to
 * confirm and book, and the booked trip with its options. Links open it to book a trip or add a
 * voucher.
 */
class BookingActivity : AppCompatActivity(), MapPresenterView, DeeplinkEventHandler.EventCallback,
    MessageDialog.Callback, TimeRestrictionErrorDialog.Delegate, NoQuotaErrorDialog.Delegate,
    DateTimePickerDialog.Delegate, StreetNumberDialog.Delegate, VerifyPhoneNumberDialog.Delegate,
    TripOptionsDialog.Delegate {

    @Inject
    lateinit var bookingUseCases: BookingUseCases

    @Inject
    lateinit var regionDataUseCase: RegionDataUseCase

    @Inject
    lateinit var tripUseCase: TripUseCase

    @Inject
    lateinit var userUseCase: UserUseCase

    @Inject
    lateinit var braintreeUseCase: BraintreeUseCase

    @Inject
    lateinit var navigator: Navigator

    /**
     * Made here rather than injected. It is attached in onCreate and invalidated when the flow
     * leaves TRIP_CALCULATION and when the activity is destroyed.
     */
    private val tripCalculationPresenter = TripCalculationPresenter()
    private val disposables = CompositeDisposable()
    private lateinit var map: MapViewHolder
    private lateinit var loader: LoaderViewManager
    /**
     * The last state shown, used only to detect the step out of TRIP_CALCULATION. It starts at
     * INITIAL again whenever the activity is re-created.
     */
    private var shownState = BookingFlow.State.INITIAL
    /**
     * Set only when a booking succeeds. The options, calendar, email receipt and booked view all
     * read it with !!, so they need a booking made in this activity instance.
     */
    private var bookedTripId: TripId? = null
    /**
     * Holds a trip between showing the date-time picker for it and the picker's result. This lets
     * that result be told apart from a picker opened by the calculation presenter.
     */
    private var tripToBookLater: BookTripDescription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection comes before any view or presenter setup, because both use the injected use
        // cases.
        DependencyInjector.activityComponent(this).inject(this)
        setContentView(R.layout.activity_booking)
        map = MapViewHolder(findViewById(R.id.booking_map))
        loader = LoaderViewManager(findViewById(R.id.booking_map))
        // Attached before the flow is observed, so the presenter is ready when TRIP_CALCULATION is
        // first shown.
        tripCalculationPresenter.attach(this, regionDataUseCase)
        findViewById<View>(R.id.booking_book).setOnClickListener { book() }
        findViewById<View>(R.id.booking_options).setOnClickListener {
            // Opens the options for the booked trip. Throws if no booking has set bookedTripId.
            TripOptionsDialog.newInstance(bookedTripId!!).show(supportFragmentManager, TripOptionsDialog.DIALOG_TAG)
        }
        findViewById<View>(R.id.booking_add_to_calendar).setOnClickListener {
            AnalyticsManager.track(AnalyticsKey.ADD_TO_CALENDAR_TAP)
            // Hands the cached booking and the client config to the navigator. requireClientConfig
            // needs the config fetched below to have arrived.
            navigator.navigateToCalendar(tripUseCase.getCachedBooking(bookedTripId!!), bookingUseCases.clientConfigUseCase.requireClientConfig())
        }
        // A failed fetch goes to Inform.ignoreError and does not stop the screen.
        disposables.add(bookingUseCases.clientConfigUseCase.fetchClientConfig().subscribe({}, Inform::ignoreError))
        // Only a fresh start resets the shared flow. After re-creation the flow keeps the state it
        // had.
        if (savedInstanceState == null) {
            BookingFlow.getInstance().setState(BookingFlow.State.INITIAL)
        }
        disposables.add(BookingFlow.getInstance().observeState().subscribe(::showState))
        // Parsed after the subscription, so any state a link sets is shown. Parsing ends in
        // onDeeplinkParseComplete.
        DeeplinkEventHandler.parseIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        DeeplinkEventHandler.parseIntent(intent, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every pending request, so no result reaches the destroyed views.
        disposables.clear()
        tripCalculationPresenter.invalidate()
    }

    private fun showState(state: BookingFlow.State) {
        // The presenter is invalidated only on the step out of calculation, e.g. TRIP_CALCULATION
        // to CONFIRM_BOOKING, not when other states repeat.
        if (shownState == BookingFlow.State.TRIP_CALCULATION && state != BookingFlow.State.TRIP_CALCULATION) {
            tripCalculationPresenter.invalidate()
        }
        shownState = state
        // Relies on enum order: every state declared before TRIP_CALCULATION shows the hint, so
        // reordering BookingFlow.State changes this.
        findViewById<View>(R.id.booking_map_hint).showIf(state.ordinal < BookingFlow.State.TRIP_CALCULATION.ordinal)
        findViewById<View>(R.id.booking_confirm).showIf(state == BookingFlow.State.CONFIRM_BOOKING || state == BookingFlow.State.PERFORM_BOOKING)
        findViewById<View>(R.id.booking_booked).showIf(state == BookingFlow.State.BOOKED)
        // The confirm panel stays visible during PERFORM_BOOKING, but the button is off, so a
        // second tap cannot start another booking.
        findViewById<View>(R.id.booking_book).isEnabled = state == BookingFlow.State.CONFIRM_BOOKING
        when (state) {
            BookingFlow.State.TRIP_CALCULATION -> tripCalculationPresenter.presenterDidBecomeActive()
            BookingFlow.State.CONFIRM_BOOKING -> showCalculatedTrip()
            BookingFlow.State.BOOKED -> showBookedTrip()
            else -> Unit
        }
    }

    //region Deep links
    override fun onDeeplinkCreateBooking(bookingData: PresetBookingData) {
        // The preset has only coordinates, so each coordinate's toString serves as the name of an
        // area location. A link gives no via point here.
        calculate(
            bookingData,
            StreetLocationArea(bookingData.from().toString(), bookingData.from()),
            StreetLocationArea(bookingData.to().toString(), bookingData.to()),
            null
        )
    }

    override fun deepLinkVoucherCode(value: String?) {
        // A link without a value does nothing.
        val code = value ?: return
        disposables.add(bookingUseCases.clientApi.addVoucherCode(code)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ voucher ->
                AnalyticsManager.track(AnalyticsKey.ADD_VOUCHER_FROM_LINK_SUCCESS)
                Toast.makeText(this, getString(R.string.booking_voucher_added, voucher.code), Toast.LENGTH_LONG).show()
            }, {
                AnalyticsManager.track(AnalyticsKey.ADD_VOUCHER_FROM_LINK_FAIL)
                Toast.makeText(this, R.string.booking_voucher_failed, Toast.LENGTH_LONG).show()
            }))
    }

    override fun onDeeplinkParseComplete(successfullyParsed: Boolean) {
        // Only a flow still at INITIAL moves on to FROM_MAP, so a link that already started a
        // calculation keeps that state. The parse result is not used.
        if (BookingFlow.getInstance().state == BookingFlow.State.INITIAL) {
            BookingFlow.getInstance().setState(BookingFlow.State.FROM_MAP)
        }
    }
    //endregion

    /**
     * Fills the form with the places of the preset and calculates the trip.
     */
    private fun calculate(preset: PresetBookingData, from: StreetLocation, to: StreetLocation, via: StreetLocation?) {
        // The form is filled and the preset stored before TRIP_CALCULATION is set, so both are in
        // place when the state change reaches the presenter.
        FORM.reset()
        FORM.builder.setFromAddress(BookingLocation.create(BookingLocation.Type.FROM, from))
            .setToAddress(BookingLocation.create(BookingLocation.Type.TO, to))
            .setViaAddress(via?.let { BookingLocation.create(BookingLocation.Type.VIA, it) })
        BookingFlow.getInstance().presetBookingData = preset
        BookingFlow.getInstance().setState(BookingFlow.State.TRIP_CALCULATION)
    }

    private fun calculate(trip: BookTripDescription) {
        val route = trip.tripRoute
        // The via point is used only when the route says it has one.
        val via = route.via.takeIf { route.hasVia() }
        // The from and to places must have coordinates, or !! throws. The time and product come
        // from the trip unchanged.
        val preset = PresetBookingData.builder()
            .setFrom(route.from.coordinate!!)
            .setTo(route.to.coordinate!!)
            .setVia(via?.coordinate)
            .setBookingTime(trip.bookingTime)
            .setProduct(trip.product)
            .build()
        calculate(preset, route.from, route.to, via)
    }

    //region The calculated trip
    /**
     * Shows what the calculation gave; a trip without a car type first gets the region's default.
     */
    private fun showCalculatedTrip() {
        val order = FORM.instance()
        // Without a sub-product, the region of the pickup point is fetched and its default product
        // pair is set, then this method runs again. Meanwhile the rest of the trip is shown
        // without product details. A region without a default leaves the product parts as they
        // were.
        if (order.subProduct == null) {
            disposables.add(regionDataUseCase.getRegionData(order.fromAddress.location.coordinate!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ region ->
                    FORM.fleets = Fleets.create(region.fleets)
                    FORM.fleets!!.defaultProductAndSubProduct?.let {
                        FORM.builder.setProduct(it.first).setSubProduct(it.second)
                        showCalculatedTrip()
                    }
                }, Inform::ignoreError))
        }
        map.showRoutePolyline(FORM.routeCoordinates)
        text(R.id.booking_from, getString(R.string.from) + " " + order.fromAddress.addressDescription)
        text(R.id.booking_to, getString(R.string.to) + " " + order.toAddress.addressDescription)
        text(R.id.booking_price, getString(R.string.booking_confirm_price, order.bookingPrice.totalAmount, order.bookingPrice.currency))
        text(R.id.booking_pickup, pickupText(order.isPreBooking, order.pickupTime))
        // A negative ETA shows nothing. Otherwise seconds become whole minutes by integer
        // division, so 150 seconds shows as 2.
        text(R.id.booking_eta, if (order.etaInSeconds < 0) "" else getString(R.string.booking_confirm_eta, order.etaInSeconds / 60))
        // Only an id that SubProductType accepts is turned into the enum, since valueOf throws on
        // unknown names. An unknown id leaves the product title, text and image unchanged.
        val subProductType = order.subProduct?.id?.takeIf(SubProductType::validValue)?.let(SubProductType::valueOf)
        if (subProductType != null) {
            text(R.id.booking_product_title, getString(subProductType.title))
            text(R.id.booking_product_description, getString(subProductType.description))
            findViewById<ImageView>(R.id.booking_product_image).setImageResource(subProductType.image)
        }
    }

    /**
     * A date is shown only for a pre-booking with a known time; anything else reads as pickup now.
     */
    private fun pickupText(preBooking: Boolean, pickupTime: DateTime?): String =
        if (preBooking && pickupTime != null) {
            getString(R.string.booking_confirm_pickup, DateTimeFormat.shortDateTime().print(pickupTime))
        } else {
            getString(R.string.booking_confirm_pickup_now)
        }

    /**
     * A pickup address without a street number asks for one first, and a phone number that needs
     * verifying is verified first.
     */
    private fun book() {
        val from = FORM.getCurrentFromLocation().location
        // An area location, or an address that has a number, skips this. The dialog's result comes
        // back in didAddStreetNumberOn, which calls book again.
        if (from is StreetLocationAddress && from.address.streetNumberAndLetter.isNullOrEmpty()) {
            StreetNumberDialog.newInstance(from.address).show(supportFragmentManager, StreetNumberDialog.DIALOG_TAG)
            return
        }
        // The user is refreshed so the verification flags are current. A failure shows the
        // no-connection message and books nothing.
        disposables.add(userUseCase.refreshUserSingle()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ user ->
                val phoneNumber = user.unverifiedPhoneNumber ?: user.mobilePhoneNumber
                // The unverified number is offered first, falling back to the mobile number. With
                // neither number, booking goes ahead.
                if (user.needsPhoneVerification && phoneNumber != null) {
                    VerifyPhoneNumberDialog.newInstance(phoneNumber).show(supportFragmentManager, VerifyPhoneNumberDialog.DIALOG_TAG)
                } else {
                    performBooking()
                }
            }, { showError(R.string.error_api_no_connection) }))
    }

    private fun performBooking() {
        // Reached from book after its checks, or after the phone number was verified.
        val user = userUseCase.requireUser()
        // The contact phone prefers the mobile number, the reverse of the order used to pick the
        // number to verify.
        FORM.builder.setContactInfo(ContactInfo(user.fullName, user.mobilePhoneNumber ?: user.unverifiedPhoneNumber))
        // The order is built before the state changes, so the booking sends the form as it stood
        // at confirmation.
        val order = FORM.instance()
        BookingFlow.getInstance().setState(BookingFlow.State.PERFORM_BOOKING)
        // Braintree device data is collected first and sent with the order. An error at either
        // step lands in the error branch.
        disposables.add(braintreeUseCase.getDeviceDataCollector()
            .flatMap { deviceData -> tripUseCase.createBooking(order, deviceData) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ booking ->
                bookedTripId = booking.id()
                AnalyticsManager.trackPurchase(order)
                // bookedTripId is set before BOOKED because showBookedTrip reads it when that
                // state is shown.
                BookingFlow.getInstance().setState(BookingFlow.State.BOOKED)
            }, { error ->
                Timber.e(error, "Booking failed")
                showError(R.string.error_request_failed)
                // Returning to CONFIRM_BOOKING turns the book button back on, so the user can try
                // again.
                BookingFlow.getInstance().setState(BookingFlow.State.CONFIRM_BOOKING)
            }))
    }

    override fun didAddStreetNumberOn(address: Address) {
        // The address with its new street number replaces the pickup, then book runs all its
        // checks again.
        FORM.builder.setFromAddress(BookingLocation.create(BookingLocation.Type.FROM, StreetLocationTransformer.asStreetLocation(address)))
        book()
    }

    override fun didCancelStreetNumberDialog() = Unit

    override fun onVerifyPhoneNumberDialogDismissed(userVerified: Boolean, phoneNumber: Phonenumber.PhoneNumber) {
        // A dismissal without verification books nothing.
        if (userVerified) performBooking()
    }

    override fun onVerifyPhoneNumberDialogCancelled() = Unit

    override fun onUnknownError() {
        showError(R.string.error_dialog_something_went_wrong)
    }
    //endregion

    //region The booked trip
    private fun showBookedTrip() {
        // Reads the booking cached under the id set by performBooking. The price is required to be
        // present.
        val booking = tripUseCase.getCachedBooking(bookedTripId!!)
        text(R.id.booking_booked_trip, listOf(
            getString(R.string.from) + " " + booking.fromAddress().fullAddress,
            getString(R.string.to) + " " + booking.toAddress().fullAddress,
            pickupText(booking.isPreBooked, booking.pickupTime()),
            getString(R.string.booking_confirm_price, booking.price()!!.totalAmount, booking.price()!!.currency)
        ).joinToString("\n"))
    }

    override fun onCallSupportActionClicked() {
        // Dials the support number from the client config fetched in onCreate.
        navigator.navigateToPhoneDialer(bookingUseCases.clientConfigUseCase.requireClientConfig().supportPhone)
    }

    override fun showDateTimePickerDialog(tripId: TripId, bookTripDescription: BookTripDescription) {
        // The trip is remembered so the picker's result books it instead of going to the
        // calculation.
        tripToBookLater = bookTripDescription
        showDialog(DateTimePickerDialog.newInstance())
    }

    override fun onBookTripDialogNextClicked(tripId: TripId, bookTripDescription: BookTripDescription) {
        calculate(bookTripDescription)
    }

    override fun onEmailReceiptDialogSendButtonClicked(emailAddress: String) {
        // The result is a boolean. false and an error both show the same failure message.
        disposables.add(bookingUseCases.clientApi.sendBookingConfirmation(bookedTripId!!, emailAddress)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ sent ->
                if (sent) {
                    Toast.makeText(this, getString(R.string.booking_email_sent, emailAddress), Toast.LENGTH_LONG).show()
                } else {
                    showError(R.string.error_request_failed)
                }
            }, { showError(R.string.error_request_failed) }))
    }
    //endregion

    //region Dialog results, for the trip calculation
    override fun onGenericDialogButtonClicked(tag: String, view: View, buttonId: Int) =
        tripCalculationPresenter.onGenericDialogButtonClicked(tag, view, buttonId)

    override fun onGenericDialogDismissed(tag: String) = tripCalculationPresenter.onGenericDialogDismissed(tag)

    /**
     * Time restriction and no quota choices are forwarded unchanged to the calculation presenter.
     */
    override fun onTimeRestrictionDialogTimeSelected(time: DateTime?) =
        tripCalculationPresenter.onTimeRestrictionDialogTimeSelected(time)

    override fun onTimeRestrictionDialogChangePickupTime(time: DateTime) =
        tripCalculationPresenter.onTimeRestrictionDialogChangePickupTime(time)

    override fun onTimeRestrictionDialogCancel() = tripCalculationPresenter.onTimeRestrictionDialogCancel()

    override fun onNoQuotaDialogTimeSelected(time: DateTime?) = tripCalculationPresenter.onNoQuotaDialogTimeSelected(time)

    override fun onNoQuotaDialogCancel() = tripCalculationPresenter.onNoQuotaDialogCancel()

    /**
     * A time for a trip from the trip options books that trip at the time; any other time goes to
     * the calculation.
     */
    override fun onDateTimeDialogTimeSelected(time: DateTime, timeType: BookingTimeType) {
        // The stored trip is cleared before use, so a later picker result goes to the calculation
        // again.
        val trip = tripToBookLater
        tripToBookLater = null
        if (trip != null) {
            // The picked time and its type replace the trip's own booking time before the trip is
            // calculated.
            calculate(trip.toBuilder().setBookingTime(BookingTime.create(timeType, time)).build())
        } else {
            tripCalculationPresenter.onDateTimeDialogTimeSelected(time, timeType)
        }
    }

    override fun onDateTimeDialogCanceled() {
        // Checked before clearing, so a cancelled picker for a stored trip is not reported to the
        // presenter.
        if (tripToBookLater == null) tripCalculationPresenter.onDateTimeDialogCanceled()
        tripToBookLater = null
    }
    //endregion

    //region MapPresenterView
    override fun getLoaderViewHolder(): LoaderViewManager = loader

    /**
     * The presenter reads the use cases, map and loader through these getters, so all three are
     * set in onCreate before it is attached.
     */
    override fun getUseCases(): BookingUseCases = bookingUseCases

    override fun getMapViewHolder(): MapViewHolder = map

    override fun showDialog(dialog: DialogFragment, tag: String) = dialog.show(supportFragmentManager, tag)

    override fun showDialog(dialog: DialogFragment) = dialog.show(supportFragmentManager, null)
    //endregion

    private fun text(id: Int, text: String) {
        findViewById<TextView>(id).text = text
    }

    private fun showError(@StringRes message: Int) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }
}
