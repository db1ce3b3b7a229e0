/*
 * Wraps a single requestSent flag; as a data class it compares by value.
 */
package com.landavik.user

data class UserVerification(val requestSent: Boolean)
