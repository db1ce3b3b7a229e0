package com.landavik.network.booking.model

import com.landavik.booking.BookingTime
import com.landavik.booking.BookingTimeType
import com.landavik.fleet.Product
import com.landavik.fleet.SubProduct
import com.landavik.location.Coordinate
import com.landavik.network.CoordinateModel
import com.landavik.payment.Payment

/**
 * A campaign that covers the region of a calculated trip.
 */
class CampaignRegionTripModel

data class GetBookingDirectionsResponseModel(val coordinateModels: List<CoordinateModel>)

/**
 * The products that the fleets of a region offer.
 */
data class GetRegionDataResponseModel(val fleets: List<Product>)

/**
 * A trip to price. Times are ISO 8601; a missing pickup time means as soon as possible.
 */
data class TripCalculationQuery(
    val from: CoordinateModel,
    val to: CoordinateModel,
    val via: CoordinateModel?,
    val bookingTimeType: String,
    val pickupTime: String?,
    val productId: String?,
    val subProductId: String?,
    val paymentType: String?
) {
    companion object {
        fun create(
            from: Coordinate,
            to: Coordinate,
            via: Coordinate?,
            bookingTime: BookingTime?,
            product: Product?,
            subProduct: SubProduct?,
            payment: Payment?
        ) = TripCalculationQuery(
            from.toModel(),
            to.toModel(),
            via?.toModel(),
            (bookingTime?.type ?: BookingTimeType.Now).name,
            bookingTime?.time?.takeIf { bookingTime.type == BookingTimeType.Pickup }?.toString(),
            product?.id,
            subProduct?.id,
            payment?.type
        )

        private fun Coordinate.toModel() = CoordinateModel(latitude(), longitude())
    }
}
