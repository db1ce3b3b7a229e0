/*
 * Response body that holds a single time zone id string.
 */
package com.landavik.network.timezone.models

data class GetTimeZoneResponseModel(val timeZoneId: String)
