/*
 * Enumerates five payment states, from offering options to completion or failure.
 */
package com.sollario.peltato.utilities

enum class SubOptions {
    PaymentOptions,
    PaymentSelected,
    PaymentCompleted,
    PaymentFailed,
    PaymentScreen,
}
