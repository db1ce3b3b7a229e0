/*
 * Wraps an API Address as a StreetLocation by putting it inside a StreetLocationAddress.
 */
package com.landavik.network.address.transformer

import com.landavik.api.entity.Address
import com.landavik.models.address.StreetLocation
import com.landavik.models.address.StreetLocationAddress

object StreetLocationTransformer {

    fun asStreetLocation(address: Address): StreetLocation = StreetLocationAddress(address)
}
