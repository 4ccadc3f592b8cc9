/*
 * Holds a reporter's name and email, both optional and defaulting to null.
 */
package com.sollario.peltato.newsdayv6.models

data class Reporters(val name: String? = null,
                     val email: String? = null)
