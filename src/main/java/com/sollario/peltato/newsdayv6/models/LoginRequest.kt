package com.sollario.peltato.newsdayv6.models

/**
 * The JSON body of the login POST (user_login_url).
 */
data class LoginRequest(
        val email: String?,
        val password: String?
)
