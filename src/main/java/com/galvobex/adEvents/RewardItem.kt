/*
 * Holds the type and amount of a granted reward.
 */
package com.galvobex.adEvents

data class RewardItem (
    val type: String,
    val amount: Int
)
