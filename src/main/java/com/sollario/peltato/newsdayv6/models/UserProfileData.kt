/*
 * Holds user profile fields read by Gson, where the JSON keys "first name" and "last name" contain
 * spaces, so SerializedName maps them.
 */
package com.sollario.peltato.newsdayv6.models

import com.google.gson.annotations.SerializedName

data class UserProfileData(
        @SerializedName("first name")
        val firstName: String?,
        @SerializedName("last name")
        val lastName: String?,
        val username: String?,
        val zipcode: String?)
