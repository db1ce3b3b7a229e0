package com.landavik.content.booking.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.landavik.R
import com.landavik.analytics.AnalyticsKey
import com.landavik.analytics.AnalyticsManager
import com.landavik.booking.BookingTime
import com.landavik.booking.ImmutableTripRoute
import com.landavik.booking.models.TripProduct
import com.landavik.booking.trip.TripId
import com.landavik.booking.trip.TripRoute
import com.landavik.content.dialog.StandardNewDialogFragment
import com.landavik.databinding.DialogTripOptionsBinding
import com.landavik.di.FragmentInjector
import com.landavik.di.InjectableFragment
import com.landavik.resource.StringKey
import com.landavik.trips.TripUseCase
import com.landavik.user.UserEntity
import com.landavik.user.UserUseCase
import com.landavik.util.StringUtil
import com.landavik.util.Translate
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import javax.inject.Inject

/**
 * Bottom-sheet dialog of actions for one trip. From its start state it can call support directly,
 * or move its motion layout to a book-trip state (same or return route) or an email state. A
 * Delegate attached by the host receives the chosen action.
 */
class TripOptionsDialog : StandardNewDialogFragment(), InjectableFragment {

    /**
     * Set in onCreateCustomView and cleared in onDestroyView, so the binding getter only works
     * while the view exists.
     */
    private var _binding: DialogTripOptionsBinding? = null
    private val binding get() = _binding!!
    private var delegate: Delegate? = null
    /**
     * Placeholder id "0" until onCreate reads the real id from the arguments.
     */
    private var currentTripId = TripId.create("0")
    /**
     * Chosen by the book-again or book-return action and read again by getBookTripDescription when
     * the user confirms, so both must see the same value.
     */
    private var bookTripType = BookTripDialog.BookTripType.SAME_TRIP
    /**
     * Written by getBookTripDescription from the cached booking right before the description is
     * built.
     */
    private var product: TripProduct? = null
    private var currentTripRoute: TripRoute? = null

    @Inject
    lateinit var tripUseCase: TripUseCase

    @Inject
    lateinit var userUseCase: UserUseCase

    @Inject
    @JvmField
    var translate: Translate? = null

    override fun onInject(fragmentInjector: FragmentInjector) {
        super.onInject(fragmentInjector)
        fragmentInjector.inject(this)
    }

    override fun getDialogTag(): String = DIALOG_TAG

    /**
     * Only a Delegate is accepted; any other callback leaves delegate unchanged and returns false
     * so the caller knows it was not attached.
     */
    override fun attachCallback(callback: Any): Boolean {
        return if (callback is Delegate) {
            delegate = callback
            true
        } else {
            false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsManager.track(AnalyticsKey.TRIP_DETAILS_OPEN)
        // The trip id comes from the arguments set by newInstance; without that key it falls back
        // to "0".
        currentTripId = TripId.create(requireArguments().getString(BUNDLE_KEY_TRIP_ID, "0"))
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onDismiss() {
        AnalyticsManager.track(AnalyticsKey.TRIP_DETAILS_CLOSE)
    }

    override fun onCancel() {
        AnalyticsManager.track(AnalyticsKey.TRIP_DETAILS_CLOSE)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        // Back press steps back through the dialog states before dismissing
        val dialog: Dialog = object : BottomSheetDialog(activity, theme) {
            override fun onBackPressed() {
                backOrDismiss()
            }
        }
        dialog.setOnShowListener {
            // Expands the sheet once it is shown, so the full option list is visible instead of a
            // partly collapsed sheet.
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onButtonClicked(view: View, index: Int) {
    }

    override fun onCreateCustomView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogTripOptionsBinding.inflate(inflater, parent, false)
        return binding.root
    }

    /**
     * Listeners are set again on every resume; each call replaces the previous listener on the
     * same view, so they do not pile up.
     */
    override fun onResume() {
        super.onResume()
        val titleStringKey = StringKey.fromId(R.string.activetrip_action_options)
        setDialogTitle(titleStringKey.toString(translate!!))
        binding.actionCall.setOnClickListener {
            delegate?.onCallSupportActionClicked()
        }
        binding.actionBookAgain.setOnClickListener {
            onBookAgainActionClicked()
        }
        binding.actionBookReturn.setOnClickListener {
            onBookReturnActionClicked()
        }
        binding.actionSendDetails.setOnClickListener {
            onEmailTripDetailsClicked()
        }
        binding.bookTripContainer.containerAsSoonAsPossible.setOnClickListener {
            onBookTripClicked()
        }
        binding.bookTripContainer.containerLater.setOnClickListener {
            onBookLaterClicked()
        }
        binding.emailContainer.sendButton.setOnClickListener {
            onSendEmailClicked()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun onBookTripClicked() {
        // The delegate gets the trip id and a description built at click time, then the dialog
        // closes. With no delegate attached, the click only dismisses.
        delegate?.onBookTripDialogNextClicked(currentTripId, getBookTripDescription())
        dismiss()
    }

    private fun onBookLaterClicked() {
        delegate?.showDateTimePickerDialog(currentTripId, getBookTripDescription())
        dismiss()
    }

    /**
     * Reads the cached booking for currentTripId, takes its product, and picks the route from
     * bookTripType. For RETURN_TRIP the route comes from ImmutableTripRoute.createReturnRoute on
     * the original route; otherwise the original route is used unchanged. The confirm event
     * tracked also depends on the type. The booking time is set to BookingTime.NOW.
     */
    private fun getBookTripDescription(): BookTripDescription {
        val originalTrip = tripUseCase.getCachedBooking(currentTripId)
        product = originalTrip.product()
        currentTripRoute = if (bookTripType === BookTripDialog.BookTripType.RETURN_TRIP) {
            AnalyticsManager.track(AnalyticsKey.BOOK_RETURN_CONFIRM)
            ImmutableTripRoute.createReturnRoute(originalTrip.route())
        } else {
            AnalyticsManager.track(AnalyticsKey.BOOK_AGAIN_CONFIRM)
            originalTrip.route()
        }
        return BookTripDescription.builder()
                .setBookingTime(BookingTime.NOW)
                .setTripRoute(currentTripRoute!!)
                .setProduct(product)
                .build()
    }

    private fun onSendEmailClicked() {
        AnalyticsManager.track(AnalyticsKey.EMAIL_DETAILS_CONFIRM)
        val emailAddress = binding.emailContainer.emailInputEditText.text.toString()
        delegate?.onEmailReceiptDialogSendButtonClicked(emailAddress)
        dismiss()
    }

    private fun onBookAgainActionClicked() {
        // The type is set before displayBookingData and the transition, so the shown route matches
        // what getBookTripDescription builds later.
        bookTripType = BookTripDialog.BookTripType.SAME_TRIP
        setTitleAnimated(R.string.booking_active_booktripagain)
        displayBookingData(bookTripType)
        binding.motionLayout.transitionToState(R.id.bookTrip)
    }

    private fun onBookReturnActionClicked() {
        // Same steps as book-again, but with RETURN_TRIP, so the shown and booked route is the
        // return route of the cached booking.
        bookTripType = BookTripDialog.BookTripType.RETURN_TRIP
        setTitleAnimated(R.string.booking_active_bookreturntrip)
        displayBookingData(bookTripType)
        binding.motionLayout.transitionToState(R.id.bookTrip)
    }

    private fun displayBookingData(tripType: BookTripDialog.BookTripType) {
        // Hides the via row up front; it is shown again below only when the route has a via
        // address.
        binding.bookTripContainer.via.visibility = View.GONE
        val originalTrip = tripUseCase.getCachedBooking(currentTripId)
        val tripRoute = if (tripType === BookTripDialog.BookTripType.RETURN_TRIP) {
            ImmutableTripRoute.createReturnRoute(originalTrip.route())
        } else {
            originalTrip.route()
        }
        // Each line is a translated label, a space and the address. An empty via address still
        // gives the label and a trailing space, which is why visibility is decided separately.
        val via = translate!!.fromId(R.string.via) + " " + tripRoute.via.fullAddress
        val from = translate!!.fromId(R.string.from) + " " + tripRoute.from.fullAddress
        val to = translate!!.fromId(R.string.to) + " " + tripRoute.to.fullAddress
        binding.bookTripContainer.let { bookTripContainer ->
            bookTripContainer.from.text = from
            bookTripContainer.via.text = via
            // The via text and its icon share the same check, so both are shown or both hidden.
            bookTripContainer.via.visibility = if (tripRoute.via.fullAddress.isNotEmpty()) View.VISIBLE else View.GONE
            bookTripContainer.icVia.visibility = if (tripRoute.via.fullAddress.isNotEmpty()) View.VISIBLE else View.GONE
            bookTripContainer.to.text = to
        }
    }

    private fun onEmailTripDetailsClicked() {
        AnalyticsManager.track(AnalyticsKey.CARD_TAP_EMAIL_TRIP)
        setTitleAnimated(R.string.send_details)
        // Moves to the email state and fills the field with the current user's address, or an
        // empty string when it is null.
        binding.motionLayout.transitionToState(R.id.email)
        binding.emailContainer.emailInputEditText.setText(StringUtil.emptyIfNull(user.emailAddress))
    }

    /**
     * Read fresh from userUseCase on every access; nothing is cached in the dialog.
     */
    private val user: UserEntity
        get() = userUseCase.requireUser()

    /**
     * Cancel goes through dismiss.
     */
    override fun cancel() {
        dismiss()
    }

    /**
     * At the start state it closes the dialog through the superclass dismiss. From the book-trip
     * or email state it returns to start and restores the options title.
     */
    fun backOrDismiss() {
        if (binding.motionLayout.currentState == R.id.start) {
            super.dismiss()
        } else {
            binding.motionLayout.transitionToState(R.id.start)
            setTitleAnimated(R.string.activetrip_action_options)
        }
    }

    /**
     * Callbacks the host implements and attaches through attachCallback; every action that leaves
     * the dialog goes through one of them.
     */
    interface Delegate {

        fun onCallSupportActionClicked()

        fun showDateTimePickerDialog(tripId: TripId, bookTripDescription: BookTripDescription)

        fun onBookTripDialogNextClicked(tripId: TripId, bookTripDescription: BookTripDescription)

        fun onEmailReceiptDialogSendButtonClicked(emailAddress: String)

    }

    companion object {
        private const val BUNDLE_KEY_TRIP_ID = "com.landavik.content.dialog.TRIP_ID"
        /**
         * The class name serves as the fragment tag returned by getDialogTag.
         */
        val DIALOG_TAG: String = TripOptionsDialog::class.java.name

        @JvmStatic
        fun newInstance(tripId: TripId): TripOptionsDialog {
            // Builds the base dialog bundle first, then adds the trip id under the key onCreate
            // reads.
            val args = StandardNewDialogFragment.BundleBuilder()
                    .build()
            args.putString(BUNDLE_KEY_TRIP_ID, tripId.id)
            val dialog = TripOptionsDialog()
            dialog.arguments = args
            return dialog
        }
    }
}
