/*
 * Identifier kinds; userExists sends the constant's name, such as EMAIL, to the API.
 */
package com.landavik.login

enum class UserIDType {
    EMAIL,
    PHONE
}
