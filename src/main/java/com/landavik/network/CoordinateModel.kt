package com.landavik.network

import com.google.gson.annotations.SerializedName

/**
 * A point of a route line as the API gives it.
 */
data class CoordinateModel(
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double
)
