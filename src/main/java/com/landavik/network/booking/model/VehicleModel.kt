/*
 * Vehicle id and position, mapped by Gson from the JSON keys Id, Latitude and Longitude.
 */
package com.landavik.network.booking.model

import com.google.gson.annotations.SerializedName

data class VehicleModel(
    @SerializedName("Id") val id: String,
    @SerializedName("Latitude") val latitude: Double,
    @SerializedName("Longitude") val longitude: Double
)
