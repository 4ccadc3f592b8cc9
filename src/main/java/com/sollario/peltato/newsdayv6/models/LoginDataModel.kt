/*
 * Mutable login record whose defaults are placeholder strings. Since it is a data class, equality
 * and hashCode use every var, so mutating a stored instance changes its hash.
 */
package com.sollario.peltato.newsdayv6.models

data class LoginDataModel(
        var status: String? = "unknown",
        var accessLevel: String? = null,
        var userid:String? = "UNKNOWN_USER",
        var zipcode: String? = null,
        var emailaddress: String? = null,
        var password: String? = null,
        var response: String? = null,
        var city: String? = null,
        var ppid: String? = null,
        var SubscriptionID:Long?=null
)
