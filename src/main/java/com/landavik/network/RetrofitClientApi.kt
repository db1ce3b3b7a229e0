/*
 * Implements ClientApi by translating each call into one request on a Retrofit service: arguments
 * become paths, queries, typed models or maps that Gson writes as JSON, and replies are mapped
 * into app types where needed. One service is built at construction, and its OkHttp interceptor
 * adds headers to each request as it is sent. Calls are subscribed on the io scheduler, so results
 * arrive off the main thread unless the caller moves them. Errors pass through as Rx errors,
 * except in requestUserVerification and getTripCalculation, which turn some failures into events.
 */
package com.landavik.network

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.landavik.api.entity.Address
import com.landavik.api.entity.Discount
import com.landavik.api.entity.Feedback
import com.landavik.api.entity.FleetResponse
import com.landavik.api.entity.PaymentType
import com.landavik.api.entity.UserResponseModel
import com.landavik.application.AppConfig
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
import com.landavik.models.address.StreetLocationAddress
import com.landavik.network.address.transformer.StreetLocationTransformer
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
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import org.joda.time.DateTime
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException

/**
 * ClientApi over HTTP. Every request carries the API key, the client API version and, when there
 * are any, the user's credentials.
 */
internal class RetrofitClientApi(
    appConfig: AppConfig,
    credentialProvider: UserCredentialProvider,
    okHttpClient: OkHttpClient
) : ClientApi {

    /**
     * The interceptor runs on every request and reads credentialProvider.credentials anew each
     * time, so a change in the provider's credentials shows in the next call without rebuilding
     * the service. header() replaces rather than adds, overwriting any value already on the
     * request. newBuilder keeps the given client's connection pool and settings but adds the
     * interceptor to this copy only. createWithScheduler subscribes each call on an io thread
     * rather than the subscriber's thread.
     */
    private val service: ClientApiService = Retrofit.Builder()
        .baseUrl(appConfig.clientApiBaseUrl)
        .client(okHttpClient.newBuilder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                    .header("X-Api-Key", appConfig.clientApiKey)
                    .header("X-Client-Api-Version", appConfig.clientApiVersion)
                // With no credentials the Authorization header is left off, and the request
                // carries only the API key and version.
                credentialProvider.credentials?.let { request.header("Authorization", it.authorizationHeader) }
                chain.proceed(request.build())
            }
            .build())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
        .build()
        .create(ClientApiService::class.java)

    /**
     * Shared libphonenumber instance that e164 uses to format numbers.
     */
    private val phoneNumberUtil = PhoneNumberUtil.getInstance()

    override fun createUser(email: String, password: String, firstName: String, lastName: String): Completable =
        service.createUser(mapOf("email" to email, "password" to password, "firstName" to firstName, "lastName" to lastName))

    override fun createEmptyUser(requestModel: EmptyUserRequestModel): Single<CredentialModel> =
        service.createEmptyUser(requestModel)

    /**
     * The UserEntity is converted to the API's UserResponseModel before sending.
     */
    override fun updateUser(user: UserEntity): Completable = service.updateUser(UserResponseModel.from(user))

    /**
     * Sends the enum constant's name, EMAIL or PHONE, as the type query.
     */
    override fun userExists(userId: String, userIDType: UserIDType): Single<Boolean> =
        service.userExists(userId, userIDType.name)

    /**
     * Only the access token goes up. From the reply, only the access and refresh tokens are kept,
     * repacked as TokenCredentials.
     */
    override fun getCredentialsAfterSocialMigration(credentials: TokenCredentials, uniqueClientId: String): Single<UserCredentials> =
        service.getCredentialsAfterSocialMigration(mapOf("accessToken" to credentials.accessToken, "uniqueClientId" to uniqueClientId))
            .map { TokenCredentials(it.accessToken, it.refreshToken) }

    override fun getPayments(): Single<GetPaymentsResponse> = service.getPayments()

    override fun deletePayment(paymentId: Int): Completable = service.deletePayment(paymentId)

    /**
     * paymentTypeToReplaceId is optional and goes in the replaces field.
     */
    override fun addPayment(nonce: String, provider: String, type: String, isDefault: Boolean, deviceData: String,
                            paymentTypeToReplaceId: String?): Single<PaymentType> =
        service.addPayment(mapOf("nonce" to nonce, "provider" to provider, "type" to type, "isDefault" to isDefault,
            "deviceData" to deviceData, "replaces" to paymentTypeToReplaceId))

    override fun updatePayment(paymentId: Int, name: String, isDefault: Boolean): Completable =
        service.updatePayment(paymentId, mapOf("name" to name, "isDefault" to isDefault))

    override fun resetPassword(emailAddress: String): Completable = service.resetPassword(mapOf("email" to emailAddress))

    override fun resendEmailRequest(): Completable = service.resendEmailRequest()

    override fun getUser(): Single<UserResponseModel> = service.getUser()

    override fun getDiscount(): Single<Discount> = service.getDiscount()

    override fun getVouchers(): Single<VoucherResponseModel> = service.getVouchers()

    /**
     * The code is wrapped in a VoucherModel, so it goes as a JSON object and not as a bare string.
     */
    override fun addVoucherCode(code: String): Single<VoucherModel> = service.addVoucherCode(VoucherModel(code))

    override fun activateDiscount(campaignCode: String): Completable =
        service.activateDiscount(mapOf("campaignCode" to campaignCode))

    /**
     * The search without a position passes null coordinates, which Retrofit drops from the URL, so
     * only q is sent.
     */
    override fun findAddress(searchTerm: String): Single<List<Address>> = service.findAddress(searchTerm, null, null)

    override fun findAddress(searchTerm: String, closeToThis: Coordinate): Single<List<Address>> =
        service.findAddress(searchTerm, closeToThis.latitude(), closeToThis.longitude())

    override fun getAddressDetails(address: Address): Single<Address> = service.getAddressDetails(address)

    /**
     * The closest address comes back as an API Address and is wrapped by StreetLocationTransformer
     * before it reaches the caller.
     */
    override fun getCloseToLocation(location: Coordinate): Single<StreetLocation> =
        service.getClosestAddress(location.latitude(), location.longitude()).map(StreetLocationTransformer::asStreetLocation)

    override fun getUserAuthCredentials(userAuthCredentials: UserAuthCredentials): Single<CredentialModel> =
        service.getUserAuthCredentials(userAuthCredentials)

    /**
     * Both social logins answer with a map that basicCredentials turns into a username and
     * password.
     */
    override fun loginGoogle(googleAuthorizationCode: String, uniqueClientId: String, brand: String, tokenId: String): Single<BasicCredentials> =
        service.loginGoogle(mapOf("authorizationCode" to googleAuthorizationCode, "uniqueClientId" to uniqueClientId,
            "brand" to brand, "tokenId" to tokenId)).map(::basicCredentials)

    override fun loginFacebook(facebookToken: String, uniqueClientId: String, brand: String): Single<BasicCredentials> =
        service.loginFacebook(mapOf("token" to facebookToken, "uniqueClientId" to uniqueClientId, "brand" to brand))
            .map(::basicCredentials)

    override fun changePassword(currentPassword: String, newPassword: String, client: String, clientId: String): Single<CredentialModel> =
        service.changePassword(mapOf("currentPassword" to currentPassword, "newPassword" to newPassword,
            "client" to client, "clientId" to clientId))

    /**
     * Creation and update send the same body, built by bookingBody, so a field added there reaches
     * both.
     */
    override fun createBooking(bookingOrder: BookingOrder, deviceData: String): Single<TripIdModel> =
        service.createBooking(bookingBody(bookingOrder, deviceData))

    override fun updateBooking(orderId: TripId, bookingOrder: BookingOrder, deviceData: String): Completable =
        service.updateBooking(orderId.id, bookingBody(bookingOrder, deviceData))

    /**
     * A refusal from the server arrives as the unknown-error event; a failed connection as an error.
     */
    override fun requestUserVerification(phoneNumber: Phonenumber.PhoneNumber, reCaptchaToken: String,
                                         siteKey: String): Single<RxEvent<UserVerificationHandler>> =
        service.requestUserVerification(RequestUserVerificationModel(e164(phoneNumber), reCaptchaToken, siteKey))
            .map { it.toEvent() }
            .onErrorResumeNext { error: Throwable ->
                if (error is HttpException) Single.just(RxEvent { it.onUnknownError() }) else Single.error(error)
            }

    /**
     * The number goes out in E.164 form under the phonenumber key, together with the entered code.
     */
    override fun verifyPhoneNumber(phoneNumber: Phonenumber.PhoneNumber, code: String): Single<Boolean> =
        service.verifyPhoneNumber(mapOf("phonenumber" to e164(phoneNumber), "code" to code))

    override fun getTermsAndConditions(): Single<GetTermsAndConditionsResponseModel> = service.getTermsAndConditions()

    override fun acceptTermsAndConditions(): Completable = service.acceptTermsAndConditions()

    override fun getVehiclesCloseBy(coordinate: Coordinate, includeETA: Boolean): Single<VehiclesResponseModel> =
        service.getVehiclesCloseBy(coordinate.latitude(), coordinate.longitude(), includeETA)

    override fun getTimeZone(latitude: Double, longitude: Double): Single<GetTimeZoneResponseModel> =
        service.getTimeZone(latitude, longitude)

    override fun getClientConfig(): Single<ClientConfigResponseModel> = service.getClientConfig()

    override fun getPaymentProviderSettings(provider: String): Single<PaymentProviderSettings> =
        service.getPaymentProviderSettings(provider)

    override fun getHistoryBookings(): Single<PartialBookingsResult> = service.getHistoryBookings(null, null, null)

    /**
     * Both dates are sent in their toString form and the cursor is left out; getHistoryBookingsFor
     * does the reverse and sends only the cursor.
     */
    override fun getHistoryBookingsForGivenDates(fromDate: DateTime, toDate: DateTime): Single<PartialBookingsResult> =
        service.getHistoryBookings(fromDate.toString(), toDate.toString(), null)

    override fun getHistoryBookingsFor(cursor: String): Single<PartialBookingsResult> =
        service.getHistoryBookings(null, null, cursor)

    override fun getAllBookings(): Single<PartialBookingsResult> = service.getAllBookings()

    override fun getActiveBookings(): Single<PartialBookingsResult> = service.getActiveBookings()

    /**
     * The from and to coordinates are required. The !! runs as soon as this method is called, so a
     * location without a coordinate throws NullPointerException to the caller directly instead of
     * becoming an unknownError event. The via coordinate may be null.
     */
    override fun getTripCalculation(bookingOrder: BookingOrder): Single<TripCalculationEvent> =
        getTripCalculation(TripCalculationQuery.create(
            bookingOrder.fromAddress.location.coordinate!!,
            bookingOrder.toAddress.location.coordinate!!,
            bookingOrder.viaAddress?.location?.coordinate,
            bookingOrder.bookingTime,
            bookingOrder.product,
            bookingOrder.subProduct,
            bookingOrder.selectedPayment
        ))

    /**
     * Each outcome the server reports becomes its event; a failed connection is no network, any
     * other failure an unknown error.
     */
    override fun getTripCalculation(tripCalculationQuery: TripCalculationQuery): Single<TripCalculationEvent> =
        service.getTripCalculation(tripCalculationQuery)
            .map { it.toEvent() }
            .onErrorReturn { if (it is IOException) TripCalculationEvent.noNetwork() else TripCalculationEvent.unknownError() }

    /**
     * Each BookingModel in the list is converted by toBooking; one that fails, for example on a
     * status TripStatus.valueOf rejects, fails the whole list.
     */
    override fun getBookings(dt: DateTime): Single<List<Booking>> =
        service.getBookings(dt.toString()).map { bookings -> bookings.map { it.toBooking() } }

    override fun getBooking(tripId: TripId): Single<Booking> = service.getBooking(tripId.id).map { it.toBooking() }

    override fun cancelBooking(tripId: TripId): Single<Boolean> = service.cancelBooking(tripId.id)

    /**
     * Gson writes the scope enum as its constant name and the address as a nested object.
     */
    override fun addFavorite(address: Address, scope: FavoriteAddress.Scope): Single<FavoriteAddress> =
        service.addFavorite(mapOf("address" to address, "scope" to scope))

    /**
     * Only the id of the existing favorite goes into the path; its address is sent again
     * unchanged, with the new scope.
     */
    override fun updateFavorite(favorite: FavoriteAddress, scope: FavoriteAddress.Scope): Single<FavoriteAddress> =
        service.updateFavorite(favorite.id, mapOf("address" to favorite.address, "scope" to scope))

    override fun getFavorites(): Single<List<FavoriteAddress>> = service.getFavorites()

    override fun removeFavorite(favoriteId: String): Completable = service.removeFavorite(favoriteId)

    override fun getRegionData(coordinate: Coordinate): Single<GetRegionDataResponseModel> =
        service.getRegionData(coordinate.latitude(), coordinate.longitude())

    /**
     * The via entry is null when there is no via location, while from and to are always built by
     * locationBody.
     */
    override fun getBookingDirections(travelMode: BookingDirectionsTravelMode, fromLocation: StreetLocation,
                                      toLocation: StreetLocation, viaLocation: StreetLocation?): Single<GetBookingDirectionsResponseModel> =
        service.getBookingDirections(mapOf("travelMode" to travelMode.name, "from" to locationBody(fromLocation),
            "to" to locationBody(toLocation), "via" to viaLocation?.let(::locationBody)))

    /**
     * route.via is passed only when hasVia() is true, so a route without a via sends null instead
     * of whatever via holds.
     */
    override fun getBookingDirections(travelMode: BookingDirectionsTravelMode, booking: Booking): Single<GetBookingDirectionsResponseModel> {
        val route = booking.route()
        return getBookingDirections(travelMode, route.from, route.to, route.via.takeIf { route.hasVia() })
    }

    override fun getFleetAttributes(coordinate: Coordinate): Single<FleetResponse> =
        service.getFleetAttributes(coordinate.latitude(), coordinate.longitude())

    override fun sendBookingConfirmation(tripId: TripId, emailAddress: String): Single<Boolean> =
        service.sendBookingConfirmation(tripId.id, mapOf("emailAddress" to emailAddress))

    override fun becomeBusinessClient(companyName: String, contactPerson: String, emailAddress: String): Completable =
        service.becomeBusinessClient(mapOf("companyName" to companyName, "contactPerson" to contactPerson, "emailAddress" to emailAddress))

    override fun sendFeedback(feedback: Feedback): Completable = service.sendFeedback(feedback)

    /**
     * orderId is the raw id string here, unlike the TripId used by the other booking calls.
     */
    override fun sendCancellationReason(orderId: String, reasonId: String): Completable =
        service.sendCancellationReason(orderId, mapOf("reasonId" to reasonId))

    /**
     * Formats with a plus sign and the country code and no spaces or punctuation, as E.164
     * requires.
     */
    private fun e164(phoneNumber: Phonenumber.PhoneNumber): String =
        phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164)

    /**
     * Both values must be present as strings; a missing or differently typed value makes the cast
     * throw, which fails the Single.
     */
    private fun basicCredentials(body: JsonBody) = BasicCredentials(body["username"] as String, body["password"] as String)

    /**
     * Latitude and longitude are null for a location without a coordinate, and the full Address is
     * added only for a StreetLocationAddress. For example, a StreetLocationArea named "Harbour"
     * with no coordinate gives null, null, "Harbour" and null.
     */
    private fun locationBody(location: StreetLocation): JsonBody = mapOf(
        "latitude" to location.coordinate?.latitude(),
        "longitude" to location.coordinate?.longitude(),
        "fullAddress" to location.fullAddress,
        "address" to (location as? StreetLocationAddress)?.address
    )

    /**
     * The pickup and arrival times are sent in their toString form, bookingTimeType is taken from
     * the type's name and the contact phone is sent in E.164 form. The via, product, sub-product
     * and contact fields become null when absent.
     */
    private fun bookingBody(order: BookingOrder, deviceData: String): JsonBody = mapOf(
        "from" to locationBody(order.fromAddress.location),
        "to" to locationBody(order.toAddress.location),
        "via" to order.viaAddress?.location?.let(::locationBody),
        "bookingTimeType" to order.bookingTime.type.name,
        "pickupTime" to order.pickupTime?.toString(),
        "arrivalTime" to order.arrivalTime?.toString(),
        "price" to order.bookingPrice,
        "productId" to order.product?.id,
        "subProductId" to order.subProduct?.id,
        "options" to order.selectedOptions,
        "passenger" to order.contactInfo?.fullName,
        "phoneNumber" to order.contactInfo?.phoneNumber?.let(::e164),
        "messageToDriver" to order.messageToDriver,
        "deviceData" to deviceData
    )
}
