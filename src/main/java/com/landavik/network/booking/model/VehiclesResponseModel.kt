/*
 * Gson fills the raw fields; the getters turn absent values into an empty list or -1.
 */
package com.landavik.network.booking.model

import com.google.gson.annotations.SerializedName

data class VehiclesResponseModel(
        @SerializedName("Vehicles")
        private val _vehicles: List<VehicleModel>?,
        @SerializedName("EstimatedPickupInSeconds")
        private val _estimatedPickupInSeconds: Int?
){
    //region properties
    val vehicles: List<VehicleModel> get() = _vehicles.orEmpty()
    /**
     * -1 marks an absent field.
     */
    val estimatedPickupInSeconds: Int get() = _estimatedPickupInSeconds ?: -1
    /**
     * Integer division truncates, so 119 seconds gives 1 and 59 gives 0.
     */
    val estimatedPickupInMinutes: Int get() = _estimatedPickupInSeconds?.div(60) ?: -1
    //endregion

}
