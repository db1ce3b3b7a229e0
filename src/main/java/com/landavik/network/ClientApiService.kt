/*
 * Retrofit interface in which each method maps one HTTP call; RetrofitClientApi creates the
 * implementation and wraps it. Methods returning Completable ignore any response body, Single
 * methods decode the body with Gson, and a non-2xx status reaches the subscriber as an
 * HttpException. Paths have no leading slash, so they resolve below the base URL's path rather
 * than replacing it.
 */
package com.landavik.network

import com.landavik.api.entity.Address
import com.landavik.api.entity.Discount
import com.landavik.api.entity.Feedback
import com.landavik.api.entity.FleetResponse
import com.landavik.api.entity.PaymentType
import com.landavik.api.entity.UserResponseModel
import com.landavik.booking.models.TripIdModel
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
import com.landavik.vouchers.model.VoucherModel
import com.landavik.vouchers.model.VoucherResponseModel
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

internal typealias JsonBody = Map<String, @JvmSuppressWildcards Any?>

/**
 * The endpoints of the API, relative to AppConfig.getClientApiBaseUrl().
 */
internal interface ClientApiService {

    // A 2xx status completes; nothing about the created user is read back.
    @POST("users")
    fun createUser(@Body body: JsonBody): Completable

    @POST("users/empty")
    fun createEmptyUser(@Body body: EmptyUserRequestModel): Single<CredentialModel>

    @GET("users/me")
    fun getUser(): Single<UserResponseModel>

    @PUT("users/me")
    fun updateUser(@Body body: UserResponseModel): Completable

    // type carries a UserIDType name such as EMAIL; the response body must be a bare JSON boolean.
    @GET("users/exists")
    fun userExists(@Query("id") userId: String, @Query("type") type: String): Single<Boolean>

    @POST("users/password-reset")
    fun resetPassword(@Body body: JsonBody): Completable

    @POST("users/me/email-verification")
    fun resendEmailRequest(): Completable

    @POST("users/me/password")
    fun changePassword(@Body body: JsonBody): Single<CredentialModel>

    @POST("auth/token")
    fun getUserAuthCredentials(@Body body: UserAuthCredentials): Single<CredentialModel>

    @POST("auth/social-migration")
    fun getCredentialsAfterSocialMigration(@Body body: JsonBody): Single<CredentialModel>

    // Google and Facebook logins answer with a free-form map, from which RetrofitClientApi takes
    // username and password.
    @POST("auth/google")
    fun loginGoogle(@Body body: JsonBody): Single<JsonBody>

    @POST("auth/facebook")
    fun loginFacebook(@Body body: JsonBody): Single<JsonBody>

    @GET("payments")
    fun getPayments(): Single<GetPaymentsResponse>

    @DELETE("payments/{id}")
    fun deletePayment(@Path("id") paymentId: Int): Completable

    @POST("payments")
    fun addPayment(@Body body: JsonBody): Single<PaymentType>

    @PUT("payments/{id}")
    fun updatePayment(@Path("id") paymentId: Int, @Body body: JsonBody): Completable

    @GET("payment-providers/{provider}")
    fun getPaymentProviderSettings(@Path("provider") provider: String): Single<PaymentProviderSettings>

    @GET("discount")
    fun getDiscount(): Single<Discount>

    @POST("discount/activate")
    fun activateDiscount(@Body body: JsonBody): Completable

    @GET("vouchers")
    fun getVouchers(): Single<VoucherResponseModel>

    @POST("vouchers")
    fun addVoucherCode(@Body body: VoucherModel): Single<VoucherModel>

    // Retrofit leaves out a query parameter whose value is null, so the one-argument findAddress
    // in RetrofitClientApi sends only q.
    @GET("addresses")
    fun findAddress(
        @Query("q") searchTerm: String,
        @Query("lat") latitude: Double?,
        @Query("lng") longitude: Double?
    ): Single<List<Address>>

    @POST("addresses/details")
    fun getAddressDetails(@Body address: Address): Single<Address>

    @GET("addresses/closest")
    fun getClosestAddress(@Query("lat") latitude: Double, @Query("lng") longitude: Double): Single<Address>

    // createBooking and updateBooking share a body made by RetrofitClientApi.bookingBody; only
    // creation returns the new trip id.
    @POST("bookings")
    fun createBooking(@Body body: JsonBody): Single<TripIdModel>

    @PUT("bookings/{id}")
    fun updateBooking(@Path("id") id: String, @Body body: JsonBody): Completable

    // date is in Joda DateTime's toString form, as RetrofitClientApi.getBookings sends it.
    @GET("bookings")
    fun getBookings(@Query("date") date: String): Single<List<BookingModel>>

    @GET("bookings/{id}")
    fun getBooking(@Path("id") id: String): Single<BookingModel>

    // Cancelling uses DELETE and expects a JSON boolean back rather than an empty body.
    @DELETE("bookings/{id}")
    fun cancelBooking(@Path("id") id: String): Single<Boolean>

    @POST("bookings/{id}/confirmation")
    fun sendBookingConfirmation(@Path("id") id: String, @Body body: JsonBody): Single<Boolean>

    @POST("bookings/{id}/cancellation-reason")
    fun sendCancellationReason(@Path("id") id: String, @Body body: JsonBody): Completable

    // All three queries are optional. RetrofitClientApi sends none, the from and to pair, or only
    // the cursor, and the null ones are left out of the URL.
    @GET("bookings/history")
    fun getHistoryBookings(
        @Query("from") fromDate: String?,
        @Query("to") toDate: String?,
        @Query("cursor") cursor: String?
    ): Single<PartialBookingsResult>

    @GET("bookings/all")
    fun getAllBookings(): Single<PartialBookingsResult>

    @GET("bookings/active")
    fun getActiveBookings(): Single<PartialBookingsResult>

    // The body is a typed model, and the reply is a UserVerificationResponse whose result string
    // is mapped later by its toEvent.
    @POST("phone-verification/requests")
    fun requestUserVerification(@Body body: RequestUserVerificationModel): Single<UserVerificationResponse>

    @POST("phone-verification/verify")
    fun verifyPhoneNumber(@Body body: JsonBody): Single<Boolean>

    @GET("terms")
    fun getTermsAndConditions(): Single<GetTermsAndConditionsResponseModel>

    @POST("terms/accept")
    fun acceptTermsAndConditions(): Completable

    // includeEta is sent as the text true or false in the eta parameter.
    @GET("vehicles")
    fun getVehiclesCloseBy(
        @Query("lat") latitude: Double,
        @Query("lng") longitude: Double,
        @Query("eta") includeEta: Boolean
    ): Single<VehiclesResponseModel>

    @GET("timezone")
    fun getTimeZone(@Query("lat") latitude: Double, @Query("lng") longitude: Double): Single<GetTimeZoneResponseModel>

    @GET("client-config")
    fun getClientConfig(): Single<ClientConfigResponseModel>

    // The reply is decoded into TripCalculationResponse for every outcome; fields a non-result
    // outcome lacks come back null because they are nullable there.
    @POST("trip-calculations")
    fun getTripCalculation(@Body query: TripCalculationQuery): Single<TripCalculationResponse>

    @GET("favorites")
    fun getFavorites(): Single<List<FavoriteAddress>>

    @POST("favorites")
    fun addFavorite(@Body body: JsonBody): Single<FavoriteAddress>

    // Add and update both return the stored FavoriteAddress, whose scope Gson reads by the enum
    // constant's name.
    @PUT("favorites/{id}")
    fun updateFavorite(@Path("id") id: String, @Body body: JsonBody): Single<FavoriteAddress>

    @DELETE("favorites/{id}")
    fun removeFavorite(@Path("id") id: String): Completable

    @GET("regions")
    fun getRegionData(@Query("lat") latitude: Double, @Query("lng") longitude: Double): Single<GetRegionDataResponseModel>

    // The body holds travelMode plus from, to and via objects built by
    // RetrofitClientApi.locationBody.
    @POST("directions")
    fun getBookingDirections(@Body body: JsonBody): Single<GetBookingDirectionsResponseModel>

    @GET("fleet-attributes")
    fun getFleetAttributes(@Query("lat") latitude: Double, @Query("lng") longitude: Double): Single<FleetResponse>

    @POST("business-clients")
    fun becomeBusinessClient(@Body body: JsonBody): Completable

    @POST("feedback")
    fun sendFeedback(@Body feedback: Feedback): Completable
}
