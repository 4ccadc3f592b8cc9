/*
 * Holds the Brightcove account ID and policy key values as compile-time string constants.
 */
package com.sollario.peltato

object Constants {
    const val BRIGHT_COVE_ACCOUNT_ID = "YOUR_BRIGHTCOVE_ACCOUNT_ID"
    const val BRIGHT_COVE_POLICY_URL = "YOUR_BRIGHTCOVE_POLICY_KEY"
}
