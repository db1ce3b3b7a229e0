/*
 * Declares the client's contract for backend operations: account creation and login, payments,
 * vouchers and discounts, address search, bookings and trip history, favourite addresses, and
 * region, fleet and time-zone data. Every method returns an RxJava Single, which delivers one
 * value or an error, or a Completable, which signals only completion or an error. The interface
 * holds no state, and no call here takes the result of another except where an argument type ties
 * them, such as TripId from booking creation feeding later booking calls.
 */
package com.landavik.network

import com.landavik.api.entity.Address
import com.landavik.api.entity.Discount
import com.landavik.api.entity.Feedback
import com.landavik.api.entity.FleetResponse
import com.landavik.api.entity.PaymentType
import com.landavik.api.entity.UserResponseModel
import com.landavik.application.BasicCredentials
import com.landavik.application.TokenCredentials
import com.landavik.application.UserCredentials
import com.landavik.booking.BookingOrder
import com.landavik.booking.TripCalculationEvent
import com.landavik.booking.models.Booking
import com.landavik.booking.models.TripIdModel
import com.landavik.booking.trip.TripId
import com.landavik.content.booking.BookingDirectionsTravelMode
import com.landavik.event.RxEvent
import com.landavik.location.Coordinate
import com.landavik.login.UserIDType
import com.landavik.models.address.StreetLocation
import com.landavik.network.booking.model.GetBookingDirectionsResponseModel
import com.landavik.network.booking.model.GetRegionDataResponseModel
import com.landavik.network.booking.model.TripCalculationQuery
import com.landavik.network.booking.model.VehiclesResponseModel
import com.landavik.network.models.ClientConfigResponseModel
import com.landavik.network.models.CredentialModel
import com.landavik.network.models.EmptyUserRequestModel
import com.landavik.network.models.GetTermsAndConditionsResponseModel
import com.landavik.network.models.UserAuthCredentials
import com.landavik.network.timezone.models.GetTimeZoneResponseModel
import com.landavik.payment.GetPaymentsResponse
import com.landavik.payment.PaymentProviderSettings
import com.landavik.trips.PartialBookingsResult
import com.landavik.user.UserEntity
import com.landavik.vouchers.model.VoucherModel
import com.landavik.vouchers.model.VoucherResponseModel
import com.google.i18n.phonenumbers.Phonenumber
import io.reactivex.Completable
import io.reactivex.Single
import org.joda.time.DateTime

interface ClientApi {

    /**
     * Registration yields no value, so a rejected sign-up reaches the caller only as an error on
     * the Completable.
     */
    fun createUser(email: String,
                   password: String,
                   firstName: String,
                   lastName: String): Completable

    fun createEmptyUser(requestModel: EmptyUserRequestModel): Single<CredentialModel>

    fun updateUser(user: UserEntity): Completable

    fun userExists(userId: String, userIDType: UserIDType): Single<Boolean>

    /**
     * Exchanges token-based credentials plus a client id for a full UserCredentials value.
     */
    fun getCredentialsAfterSocialMigration(credentials: TokenCredentials, uniqueClientId: String): Single<UserCredentials>

    fun getPayments(): Single<GetPaymentsResponse>

    fun deletePayment(paymentId: Int): Completable

    /**
     * The last argument is nullable, so a payment can be added without naming an existing payment
     * type.
     */
    fun addPayment(nonce: String, provider: String, type: String, isDefault: Boolean, deviceData: String, paymentTypeToReplaceId: String?): Single<PaymentType>

    fun updatePayment(paymentId: Int, name: String, isDefault: Boolean): Completable

    fun resetPassword(emailAddress: String): Completable

    fun resendEmailRequest(): Completable

    fun getUser(): Single<UserResponseModel>

    fun getDiscount(): Single<Discount>

    fun getVouchers(): Single<VoucherResponseModel>

    fun addVoucherCode(code: String): Single<VoucherModel>

    fun activateDiscount(campaignCode: String): Completable

    fun findAddress(searchTerm: String): Single<List<Address>>

    /**
     * Same search as the overload above, with a Coordinate passed alongside the term.
     */
    fun findAddress(searchTerm: String, closeToThis: Coordinate): Single<List<Address>>

    fun getAddressDetails(address: Address): Single<Address>

    fun getCloseToLocation(location: Coordinate): Single<StreetLocation>

    fun getUserAuthCredentials(userAuthCredentials: UserAuthCredentials): Single<CredentialModel>

    fun loginGoogle(googleAuthorizationCode: String,
                    uniqueClientId: String,
                    brand: String,
                    tokenId: String): Single<BasicCredentials>

    fun loginFacebook(facebookToken: String,
                      uniqueClientId: String,
                      brand: String): Single<BasicCredentials>

    fun changePassword(currentPassword: String,
                       newPassword: String,
                       client: String,
                       clientId: String): Single<CredentialModel>

    /**
     * The TripIdModel returned here is the caller's route to the TripId that updateBooking,
     * getBooking and cancelBooking require.
     */
    fun createBooking(bookingOrder: BookingOrder, deviceData: String): Single<TripIdModel>

    fun updateBooking(orderId: TripId, bookingOrder: BookingOrder, deviceData: String): Completable

    /**
     * Yields an RxEvent typed on UserVerificationHandler rather than a plain result; that handler
     * has separate callbacks for a result, a reCAPTCHA error, an exceeded quota and an unknown
     * error.
     */
    fun requestUserVerification(phoneNumber: Phonenumber.PhoneNumber, reCaptchaToken: String, siteKey: String): Single<RxEvent<UserVerificationHandler>>

    /**
     * Takes the same PhoneNumber type as the request above, together with a code, and reports the
     * outcome as a Boolean.
     */
    fun verifyPhoneNumber(phoneNumber: Phonenumber.PhoneNumber, code: String): Single<Boolean>

    fun getTermsAndConditions(): Single<GetTermsAndConditionsResponseModel>

    fun acceptTermsAndConditions(): Completable

    fun getVehiclesCloseBy(coordinate: Coordinate, includeETA: Boolean): Single<VehiclesResponseModel>

    fun getTimeZone(latitude: Double, longitude: Double): Single<GetTimeZoneResponseModel>

    fun getClientConfig(): Single<ClientConfigResponseModel>

    fun getPaymentProviderSettings(provider: String): Single<PaymentProviderSettings>

    fun getHistoryBookings() : Single<PartialBookingsResult>

    fun getHistoryBookingsForGivenDates(fromDate: DateTime, toDate: DateTime): Single<PartialBookingsResult>

    /**
     * Takes a cursor string instead of dates; every history and booking-list variant here returns
     * PartialBookingsResult, so all come back in one shape.
     */
    fun getHistoryBookingsFor(cursor: String): Single<PartialBookingsResult>

    fun getAllBookings(): Single<PartialBookingsResult>

    fun getActiveBookings() : Single<PartialBookingsResult>

    fun getTripCalculation(bookingOrder: BookingOrder): Single<TripCalculationEvent>

    /**
     * Overload that takes a prepared TripCalculationQuery instead of a whole BookingOrder; both
     * produce a TripCalculationEvent.
     */
    fun getTripCalculation(tripCalculationQuery: TripCalculationQuery): Single<TripCalculationEvent>

    fun getBookings(dt: DateTime): Single<List<Booking>>

    fun getBooking(tripId: TripId): Single<Booking>

    /**
     * Returns a Boolean instead of a Completable, so the caller gets a yes or no value as well as
     * any error.
     */
    fun cancelBooking(tripId: TripId): Single<Boolean>

    fun addFavorite(address: Address, scope: FavoriteAddress.Scope): Single<FavoriteAddress>

    /**
     * Takes the full FavoriteAddress and a scope, while removal below needs only the favourite's
     * string id.
     */
    fun updateFavorite(favorite: FavoriteAddress, scope: FavoriteAddress.Scope): Single<FavoriteAddress>

    fun getFavorites(): Single<List<FavoriteAddress>>

    fun removeFavorite(favoriteId: String): Completable

    fun getRegionData(coordinate: Coordinate): Single<GetRegionDataResponseModel>

    /**
     * The via location is nullable, so a route can be requested with only a start and an end.
     */
    fun getBookingDirections(travelMode: BookingDirectionsTravelMode,
                             fromLocation: StreetLocation, toLocation: StreetLocation,
                             viaLocation: StreetLocation?): Single<GetBookingDirectionsResponseModel>

    /**
     * Overload taking a whole Booking instead of separate street locations.
     */
    fun getBookingDirections(travelMode: BookingDirectionsTravelMode,
                             booking: Booking): Single<GetBookingDirectionsResponseModel>

    fun getFleetAttributes(coordinate: Coordinate): Single<FleetResponse>

    fun sendBookingConfirmation(tripId: TripId, emailAddress: String): Single<Boolean>

    fun becomeBusinessClient(companyName: String, contactPerson: String, emailAddress: String): Completable

    fun sendFeedback(feedback: Feedback): Completable

    /**
     * The order id is a plain String here, whereas the other booking calls take a TripId.
     */
    fun sendCancellationReason(orderId: String, reasonId: String): Completable
}
