package com.landavik.network.models

data class ClientConfigResponseModel(val brand: String, val termsUrl: String, val supportPhone: String)

/**
 * The tokens that the API gives for a signed-in user.
 */
data class CredentialModel(val accessToken: String, val refreshToken: String, val userId: Int)

data class EmptyUserRequestModel(val uniqueClientId: String)

class GetTermsAndConditionsResponseModel

data class UserAuthCredentials(val username: String, val password: String)
