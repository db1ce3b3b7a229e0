package com.landavik.network

import com.landavik.api.entity.Address

/**
 * An address the user saved, and who may use it.
 */
data class FavoriteAddress(val id: String, val address: Address, val scope: Scope) {

    enum class Scope {
        PRIVATE,
        BUSINESS
    }
}
