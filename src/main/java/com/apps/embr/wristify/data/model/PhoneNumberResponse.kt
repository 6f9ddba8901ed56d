/*
 * Immutable response carrying a phone number, a message and a success flag.
 */
package com.apps.embr.wristify.data.model

data class PhoneNumberResponse(
    val phone_number: String,
    val message: String,
    val success: Boolean
)
