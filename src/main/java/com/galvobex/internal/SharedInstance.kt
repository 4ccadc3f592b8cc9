/*
 * Declares an empty internal singleton object with no members.
 */
package com.galvobex.internal

internal object SharedInstance {
}
